package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import y.base.Node;
import y.geom.RectangleUtils;
import y.view.realizers.GraphicsObject;
import y.view.cursor.CursorHandler;
import y.view.cursor.GroupNodeState;

/**
 * How a node of a graph view looks: its box (inherited), its fill color and whether it is
 * selected, its border (line color and type), the color of its selection marks (outline color),
 * its labels (one, empty, at first) and its ports. Subclasses paint it and copy it.
 */
public abstract class NodeRealizer extends y.view.NodeRealizer {
	// read by loops as a guard; stays false
	public static boolean alternateFlow;
	// the same guard under the name InplaceKeyHandler reads
	public static boolean FLOW_FLAG;
	// and under the name LayoutMorpher reads
	public static boolean debugMode;

	Node node;
	private Color fillColor = new Color(255, 204, 0);
	private Color lineColor = Color.black;
	private Color outlineColor = Color.black;
	/**
	 * Line types are immutable and shared, so every realizer may hold the same one.
	 */
	private LineType lineType = LineType.LINE_1;
	private boolean selected;
	// the layer the node is painted and measured in (y.view.kd.c(byte))
	private byte layer;
	/**
	 * Index order; index 0 is the main label that getLabel() and db() read.
	 */
	private final ArrayList labels = new ArrayList();
	private final ArrayList ports = new ArrayList();
	private GroupNodeState groupState;

	// told the box of a label of the node when it changes (NodeLabel.updateRealizerBounds)
	public interface BoundsListener {
		void boundsChanged(double x, double y, double width, double height);
	}

	protected NodeRealizer() {
		// Every realizer made this way starts with one label, so getLabel() finds index 0.
		addLabel(new y.view.NodeLabel());
	}

	// a realizer like the given one: its box, colors, line type and copies of its labels
	protected NodeRealizer(NodeRealizer realizer) {
		// No default label is added here, so the copy has exactly the source's labels, none if it
		// has none. Selection, ports, node and group state are not copied.
		setLocation(realizer.getX(), realizer.getY());
		setSize(realizer.getWidth(), realizer.getHeight());
		// Colors and line types are immutable, so sharing them is enough.
		fillColor = realizer.fillColor;
		lineColor = realizer.lineColor;
		outlineColor = realizer.outlineColor;
		lineType = realizer.lineType;
		layer = realizer.layer;
		for (int i = 0; i < realizer.labelCount(); i++) {
			// NodeLabel.copyFrom takes over the parameter only, so the copy gets the model first:
			// a new one of the same type, or the same one when it has no type
			NodeLabel source = realizer.getLabel(i), label = new y.view.NodeLabel();
			addLabel(label);
			if (source.getModelType() == NodeLabel.NO_MODEL)
				label.setModel(null);
			else
				label.setModelType(source.getModelType());
			label.copyFrom(source);
		}
	}

	public abstract void paint(Graphics2D g);

	// a realizer like this one, for another node
	public abstract NodeRealizer createCopy();

	// the node this realizer belongs to, null for a template
	public Node getNode() {
		return node;
	}

	public double width() {
		return getWidth();
	}

	public double height() {
		return getHeight();
	}

	public Rectangle2D getBoundingBox() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}

	// the node's state as a group, null when the node is no group node of its view's hierarchy
	public GroupNodeState getGroupNodeState() {
		// The node's graph is cast to GraphView; a realizer without a node has no group state.
		CursorHandler hierarchy = node == null ? null : ((GraphView) node.getGraph()).getCursorHandler();
		if (hierarchy == null || !hierarchy.isGroupNode(node))
			return null;
		// Created once and kept, and returned again if the node becomes a group node again.
		if (groupState == null)
			groupState = new GroupNodeState(this);
		return groupState;
	}

	// the layer the node is painted in: the higher ones first, under the lower ones
	public byte getLayer() {
		return layer;
	}

	public void setLayer(byte layer) {
		this.layer = layer;
	}

	// the bounds of the node's size, null when the realizer sets none
	public NodeLayout getNodeLayout() {
		return null;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(Color outlineColor) {
		this.outlineColor = outlineColor;
	}

	public LineType getLineType() {
		return lineType;
	}

	public void setLineType(LineType lineType) {
		this.lineType = lineType;
	}

	// nothing hides a node: each is shown
	public boolean isVisible() {
		return true;
	}

	public boolean isSelected() {
		return selected;
	}

	// a change is told to the selection listeners of the node's view
	public void setSelected(boolean selected) {
		// Only a real change fires, so setting the same state twice tells the listeners once.
		boolean changed = this.selected != selected;
		this.selected = selected;
		// A realizer without a node, or one in a graph that is no GraphView, changes without
		// telling anyone.
		if (changed && node != null && node.getGraph() instanceof GraphView)
			((GraphView) node.getGraph()).fireSelectionChanged(node);
	}

	// the listener told of label boxes; a plain realizer has none
	public BoundsListener getBoundsListener() {
		return null;
	}

	public void setFrame(double x, double y, double width, double height) {
		setLocation(x, y);
		setSize(width, height);
	}

	public void setFrame(Rectangle2D frame) {
		setFrame(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
	}

	// whether the point lies in the box, its border included
	public boolean contains(double x, double y) {
		// A 10 by 10 box at (0, 0) contains (10, 10).
		return x >= getX() && x <= getX() + getWidth() && y >= getY() && y <= getY() + getHeight();
	}

	// whether the box and the rectangle overlap
	public boolean intersects(double x, double y, double width, double height) {
		// Rectangle2D.intersects compares interiors, so boxes that only touch along a border do
		// not intersect, unlike contains.
		return getBoundingBox().intersects(x, y, width, height);
	}

	// the point where the line from (sx, sy) to (tx, ty) crosses the border of the node, as far
	// as contains() tells; found when one end lies in the node and the other does not
	public boolean findIntersection(double sx, double sy, double tx, double ty, Point2D result) {
		boolean inside = contains(sx, sy);
		// Both ends inside or both outside gives false, even when the line passes through the
		// node.
		if (inside == contains(tx, ty))
			return false;
		// Bisection along the segment: near stays on the start's side of the border and far on the
		// other side.
		double near = 0, far = 1;
		// 50 halvings narrow the interval to 1/2^50 of the segment; for a 1000-unit segment that
		// is under 1e-12.
		for (int i = 0; i < 50; i++) {
			double t = (near + far) / 2;
			if (contains(sx + t * (tx - sx), sy + t * (ty - sy)) == inside)
				near = t;
			else
				far = t;
		}
		// The point on the start's side is returned, so it lies inside the node when the start
		// does.
		result.setLocation(sx + near * (tx - sx), sy + near * (ty - sy));
		return true;
	}

	// the box filled in the fill color and its border drawn in the line color and type; a null
	// color leaves its part out
	protected void paintBox(Graphics2D g) {
		Rectangle2D box = getBoundingBox();
		if (fillColor != null) {
			g.setColor(fillColor);
			g.fill(box);
		}
		if (lineColor != null) {
			g.setColor(lineColor);
			// The stroke stays set on g afterwards.
			g.setStroke(lineType);
			g.draw(box);
		}
	}

	// the ports, each by its painter, and the labels, each in its box
	protected void paintPortsAndLabels(Graphics2D g) {
		// Ports are painted before labels, so labels lie on top.
		for (int i = 0; i < portCount(); i++)
			getPort(i).paint(g);
		for (int i = 0; i < labelCount(); i++)
			getLabel(i).paint(g);
	}

	// the box filled, without outline
	public void paintReduced(Graphics2D g) {
		g.setColor(fillColor);
		g.fill(getBoundingBox());
	}

	// grows the rectangle to hold the box; a rectangle of negative size is empty
	public void unionBounds(Rectangle2D bounds) {
		RectangleUtils.union(bounds, getBoundingBox(), bounds);
	}

	public void calcUnionRect(Rectangle2D bounds) {
		unionBounds(bounds);
	}

	// what the realizer draws, with its bounds and insets; a plain realizer has none
	public GraphicsObject getGraphicsObject() {
		return null;
	}

	// called when a label of the node changes its size; a realizer that fits itself to its labels
	// overrides it
	public void labelSizeInvalidated(NodeLabel label) {
	}

	public int labelCount() {
		return labels.size();
	}

	// the first label
	public NodeLabel getLabel() {
		// Throws IndexOutOfBoundsException once every label has been removed.
		return getLabel(0);
	}

	public NodeLabel getLabel(int index) {
		return (NodeLabel) labels.get(index);
	}

	public void addLabel(NodeLabel label) {
		labels.add(label);
		// A label already in the list is added again and then counts twice.
		label.setRealizer(this);
	}

	public void removeLabel(NodeLabel label) {
		// Removing a label of another realizer changes nothing.
		if (labels.remove(label))
			label.setRealizer(null);
	}

	public int portCount() {
		return ports.size();
	}

	public NodePort getPort(int index) {
		return (NodePort) ports.get(index);
	}

	public Iterator ports() {
		return ports.iterator();
	}

	public void addPort(NodePort port) {
		ports.add(port);
		// The port is not taken out of any realizer it was added to before.
		port.realizer = this;
	}

	// the obfuscated names (y.view.NodeRealizer)
	public y.view.NodeRealizer g() {
		return createCopy();
	}

	public void b(y.b.y_2 node) {
		// Anything other than a Node fails with ClassCastException.
		this.node = (Node) node;
	}

	public void f(double x, double y) {
		// This sets the centre: a 30 by 20 node centred at (100, 50) gets its corner at (85, 40).
		setLocation(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void b(double x, double y) {
		setLocation(x, y);
	}

	public void c(double width, double height) {
		setSize(width, height);
	}

	public void e(double dx, double dy) {
		setLocation(getX() + dx, getY() + dy);
	}

	public double n() {
		return getCenterX();
	}

	public double o() {
		return getCenterY();
	}

	public boolean d(double x, double y, double width, double height) {
		// True when the box lies wholly in the rectangle, borders included.
		return getX() >= x && getY() >= y && getX() + getWidth() <= x + width && getY() + getHeight() <= y + height;
	}

	public void b(Rectangle2D r) {
		unionBounds(r);
	}

	public void b(Rectangle2D r, byte layer) {
		// Only a node in the given layer grows the rectangle.
		if (this.layer == layer)
			unionBounds(r);
	}

	public void b(byte layer) {
		this.layer = layer;
	}

	public boolean ab() {
		return isSelected();
	}

	public void d(boolean selected) {
		setSelected(selected);
	}

	public int r() {
		return labelCount();
	}

	public y.view.NodeLabel f(int index) {
		return (y.view.NodeLabel) getLabel(index);
	}

	public void c(y.view.NodeLabel label) {
		addLabel(label);
	}

	public void b(y.view.NodeLabel label) {
		removeLabel(label);
	}

	public void e(int index) {
		removeLabel(getLabel(index));
	}

	// a label of this realizer, not added to it yet
	public y.view.NodeLabel s() {
		y.view.NodeLabel label = new y.view.NodeLabel();
		// The label points to this realizer but is not in its list, so labelCount is unchanged.
		label.setRealizer(this);
		return label;
	}

	public String db() {
		return getLabel().getText();
	}

	public void b(String text) {
		getLabel().setText(text);
	}

	public int jb() {
		return portCount();
	}

	public Iterator fb() {
		return ports();
	}

	public void e(y.view.NodePort port) {
		addPort((NodePort) port);
	}

	public y.view.NodePort d(int index) {
		return getPort(index);
	}

	public void c(int index) {
		((NodePort) ports.remove(index)).realizer = null;
	}

	public void e(Graphics2D g) {
		paint(g);
	}

	public void f(Graphics2D g) {
		paintReduced(g);
	}
}
