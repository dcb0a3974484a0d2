package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import y.base.Edge;
import y.geom.Point;

/**
 * How an edge of a graph view looks: its path (inherited; its bends are the realizer's Bend
 * objects), whether it is selected, its line (color and type), its arrows, its labels and its
 * ends (ports). Subclasses paint it and copy it.
 */
public abstract class EdgeRealizer extends y.view.EdgeRealizer {
	Edge edge;
	private boolean selected;
	protected final BendList bends = new BendList();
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
		setSourcePoint(realizer.getSourcePoint());
		setTargetPoint(realizer.getTargetPoint());
		for (int i = 0; i < realizer.bendCount(); i++)
			appendBend(realizer.getBend(i).getX(), realizer.getBend(i).getY());
		lineColor = realizer.lineColor;
		lineType = realizer.lineType;
		sourceArrow = realizer.sourceArrow;
		targetArrow = realizer.targetArrow;
		for (int i = 0; i < realizer.labelCount(); i++) {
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
	public NodeRealizer xd() {
		return edge == null ? null : ((GraphView) edge.getGraph()).getNodeRealizer(edge.source());
	}

	public NodeRealizer qc() {
		return edge == null ? null : ((GraphView) edge.getGraph()).getNodeRealizer(edge.target());
	}

	public boolean isSelected() {
		return selected;
	}

	// a change is told to the selection listeners of the edge's view
	public void setSelected(boolean selected) {
		boolean changed = this.selected != selected;
		this.selected = selected;
		if (changed && edge != null && edge.getGraph() instanceof GraphView)
			((GraphView) edge.getGraph()).fireSelectionChanged(edge);
	}

	// the absolute path: source end, bends, target end
	protected Point[] getPathPoints() {
		return ((GraphView) edge.getGraph()).getPath(edge).toPointArray();
	}

	// a straight black line from end to end, without the bends
	public void paintReduced(Graphics2D g) {
		Point[] p = getPathPoints();
		g.setColor(Color.black);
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

	// the path (y.layout.Bends) is the list of bends
	public int pointCount() {
		return bends.size();
	}

	public Point getPoint(int index) {
		Bend bend = getBend(index);
		return new Point(bend.getX(), bend.getY());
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
		Bend bend = new Bend(this, x, y);
		bends.add(bend);
		return bend;
	}

	// a new bend at the point, put before the reference bend for direction 0, after it otherwise
	public Bend createBend(double x, double y, Bend reference, int direction) {
		Bend bend = new Bend(this, x, y);
		if (direction == 0)
			bends.insertBefore(bend, bends.cellOf(reference));
		else
			bends.insertAfter(bend, bends.cellOf(reference));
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
		label.realizer = this;
	}

	public void removeLabel(EdgeLabel label) {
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
		for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
			double[] p = new double[6];
			it.currentSegment(p);
			points.add(p);
		}
		int end = source ? 0 : points.size() - 1, step = source ? 1 : -1;
		double[] tip = (double[]) points.get(end);
		double dx = 0, dy = 0;
		for (int i = end + step; i >= 0 && i < points.size() && dx == 0 && dy == 0; i += step) {
			dx = tip[0] - ((double[]) points.get(i))[0];
			dy = tip[1] - ((double[]) points.get(i))[1];
		}
		double angle = Math.atan2(dy, dx);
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
}
