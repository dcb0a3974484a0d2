package y.layout;

import java.util.Iterator;

import y.b.db;
import y.b.i;
import y.b.y_2;
import app.balloon.BalloonModel;
import y.base.Edge;
import y.base.Node2;
import y.base.PointList;
import y.geom.EdgePath;
import y.geom.Point2D;
import y.geom.Point2D2;
import y.geom.Size;
import y.j.n;
import y.geom.Point;

/**
 * A graph whose nodes have a box and whose edges have a path.
 */
public abstract class LayoutGraph extends y.h.bd {

	/**
	 * Every node accessor below goes through this, so a subclass decides where node boxes live.
	 */
	public abstract NodeLayout getNodeLayout(Object node);

	/**
	 * Every edge path accessor below goes through this.
	 */
	public abstract Bends getEdgeLayout(Object edge);

	public Bends getBends(Object edge) {
		return getEdgeLayout(edge);
	}

	public Bends getLayout(Edge edge) {
		return getEdgeLayout(edge);
	}

	public NodeLayout layoutOf(Object node) {
		return getNodeLayout(node);
	}

	public NodeLayout nodeLayoutOf(Object node) {
		return getNodeLayout(node);
	}

	public Bends bendsOf(Object edge) {
		return getEdgeLayout(edge);
	}

	public Bends routeBends(Object edge) {
		return getEdgeLayout(edge);
	}

	public Point2D locationOf(y.base.Node node) {
		return new Point2D(getX(node), getY(node));
	}

	public Point2D getPosition(y.base.Node node) {
		return locationOf(node);
	}

	public void setPosition(Object node, double x, double y) {
		setLocation(node, x, y);
	}

	public void moveNode(Object node, double dx, double dy) {
		// Moves by a delta: a node at (10, 20) moved by (5, -5) ends at (15, 15), and its size is
		// kept.
		setLocation(node, getX(node) + dx, getY(node) + dy);
	}

	// the box of the node
	public y.geom.Offset getBounds(Object node) {
		return new y.geom.Offset(getX(node), getY(node), getWidth(node), getHeight(node));
	}

	public y.geom.Offset getBoundingBox(Object node) {
		return getBounds(node);
	}

	public y.geom.Offset boxOf(Object node) {
		return getBounds(node);
	}

	// the box around all nodes and bends, widened to whole numbers
	public java.awt.Rectangle getBoundingBox() {
		// Rectangle2D.getBounds rounds outwards: x 0.5 with width 1 becomes x 0 with width 2.
		return getBounds().getBounds();
	}

	// the box around all nodes and bends
	public java.awt.geom.Rectangle2D getBounds() {
		// Only the bends are added, not the edge end points. With no nodes, the box starts as the
		// empty rectangle at the origin.
		java.awt.geom.Rectangle2D box = LayoutUtils.getBounds(this, nodes());
		for (y.base.EdgeCursor c = edges(); c.ok(); c.next())
			for (Iterator it = getPoints(c.edge()).iterator(); it.hasNext();) {
				Point2D p = (Point2D) it.next();
				box.add(p.x, p.y);
			}
		return box;
	}

	public NodeLayout getLayout(Object node) {
		return getNodeLayout(node);
	}

	// the length of arrays indexed by node index
	public int getNodeArraySize() {
		return nodeCount();
	}

	public int getNodeCount() {
		return nodeCount();
	}

	public int getEdgeCount() {
		return edgeCount();
	}

	// the node and edge counts under the names the compaction uses
	public int getBendCount() {
		return nodeCount();
	}

	public int getPortCount() {
		return edgeCount();
	}

	public void dropEdge(Edge edge) {
		removeEdge(edge);
	}

	// the group node holding the node (BalloonModel.PARENT_KEY), null at the top level
	public Node2 getGroup(Object node) {
		y.base.DataMap parents = getDataProvider(BalloonModel.PARENT_KEY);
		// Null where the graph has no parent data or no entry for the node; an entry must be a
		// Node2.
		return parents == null ? null : (Node2) parents.get(node);
	}

	// puts the node into the group; null leaves it at the top level where there is no grouping
	public void addNode(y.base.Node node, y.base.Node group) {
		y.base.DataMap parents = getDataProvider(BalloonModel.PARENT_KEY);
		// Without parent data the call does nothing, so the grouping is not recorded and no error
		// is raised.
		if (parents != null)
			((y.base.DataAcceptor) parents).set(node, group);
	}

	public double getX(Object node) {
		return getNodeLayout(node).getX();
	}

	public double getY(Object node) {
		return getNodeLayout(node).getY();
	}

	public double getWidth(Object node) {
		return getNodeLayout(node).getWidth();
	}

	public double getHeight(Object node) {
		return getNodeLayout(node).getHeight();
	}

	public double getNodeWidth(Object node) {
		return getWidth(node);
	}

	public double getNodeHeight(Object node) {
		return getHeight(node);
	}

	public double getCenterX(Object node) {
		// x 10 with width 30 gives a centre of 25.
		return getX(node) + getWidth(node) / 2;
	}

	public double getCenterY(Object node) {
		return getY(node) + getHeight(node) / 2;
	}

	public void setLocation(Object node, double x, double y) {
		getNodeLayout(node).setLocation(x, y);
	}

	public void setLocation(Object node, Point2D p) {
		setLocation(node, p.x, p.y);
	}

	// the upper left corner
	public Point2D2 getLocation(Object node) {
		return new Point2D2(getX(node), getY(node));
	}

	public void setCenter(Object node, double x, double y) {
		// Centre (50, 50) on a 30 x 30 node puts its corner at (35, 35).
		setLocation(node, x - getWidth(node) / 2, y - getHeight(node) / 2);
	}

	public void setSize(Object node, double width, double height) {
		getNodeLayout(node).setSize(width, height);
	}

	public void setSize(Object node, Size size) {
		setSize(node, size.width, size.height);
	}

	// the node's box, its centre, the whole path of the edge, and giving the edge a whole path,
	// under the names the edge group routing uses
	public y.geom.Offset nodeBounds(y.base.Node node) {
		return getBounds(node);
	}

	public Point2D2 centerOf(y.base.Node node) {
		return getCenter(node);
	}

	public PointList routeOf(Edge edge) {
		return getPath(edge);
	}

	public void setRoute(Edge edge, PointList path) {
		setPath(edge, path);
	}

	// the edge moved to the given ends
	public void reconnect(Edge edge, y.base.Node source, y.base.Node target) {
		changeEdge(edge, source, target);
	}

	public y.base.DataMap dataMap(Object key) {
		return getDataProvider(key);
	}

	public Point2D2 getCenter(Object node) {
		return new Point2D2(getCenterX(node), getCenterY(node));
	}

	public void setCenter(Object node, Point2D p) {
		setCenter(node, p.x, p.y);
	}

	// the end points relative to the node centres
	public Point2D2 getSourcePoint(Object edge) {
		// Returned as stored, relative to the source centre; getSourcePointAbs gives the absolute
		// point.
		Point p = getEdgeLayout(edge).getSourcePoint();
		return new Point2D2(p.x, p.y);
	}

	public void setSourcePoint(Object edge, Point p) {
		setSourcePointRel(edge, p);
	}

	public void setSourceOffset(Object edge, Point p) {
		setSourcePointRel(edge, p);
	}

	public Point2D2 getTargetPoint(Object edge) {
		Point p = getEdgeLayout(edge).getTargetPoint();
		return new Point2D2(p.x, p.y);
	}

	public void setTargetPoint(Object edge, Point2D p) {
		getEdgeLayout(edge).setTargetPoint(p);
	}

	// the size a new node gets
	public java.awt.Rectangle getDefaultSize() {
		// A fresh NodeLayout is 30 x 30, so this is (0, 0, 30, 30); the int cast would cut off any
		// fraction.
		NodeLayout fresh = new NodeLayout();
		return new java.awt.Rectangle(0, 0, (int) fresh.getWidth(), (int) fresh.getHeight());
	}

	// the layouts of the edge's labels, given under LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY
	public EdgeLabelLayout[] getEdgeLabels(Edge edge) {
		// The data must be an EdgeLabelLayout[], or the cast throws ClassCastException.
		return (EdgeLabelLayout[]) i((Object) edge);
	}

	// the layouts of the node's labels, given under LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY
	public LabelSpec[] getNodeLabels(y.base.Node node) {
		y.base.DataMap labels = getDataProvider(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
		Object list = labels == null ? null : labels.get(node);
		// Never null: missing label data or a missing entry gives an empty array.
		return list == null ? new LabelSpec[0] : (LabelSpec[]) list;
	}

	// the edge that has the label, or null
	public Edge getOwnerEdge(EdgeOwner label) {
		// Scans every edge and its labels, so the cost grows with edges times labels; contains
		// matches by equals.
		for (y.base.EdgeCursor c = edges(); c.ok(); c.next())
			if (java.util.Arrays.asList(getEdgeLabels(c.edge())).contains(label))
				return c.edge();
		return null;
	}

	public Edge edgeOf(Label label) {
		return getOwnerEdge(label);
	}

	// the node that has the label, or null
	public Node2 getOwnerNode(NodeOwner label) {
		// The same scan over every node's labels; the first node that has the label is returned.
		for (y.base.NodeCursor c = nodes(); c.ok(); c.next())
			if (java.util.Arrays.asList(getNodeLabels(c.node())).contains(label))
				return c.node();
		return null;
	}

	public EdgeLabelLayout[] getEdgeLabelLayouts(Object edge) {
		return getEdgeLabels((Edge) edge);
	}

	public EdgeLabelLayout[] getLabelLayout(Object edge) {
		return getEdgeLabels((Edge) edge);
	}

	public NodeLabelLayout[] getNodeLabelLayout(y.base.Node node) {
		return getNodeLabels(node);
	}

	public void setSourcePointRel(Object edge, Point p) {
		getEdgeLayout(edge).setSourcePoint(p);
	}

	public void setTargetPointRel(Object edge, Point p) {
		getEdgeLayout(edge).setTargetPoint(p);
	}

	public Point2D2 getSourcePointAbs(Edge edge) {
		Point p = getEdgeLayout(edge).getSourcePoint();
		// Source centre (25, 25) with relative point (5, -3) gives (30, 22).
		return new Point2D2(getCenterX(edge.source()) + p.x, getCenterY(edge.source()) + p.y);
	}

	public Point2D2 getTargetPointAbs(Edge edge) {
		Point p = getEdgeLayout(edge).getTargetPoint();
		return new Point2D2(getCenterX(edge.target()) + p.x, getCenterY(edge.target()) + p.y);
	}

	public void clearBends(Object edge) {
		getEdgeLayout(edge).clearPoints();
	}

	// a straight edge from centre to centre
	public void resetEdge(Object edge) {
		LayoutTool.resetPath(getEdgeLayout(edge));
	}

	public void setSourcePointAbs(Edge edge, Point p) {
		// The inverse of getSourcePointAbs: the absolute point minus the source centre.
		setSourcePointRel(edge, new Point(p.x - getCenterX(edge.source()), p.y - getCenterY(edge.source())));
	}

	public void setTargetPointAbs(Edge edge, Point p) {
		setTargetPointRel(edge, new Point(p.x - getCenterX(edge.target()), p.y - getCenterY(edge.target())));
	}

	// the bends of the edge as a list of points
	public PointList getPoints(Object edge) {
		PointList result = new PointList();
		Bends bends = getEdgeLayout(edge);
		// A new list on each call; adding to it or removing from it leaves the edge unchanged.
		for (int i = 0; i < bends.pointCount(); i++)
			result.add(bends.getPoint(i));
		return result;
	}

	// the path of the edge: its source end, its bends and its target end, in absolute coordinates
	public y.geom.EdgePath getPath(Edge edge) {
		y.geom.EdgePath path = new y.geom.EdgePath();
		// The bends go in first, then the ends around them, giving source end, bends, target end.
		path.addAll(getPoints(edge));
		path.addFirst(getSourcePointAbs(edge));
		path.add(getTargetPointAbs(edge));
		return path;
	}

	// gives the edge the path: the first point is its source end, the last its target end, the
	// points between are its bends
	public void setPath(Edge edge, PointList path) {
		// The path needs at least two points. With one point, both ends take it; with none, the
		// array access throws ArrayIndexOutOfBoundsException. The ends are stored relative to the
		// node centres, so the nodes must be placed first.
		Point[] points = (Point[]) path.toArray(new Point[path.size()]);
		setSourcePointAbs(edge, points[0]);
		setTargetPointAbs(edge, points[points.length - 1]);
		Bends bends = getEdgeLayout(edge);
		bends.clearPoints();
		for (int i = 1; i < points.length - 1; i++)
			bends.addPoint(points[i].x, points[i].y);
	}

	/**
	 * Replaces the bends only; the end points stay. Each element must be a Point2D.
	 */
	public void setPoints(Object edge, PointList points) {
		Bends bends = getEdgeLayout(edge);
		bends.clearPoints();
		for (Iterator it = points.iterator(); it.hasNext();) {
			Point2D p = (Point2D) it.next();
			bends.addPoint(p.x, p.y);
		}
	}

	/**
	 * The short-named methods below forward unchanged to the accessors above.
	 */
	public double w(y_2 node) {
		return getX(node);
	}

	public double p(y_2 node) {
		return getY(node);
	}

	public double s(y_2 node) {
		return getWidth(node);
	}

	public double z(y_2 node) {
		return getHeight(node);
	}

	public Point t(y_2 node) {
		return new Point(getX(node), getY(node));
	}

	public double u(y_2 node) {
		return getCenterX(node);
	}

	public double q(y_2 node) {
		return getCenterY(node);
	}

	public NodeLayout h(Object node) {
		return getNodeLayout(node);
	}

	public NodeLayout y(y_2 node) {
		return getNodeLayout(node);
	}

	public Point r(y_2 node) {
		return getCenter(node);
	}

	public void c(y_2 node, double x, double y) {
		setLocation(node, x, y);
	}

	public void e(y_2 node, double centerX, double centerY) {
		setCenter(node, centerX, centerY);
	}

	public void b(y_2 node, double width, double height) {
		setSize(node, width, height);
	}

	/**
	 * The argument must be an Edge, or the cast throws ClassCastException.
	 */
	public Point u(i edge) {
		return getSourcePointAbs((Edge) edge);
	}

	public Point q(i edge) {
		return getTargetPointAbs((Edge) edge);
	}

	public Bends s(i edge) {
		return getEdgeLayout(edge);
	}
}
