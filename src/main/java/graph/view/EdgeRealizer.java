package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import y.base.Edge;
import y.geom.Point;
import y.geom.Point2D2;

/**
 * How an edge of a graph view looks: its path (inherited; its bends are the realizer's Bend
 * objects), whether it is selected, its line (color and type), its arrows, its labels and its
 * ends (ports). Subclasses paint it and copy it.
 */
public abstract class EdgeRealizer extends y.view.EdgeRealizer {
	// the bend handler of a realizer whose configuration gives none
	private static final y.view.GenericEdgeRealizer._q BENDS = new y.view.fh();

	Edge edge;
	private boolean selected;
	// the layer the edge is painted and measured in (y.view.kd.c(byte))
	private byte layer;
	protected final y.view.yb bends = new y.view.yb();
	private final ArrayList labels = new ArrayList();
	private Color lineColor = Color.black;
	private LineType lineType = LineType.LINE_1;
	private Cluster sourceArrow = Cluster.NONE;
	private Cluster targetArrow = Cluster.NONE;
	private final Port sourcePort = new Port(this, true);
	private final Port targetPort = new Port(this, false);
	// the node ports the ends are bound to, or null
	NodePort sourceNodePort, targetNodePort;

	protected EdgeRealizer() {
	}

	// a realizer like the given one: its end points, bends, line, arrows and copies of its labels
	protected EdgeRealizer(EdgeRealizer realizer) {
		// The copy gets new bends owned by itself. Selection, the edge, the ports and the node
		// ports are not copied: a copy starts unselected and bound to no edge.
		setSourcePoint(realizer.getSourcePoint());
		setTargetPoint(realizer.getTargetPoint());
		for (int i = 0; i < realizer.bendCount(); i++)
			appendBend(realizer.getBend(i).getX(), realizer.getBend(i).getY());
		lineColor = realizer.lineColor;
		lineType = realizer.lineType;
		sourceArrow = realizer.sourceArrow;
		targetArrow = realizer.targetArrow;
		layer = realizer.layer;
		for (int i = 0; i < realizer.labelCount(); i++) {
			// Each label is copied into a new label, and addLabel makes this realizer its owner.
			EdgeLabel label = new y.view.EdgeLabel();
			label.copyFrom(realizer.getLabel(i));
			addLabel(label);
		}
	}

	public abstract void paint(Graphics2D g);

	// a realizer like this one, for another edge
	public abstract EdgeRealizer createCopy();

	// the edge this realizer belongs to, null for a template
	public Edge getEdge() {
		return edge;
	}

	// the realizers of the source and the target node, null for a template
	// the view graph of the edge, null for a template
	public GraphView getGraph() {
		return edge == null ? null : (GraphView) edge.getGraph();
	}

	// nothing hides an edge: each is shown
	public boolean isVisible() {
		return true;
	}

	// the layer the edge is painted in: the higher ones first, under the lower ones
	public byte getLayer() {
		return layer;
	}

	public void setLayer(byte layer) {
		this.layer = layer;
	}

	public boolean isSelected() {
		return selected;
	}

	// a change is told to the selection listeners of the edge's view
	public void setSelected(boolean selected) {
		boolean changed = this.selected != selected;
		this.selected = selected;
		// The event fires only on a real change and only for an edge in a GraphView. The new state
		// is stored first, so listeners see it.
		if (changed && edge != null && edge.getGraph() instanceof GraphView)
			((GraphView) edge.getGraph()).fireSelectionChanged(edge);
	}

	// the realizers of the end nodes, as the graph (a view graph of either scheme) gives them
	public NodeRealizer getSourceRealizer() {
		// These need an edge. Where the realizer may be a template, use xd and qc, which give null
		// instead.
		return (NodeRealizer) ((y.h.bd) edge.getGraph()).y(edge.source());
	}

	public NodeRealizer getTargetRealizer() {
		return (NodeRealizer) ((y.h.bd) edge.getGraph()).y(edge.target());
	}

	// the absolute path: source end, bends, target end
	protected Point[] getPathPoints() {
		y.h.bd graph = (y.h.bd) edge.getGraph();
		// There are always at least two points, so p[1] and p[p.length - 2] exist even without
		// bends.
		Point[] p = new Point[bendCount() + 2];
		y.j.n source = graph.u(edge), target = graph.q(edge);
		p[0] = new Point(source.x, source.y);
		for (int i = 0; i < bendCount(); i++)
			p[i + 1] = getPoint(i);
		p[p.length - 1] = new Point(target.x, target.y);
		return p;
	}

	// the path from the border of the source node through the bends to the border of the target
	// node
	public GeneralPath getPath() {
		Point[] p = getPathPoints();
		// Without bends, each end is clipped towards the other end.
		Point2D start = clip(getSourceRealizer(), p[0], p[1]);
		Point2D end = clip(getTargetRealizer(), p[p.length - 1], p[p.length - 2]);
		GeneralPath path = new GeneralPath();
		path.moveTo(start.getX(), start.getY());
		for (int i = 1; i < p.length - 1; i++)
			path.lineTo(p[i].x, p[i].y);
		path.lineTo(end.getX(), end.getY());
		return path;
	}

	// where the path leaves the node from its end point towards the next point; the end point
	// itself when the line does not cross the border
	private static Point2D clip(NodeRealizer node, Point end, Point next) {
		// The result starts as the end point itself.
		Point2D.Double result = new Point2D.Double(end.x, end.y);
		node.findIntersection(end.x, end.y, next.x, next.y, result);
		return result;
	}

	// a straight black line from end to end, without the bends
	public void paintReduced(Graphics2D g) {
		Point[] p = getPathPoints();
		g.setColor(Color.black);
		// This ignores the bends and the line color.
		g.draw(new Line2D.Double(p[0].x, p[0].y, p[p.length - 1].x, p[p.length - 1].y));
	}

	// whether a segment of the path meets the rectangle
	public boolean intersects(Rectangle2D r) {
		Point[] p = getPathPoints();
		for (int i = 1; i < p.length; i++)
			if (r.intersectsLine(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y))
				return true;
		return false;
	}

	// the same, or with labels also whether the box of a label meets it
	public boolean intersects(Rectangle2D r, boolean labels) {
		for (int i = 0; labels && i < labelCount(); i++) {
			y.geom.Rect box = getLabel(i).getBox();
			if (r.intersects(box.x, box.y, box.width, box.height))
				return true;
		}
		return intersects(r);
	}

	// whether the point lies on the path, within the distance that hits a bend
	public boolean contains(double x, double y) {
		// Segments are numbered from 1 and 0 means a miss, so any positive result is a hit.
		return findSegment(x, y) > 0;
	}

	// the segment of the path the point lies on, within the distance that hits a bend: 1 for the
	// one from the source end to the first bend, bendCount() + 1 for the one to the target end;
	// 0 when the point misses the path
	public int findSegment(double x, double y) {
		Point[] p = getPathPoints();
		for (int i = 1; i < p.length; i++)
			if (Line2D.ptSegDist(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y, x, y) <= Bend.HIT_DISTANCE)
				return i;
		return 0;
	}

	// grows the rectangle to hold the path; a rectangle of negative size is empty
	public void calcUnionRect(Rectangle2D bounds) {
		Point[] p = getPathPoints();
		for (int i = 0; i < p.length; i++)
			y.geom.RectangleUtils.union(bounds, new Rectangle2D.Double(p[i].x, p[i].y, 0, 0), bounds);
	}

	public void addPathTo(PathGeometry path) {
		Point[] p = getPathPoints();
		for (int i = 1; i < p.length; i++)
			path.addSegment(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y);
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public LineType getLineType() {
		return lineType;
	}

	public void setLineType(LineType lineType) {
		this.lineType = lineType;
	}

	// the ends relative to the node centres
	public Point2D2 getSourcePoint() {
		Point p = super.getSourcePoint();
		return new Point2D2(p.x, p.y);
	}

	public Point2D2 getTargetPoint() {
		Point p = super.getTargetPoint();
		return new Point2D2(p.x, p.y);
	}

	// the path (y.layout.Bends) is the list of bends
	public int pointCount() {
		// pointCount and bendCount are both the size of the bend list.
		return bends.size();
	}

	public Point2D2 getPoint(int index) {
		Bend bend = getBend(index);
		return new Point2D2(bend.getX(), bend.getY());
	}

	public void addPoint(double x, double y) {
		appendBend(x, y);
	}

	public void clearPoints() {
		clearBends();
	}

	public int bendCount() {
		return bends.size();
	}

	public Bend getBend(int index) {
		return (Bend) bends.get(index);
	}

	// the first and the last bend, null when there are none
	public Bend firstBend() {
		return bends.isEmpty() ? null : (Bend) bends.first();
	}

	public Bend lastBend() {
		return bends.isEmpty() ? null : (Bend) bends.last();
	}

	public PortCursor bends() {
		return bends.bends();
	}

	public Bend appendBend(double x, double y) {
		// Bends are made as y.view.cf, which BendCursor and the casts in i and ee rely on.
		Bend bend = new y.view.cf(this, x, y);
		bends.add(bend);
		return bend;
	}

	public Bend addBend(double x, double y) {
		return appendBend(x, y);
	}

	// the fewest bends the path of the realizer needs: a polyline none
	public int getMinBendCount() {
		return 0;
	}

	// a new bend at the point, put after the reference bend for direction 0 (y.base.Graph.AFTER),
	// before it otherwise (Graph.BEFORE, 1)
	public Bend createBend(double x, double y, Bend reference, int direction) {
		Bend bend = new y.view.cf(this, x, y);
		// Only 0 means after; every other direction puts the bend before the reference.
		if (direction == 0)
			bends.insertAfter(bend, bends.cellOf(reference));
		else
			bends.insertBefore(bend, bends.cellOf(reference));
		return bend;
	}

	// gives the bend back, or null when it is not one of this edge's
	public Bend removeBend(Bend bend) {
		return bends.remove(bend) ? bend : null;
	}

	public void clearBends() {
		bends.clear();
	}

	public int labelCount() {
		return labels.size();
	}

	public EdgeLabel getLabel(int index) {
		return (EdgeLabel) labels.get(index);
	}

	public void addLabel(EdgeLabel label) {
		labels.add(label);
		// From here on, the label's owner edge is this realizer's edge.
		label.realizer = this;
	}

	public void removeLabel(EdgeLabel label) {
		// The owner is cleared only when the label was in this list, so a label of another
		// realizer keeps its owner.
		if (labels.remove(label))
			label.realizer = null;
	}

	public Cluster getSourceArrow() {
		return sourceArrow;
	}

	public void setSourceArrow(Cluster sourceArrow) {
		this.sourceArrow = sourceArrow;
	}

	public Cluster getTargetArrow() {
		return targetArrow;
	}

	public void setTargetArrow(Cluster targetArrow) {
		this.targetArrow = targetArrow;
	}

	// how far an arrow's tip stays back from the end of the path: it sits on the end
	public double getArrowOffset() {
		return 0;
	}

	// places an arrow, drawn with its tip at the origin pointing along the x axis, at the source
	// or the target end of the path, pointing out of the path, its tip the offset back from the end
	public AffineTransform getArrowTransform(GeneralPath path, Cluster arrow, double offset, boolean source) {
		ArrayList points = new ArrayList();
		// With flatness 1 the curves become lines. Each point gets its own array because
		// currentSegment writes into the one it is given.
		for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
			double[] p = new double[6];
			it.currentSegment(p);
			points.add(p);
		}
		int end = source ? 0 : points.size() - 1, step = source ? 1 : -1;
		double[] tip = (double[]) points.get(end);
		double dx = 0, dy = 0;
		// The walk goes inward until a point differs from the tip, so repeated end points do not
		// give a zero direction. If every point coincides, the angle stays 0, along +x.
		for (int i = end + step; i >= 0 && i < points.size() && dx == 0 && dy == 0; i += step) {
			dx = tip[0] - ((double[]) points.get(i))[0];
			dy = tip[1] - ((double[]) points.get(i))[1];
		}
		double angle = Math.atan2(dy, dx);
		// For example, tip (100, 50), angle 0 and offset 5 give (95, 50). getArrowOffset is 0, so
		// the tip sits on the end.
		AffineTransform at = AffineTransform.getTranslateInstance(tip[0] - offset * Math.cos(angle), tip[1] - offset * Math.sin(angle));
		at.rotate(angle);
		return at;
	}

	public Port getSourcePort() {
		return sourcePort;
	}

	public Port getTargetPort() {
		return targetPort;
	}

	// the bend handler that puts bends back and removes them
	protected y.view.GenericEdgeRealizer._q getBendHandler() {
		return BENDS;
	}

	// the obfuscated names (y.view.EdgeRealizer)
	public y.view.EdgeRealizer ce() {
		return createCopy();
	}

	public void b(y.b.i edge) {
		this.edge = (Edge) edge;
	}

	// the labels that have a model follow the changed path
	public void zd() {
		for (int i = 0; i < labelCount(); i++) {
			y.view.EdgeLabel label = (y.view.EdgeLabel) getLabel(i);
			label.b(label.zb());
		}
	}

	// the realizers of the source and the target node, null for a template
	public NodeRealizer xd() {
		return edge == null ? null : getSourceRealizer();
	}

	public NodeRealizer qc() {
		return edge == null ? null : getTargetRealizer();
	}

	public Port oc() {
		return getSourcePort();
	}

	public Port wc() {
		return getTargetPort();
	}

	public int mc() {
		return bendCount();
	}

	public y.view.cf i(int index) {
		return (y.view.cf) getBend(index);
	}

	public y.view.cf ee() {
		return (y.view.cf) firstBend();
	}

	public y.view.vc yc() {
		return bends.zf();
	}

	public void b(y.view.cf bend, y.view.cf reference, int direction) {
		getBendHandler().b(this, bends, bend, reference, direction);
	}

	public void c(y.view.cf bend) {
		getBendHandler().b(this, bends, bend);
	}

	public int k(double x, double y) {
		return findSegment(x, y);
	}

	public y.view.cf l(double x, double y) {
		// Unlike appendBend, this also places the labels again along the changed path.
		y.view.cf bend = (y.view.cf) appendBend(x, y);
		zd();
		return bend;
	}

	public y.view.hb jd() {
		return getSourceArrow();
	}

	public y.view.hb od() {
		return getTargetArrow();
	}

	public void b(y.view.hb arrow) {
		setSourceArrow((Cluster) arrow);
	}

	public void d(y.view.hb arrow) {
		setTargetArrow((Cluster) arrow);
	}

	// the tips of the arrows: the ends of the path, which the arrows sit on
	public Point2D zc() {
		return pathEnd(true);
	}

	public Point2D td() {
		return pathEnd(false);
	}

	private Point2D pathEnd(boolean source) {
		double[] c = new double[6];
		Point2D.Double end = null;
		// For the source end the loop stops after the first point. For the target end it runs to
		// the last, keeping its coordinates.
		for (PathIterator it = getPath().getPathIterator(null); !it.isDone() && (end == null || !source); it.next()) {
			it.currentSegment(c);
			end = new Point2D.Double(c[0], c[1]);
		}
		return end;
	}

	public int ed() {
		return labelCount();
	}

	public y.view.EdgeLabel k(int index) {
		return (y.view.EdgeLabel) getLabel(index);
	}

	public void c(y.view.EdgeLabel label) {
		addLabel(label);
	}

	public void b(y.view.EdgeLabel label) {
		removeLabel(label);
	}

	public void j(int index) {
		removeLabel(getLabel(index));
	}

	// a label of this realizer, not added to it yet
	public y.view.EdgeLabel ae() {
		y.view.EdgeLabel label = new y.view.EdgeLabel();
		((EdgeLabel) label).realizer = this;
		return label;
	}

	// the text of the first label, empty without one; setting it adds a label when there is none
	public String sd() {
		return labelCount() == 0 ? "" : getLabel(0).getText();
	}

	public void d(String text) {
		// A label is added only when there is none; otherwise the first label's text is replaced.
		if (labelCount() == 0)
			addLabel(new y.view.EdgeLabel());
		getLabel(0).setText(text);
	}

	public boolean md() {
		return isSelected();
	}

	public void k(boolean selected) {
		setSelected(selected);
	}

	public byte tc() {
		return layer;
	}

	public void f(byte layer) {
		this.layer = layer;
	}

	public void g(Rectangle2D r) {
		calcUnionRect(r);
	}

	public boolean h(Rectangle2D r) {
		return intersects(r);
	}

	public java.awt.Paint ld() {
		return getLineColor();
	}

	public java.awt.Stroke pd() {
		return getLineType();
	}

	// a plain line has straight bends
	public boolean bd() {
		return false;
	}

	public void n(Graphics2D g) {
		paint(g);
	}

	public void p(Graphics2D g) {
		paintReduced(g);
	}

	// the labels, each in its box
	public void l(Graphics2D g) {
		for (int i = 0; i < labelCount(); i++)
			getLabel(i).paint(g);
	}

	// the ends of a selected edge, marked like its bends
	public void m(Graphics2D g) {
		if (isSelected()) {
			// The ends are marked at the path points, not at the clipped ends the line is drawn
			// to.
			Point[] p = getPathPoints();
			mark(g, p[0].x, p[0].y);
			mark(g, p[p.length - 1].x, p[p.length - 1].y);
		}
	}

	// the bends, marked
	public void o(Graphics2D g) {
		for (int i = 0; i < bendCount(); i++)
			mark(g, getBend(i).getX(), getBend(i).getY());
	}

	private void mark(Graphics2D g, double x, double y) {
		g.setColor(getLineColor());
		// The mark is a 6 by 6 square centred on the point, the same area in which Bend.contains
		// hits.
		g.fill(new Rectangle2D.Double(x - Bend.HIT_DISTANCE, y - Bend.HIT_DISTANCE, 2 * Bend.HIT_DISTANCE, 2 * Bend.HIT_DISTANCE));
	}

	// the arrows at the ends of the path
	public void r(Graphics2D g) {
		GeneralPath path = getPath();
		// The arrows are placed on the same clipped path the line is drawn along.
		sourceArrow.paint(g, getArrowTransform(path, sourceArrow, getArrowOffset(), true));
		targetArrow.paint(g, getArrowTransform(path, targetArrow, getArrowOffset(), false));
	}

	// a plain line has no border
	public void q(Graphics2D g) {
	}
}
