package app.tree.placement;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.geom.Interval;

/**
 * Two things the tree layouters read under one name.
 * <p>
 * Built from a graph and a root, it tells what the classic tree layouters need of a directed tree:
 * its root, its leaves and the number of its levels.
 * </p>
 * <p>
 * Built from a subtree shape, it is that shape seen in a node placer's turned frame, where the
 * children lie below the parent: its node's box, its four borders (0 top, 1 right, 2 bottom,
 * 3 left) and its origin, the point where the edge from the parent ends (for the node a placer
 * places, the middle of its side below which its children begin). Moving it moves the subtree in
 * the graph; the changes to its borders reach the shape with commit.
 * </p>
 */
class TreeLayoutData {
	private Node root;
	private int levelCount;

	// the shape role
	private LoopGuard.Side side;
	private NodeSequencer.NodeShape shape;
	private NodeSequencer.NodeShape.Bounds nodeBounds;
	private Interval[] borders;
	private double originX, originY;
	// the point of the graph's frame that lies at (0, 0) in the turned frame
	private double frameX, frameY;

	/**
	 * Levels are counted breadth first, and a null root leaves 0 levels. For example, a root with
	 * two children and one grandchild gives 3 levels.
	 */
	TreeLayoutData(Graph graph, Node root) {
		this.root = root;
		if (root == null)
			return;
		// breadth first from the root; the level ends where the next one starts
		NodeList level = new NodeList();
		level.add(root);
		while (!level.isEmpty()) {
			levelCount++;
			NodeList next = new NodeList();
			for (Cursor c = level.nodes(); c.ok(); c.next())
				next.addAll(c.node().successors());
			level = next;
		}
	}

	TreeLayoutData(LoopGuard.Side side, NodeSequencer.NodeShape shape) {
		// The graph's origin is the frame's (0, 0).
		this(side, shape, 0, 0);
	}

	TreeLayoutData(LoopGuard.Side side, NodeSequencer.NodeShape shape, double frameX, double frameY) {
		this.side = side;
		this.frameX = frameX;
		this.frameY = frameY;
		this.shape = shape;
		this.root = shape.getNode();
		NodeSequencer.NodeShape.Bounds b = shape.getNodeBounds();
		// Both corners are turned and min and abs taken, since a turn may swap or flip them, so
		// the local box never has a negative width or height.
		double[] p = toLocal(b.getMinX(), b.getMinY()), q = toLocal(b.getMaxX(), b.getMaxY());
		nodeBounds = new NodeSequencer.NodeShape.Bounds(Math.min(p[0], q[0]), Math.min(p[1], q[1]),
				Math.abs(q[0] - p[0]), Math.abs(q[1] - p[1]));
		double[] o = toLocal(shape.connectorX, shape.connectorY);
		originX = o[0];
		originY = o[1];
		// The view works on its own converted borders, and the shape sees their changes only
		// through commit.
		borders = convert(shape.borders, side, frameX, frameY, 0, 0);
	}

	Node getRoot() {
		return root;
	}

	boolean isLeaf(Node node) {
		return node.outDegree() == 0;
	}

	// the root alone is one level
	int getLevelCount() {
		return levelCount;
	}

	Node getNode() {
		return root;
	}

	NodeSequencer.NodeShape.Bounds getNodeBounds() {
		return nodeBounds;
	}

	double getOriginX() {
		return originX;
	}

	double getOriginY() {
		return originY;
	}

	// the origin becomes the end of the edge from the parent, in the shape as well
	void setOrigin(double x, double y) {
		originX = x;
		originY = y;
		// The shape's connector follows, turned back into the graph's frame.
		double[] o = toGraph(x, y);
		shape.connectorX = o[0];
		shape.connectorY = o[1];
	}

	// the origin lies at the frame's (0, 0), where the children of the placed node begin; the
	// shape keeps its connector
	void originAtFrame() {
		originX = 0;
		originY = 0;
	}

	Interval getBorderLine(int border) {
		return borders[border];
	}

	// the extent of the shape along the borders
	double getMinX() {
		return borders[3].extreme(false);
	}

	double getMaxX() {
		return borders[1].extreme(true);
	}

	double getMinY() {
		return borders[0].extreme(false);
	}

	double getMaxY() {
		return borders[2].extreme(true);
	}

	void translate(double dx, double dy) {
		// The view and the shape move together, with the shift turned back into the graph's frame
		// so the shape moves its subtree there. The shape's borders move too, but commit
		// overwrites them.
		nodeBounds.translate(dx, dy);
		originX += dx;
		originY += dy;
		NodeSequencer.NodeShape.move(borders, dx, dy);
		LoopGuard.Side back = side.opposite();
		shape.translate(back.a * dx + back.b * dy, back.c * dx + back.d * dy);
	}

	void moveX(double dx) {
		translate(dx, 0);
	}

	// moves the shape up, towards the parent
	void moveY(double up) {
		translate(0, -up);
	}

	void translateY(double dy) {
		translate(0, dy);
	}

	/**
	 * How far the shape may move towards the line, from its border on that side, before it meets
	 * the line: up for the top border (0), right (1), down (2), left (3).
	 */
	double getDistance(int border, Interval line) {
		// The flag is true for the top and left borders, the ones that move towards smaller
		// values.
		return borders[border].distanceTo(line, border == 0 || border == 3);
	}

	// the left border lies at the distance right of the line
	void placeBeyond(Interval line, double distance) {
		// For example, a left border 5 right of the line with a distance of 10 moves the shape 5
		// right; a negative result moves it left.
		translate(distance - getDistance(3, line), 0);
	}

	// the right border lies at the distance left of the line
	void placeBefore(Interval line, double distance) {
		// For example, a right border 5 left of the line with a distance of 10 moves the shape 5
		// left.
		translate(getDistance(1, line) - distance, 0);
	}

	// the top border lies at the distance below the line
	void keepDistance(Interval line, double distance) {
		// For example, a top border 4 below the line with a distance of 10 moves the shape 6 down.
		translate(0, distance - getDistance(0, line));
	}

	// the line takes in the bottom border
	void mergeInto(Interval line) {
		line.add(borders[2]);
	}

	// the line takes in the left border
	void mergeSideInto(Interval line) {
		line.add(borders[3]);
	}

	// the top border reaches up to the line over its whole width
	void extendBy(Interval line) {
		// The level is the line's largest value, and the side borders are drawn from that level
		// down to the bottom.
		double level = line.extreme(true);
		borders[0].merge(getMinX(), getMaxX(), level);
		borders[1].merge(level, getMaxY(), getMaxX());
		borders[3].merge(level, getMaxY(), getMinX());
	}

	// the rectangle becomes part of the shape
	void setBounds(double x, double y, double width, double height) {
		// Only the borders take the rectangle, while the node box and the origin stay as they are.
		NodeSequencer.NodeShape.addBox(borders, x, y, width, height);
	}

	void add(TreeLayoutData child) {
		for (int i = 0; i < 4; i++)
			borders[i].add(child.borders[i]);
	}

	void addSegment(double x1, double y1, double x2, double y2) {
		NodeSequencer.NodeShape.addBox(borders, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	// the edges and ports were added to the borders, whose extent the other calls read anew
	void updateBounds() {
		// The flag is true for the right and bottom borders, which are read for their largest
		// values.
		for (int i = 0; i < 4; i++)
			borders[i].normalize(i == 1 || i == 2);
	}

	// the children's shapes, as they are now, join this one
	void applyContext(DataMap shapes) {
		// Every child must already have a shape in the map, and each is seen in this view's frame
		// before it joins.
		for (Cursor c = root.successors(); c.ok(); c.next())
			add(localOf((NodeSequencer.NodeShape) shapes.get(c.node())));
	}

	// another shape in this one's frame
	TreeLayoutData localOf(NodeSequencer.NodeShape other) {
		// The other shape is seen with this view's side and frame point, so the two compare
		// directly.
		return new SubtreeLayout(side, other, frameX, frameY);
	}

	// the shape takes the borders of this view
	void commit() {
		// The borders are turned back with the opposite side and shifted by the frame point. They
		// replace the shape's borders, while its extent fields and box stay as they are.
		Interval[] global = convert(borders, side.opposite(), 0, 0, frameX, frameY);
		for (int i = 0; i < 4; i++)
			shape.borders[i] = global[i];
	}

	NodeSequencer.NodeShape toNodeShape() {
		// The borders are committed first, so the shape returned holds this view's changes.
		commit();
		return shape;
	}

	double[] toLocal(double x, double y) {
		// toLocal shifts to the frame point and then turns, and toGraph turns back and then
		// shifts; each undoes the other only while the opposite side reverses the side's turn.
		x -= frameX;
		y -= frameY;
		return new double[] {side.a * x + side.b * y, side.c * x + side.d * y};
	}

	double[] toGraph(double x, double y) {
		LoopGuard.Side back = side.opposite();
		return new double[] {back.a * x + back.b * y + frameX, back.c * x + back.d * y + frameY};
	}

	/**
	 * The borders turned by the matrix: each segment's ends are moved by -before, turned and moved
	 * by after, and the segment goes to the border its side turns to.
	 */
	static Interval[] convert(Interval[] from, LoopGuard.Mode m, double beforeX, double beforeY, double afterX, double afterY) {
		Interval[] to = new Interval[4];
		for (int i = 0; i < 4; i++)
			to[i] = new Interval();
		for (int border = 0; border < 4; border++) {
			// the outward direction of the border, turned
			int ox = border == 1 ? 1 : border == 3 ? -1 : 0, oy = border == 2 ? 1 : border == 0 ? -1 : 0;
			int tx = m.a * ox + m.b * oy, ty = m.c * ox + m.d * oy;
			int target = ty < 0 ? 0 : tx > 0 ? 1 : ty > 0 ? 2 : 3;
			for (int k = 0; k < from[border].size(); k++) {
				double[] s = from[border].segment(k);
				boolean horizontal = border == 0 || border == 2;
				// Top and bottom segments run along x at level s[2], and the side segments run
				// along y at level s[2].
				double x1 = (horizontal ? s[0] : s[2]) - beforeX, y1 = (horizontal ? s[2] : s[0]) - beforeY;
				double x2 = (horizontal ? s[1] : s[2]) - beforeX, y2 = (horizontal ? s[2] : s[1]) - beforeY;
				double u1 = m.a * x1 + m.b * y1 + afterX, v1 = m.c * x1 + m.d * y1 + afterY;
				double u2 = m.a * x2 + m.b * y2 + afterX, v2 = m.c * x2 + m.d * y2 + afterY;
				boolean targetHorizontal = target == 0 || target == 2;
				double a1 = targetHorizontal ? u1 : v1, a2 = targetHorizontal ? u2 : v2;
				// min and max are taken because a turn may reverse a segment's direction.
				to[target].merge(Math.min(a1, a2), Math.max(a1, a2), targetHorizontal ? v1 : u1);
			}
		}
		return to;
	}
}
