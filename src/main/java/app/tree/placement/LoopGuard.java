package app.tree.placement;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.Node;
import y.base.NodeMap;
import y.geom.Point2D2;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;

/**
 * Base of the node placers that lay out a subtree in their own turned frame: the placer sees the
 * children below the parent, and its side turns that frame into the graph's. A subclass builds
 * the subtree shape in placeSubtree and may choose its children's connectors in getEdgeType.
 * <p>
 * The static flags are read by the placers' loops, which stop early once one is set; they stay
 * false.
 * </p>
 */
abstract class LoopGuard implements Sequencer {
	/**
	 * These flags are static, so all placers share them.
	 */
	static boolean enabled;
	static boolean stop;
	static boolean interrupted;

	// the turn from the graph's frame into the placer's frame, under both names the placers use
	protected final Side side;
	protected final Side transform;
	protected double spacing = 20.0;
	// set while a subtree is placed
	protected LayoutGraph graph;
	protected DataMap shapeContext;
	// the point of the graph's frame in the middle of the side of the placed node's own shape that
	// faces its children, where their lines start: (0, 0) in the turned frame and the origin of
	// that shape
	private double frameX, frameY;

	protected LoopGuard(Mode mode) {
		// A Mode that is not a Side throws ClassCastException here. side and transform are always
		// the same object.
		this.side = (Side) mode;
		this.transform = (Side) mode;
	}

	public Side getSide() {
		return side;
	}

	public Side getTransform() {
		return transform;
	}

	public void setNodeDistance(double distance) {
		this.spacing = distance;
	}

	// the point in the frame of the given side
	static y.j.n transform(Side side, y.j.n p) {
		// This is the matrix times the point. GROUP (0 1 / -1 0) maps (2, 3) to (3, -2).
		return new y.j.n(side.a * p.x + side.b * p.y, side.c * p.x + side.d * p.y);
	}

	static Point2D2 transformPoint(Side side, Point2D2 p) {
		return new Point2D2(side.a * p.x + side.b * p.y, side.c * p.x + side.d * p.y);
	}

	// a connector in the placer's frame (0 below the parent, 1 right, 2 above, 3 left) as the
	// connector in the graph's frame
	protected Object toEdgeStyle(byte edgeType) {
		// The inverse turns a placer connector back into the graph's frame, and fromEdgeStyle goes
		// the other way. With GROUP, graph connector 0 becomes 1 in the placer's frame.
		return Byte.valueOf(side.opposite().turn(edgeType));
	}

	protected byte fromEdgeStyle(byte connector) {
		return side.turn(connector);
	}

	public void placeNode(Node node, y.base.DataSink connectors) {
		applyEdgeStyles(node, (NodeMap) connectors);
	}

	// each child gets the connector that getEdgeType chooses
	public void applyEdgeStyles(Node root, NodeMap edgeStyles) {
		for (Cursor c = root.successors(); c.ok(); c.next())
			edgeStyles.set(c.node(), toEdgeStyle(getEdgeType(c.node())));
	}

	// the connector of a child in the placer's frame; either name may be given
	protected byte getEdgeType(Node node) {
		// getEdgeType and getChildConnector call each other. A subclass must override one of them,
		// or the call recurses until StackOverflowError.
		return getChildConnector(node);
	}

	protected byte getChildConnector(y.b.y_2 child) {
		return getEdgeType((Node) child);
	}

	public NodeSequencer.Extent routeEdge(DataMap shapes, DataMap connectors, LayoutGraph graph, Node node, byte connector) {
		// The graph and shape context exist only during this call, since they are cleared in
		// finally. Helpers such as portPoint and createLayoutData work only while it runs.
		this.graph = graph;
		this.shapeContext = shapes;
		NodeSequencer.NodeShape own = ownShape(node);
		Side back = side.opposite();
		// Through the inverse, the frame point lands mid-side. For DEFAULT, a shape from (0, 0) to
		// (40, 30) gives (20, 30), the bottom middle.
		frameX = (own.getLeft() + own.getRight() + back.b * (own.getRight() - own.getLeft())) / 2;
		frameY = (own.getTop() + own.getBottom() + back.d * (own.getBottom() - own.getTop())) / 2;
		try {
			// The result of toNodeShape must be an Extent, or the cast throws ClassCastException.
			return (NodeSequencer.Extent) placeSubtree(node, fromEdgeStyle(connector)).toNodeShape();
		} finally {
			this.graph = null;
			this.shapeContext = null;
		}
	}

	// the shape of the subtree at root, its children's shapes being in the shape context; either
	// name may be given
	protected TreeLayoutData placeSubtree(Node root, byte edgeType) {
		// This pair recurses like getEdgeType, so a subclass must override one of them.
		return createPlacementCell(root, edgeType);
	}

	protected SubtreeLayout createPlacementCell(y.b.y_2 root, byte edgeType) {
		return (SubtreeLayout) placeSubtree((Node) root, edgeType);
	}

	public LayoutContext createSubtree(NodeSequencer sequencer, y.h.bd graph, y.b.y_2 node) {
		return createBranchLayer(sequencer, (LayoutGraph) graph, (Node) node);
	}

	// the processor that prepares and finishes the subtree at root; none by default
	public LayoutContext createBranchLayer(NodeSequencer sequencer, LayoutGraph graph, Node root) {
		return null;
	}

	// the node's own shape as the shape context gives it (the node alone, or the group of parents
	// it stands for), else the node alone
	private NodeSequencer.NodeShape ownShape(Node node) {
		Object own = shapeContext.get(node);
		return own != null ? (NodeSequencer.NodeShape) own : new NodeSequencer.Extent(graph, node);
	}

	// the node's own shape in the placer's frame, its origin at the frame's (0, 0)
	protected TreeLayoutData createLayoutData(Node node) {
		TreeLayoutData data = new SubtreeLayout(side, ownShape(node), frameX, frameY);
		// Only the node's own data is moved to the frame origin; children's data keeps its place.
		data.originAtFrame();
		return data;
	}

	// the shape of a child's subtree, in the placer's frame; moving it moves the subtree
	protected TreeLayoutData createLayoutDataFor(Node child) {
		return new SubtreeLayout(side, (NodeSequencer.NodeShape) shapeContext.get(child), frameX, frameY);
	}

	protected EdgeRouter.EdgeLayer createEdgeLayer(Edge edge, TreeLayoutData child) {
		return new EdgeRouter.EdgeLayer(graph, edge, portPoint(edge), child);
	}

	protected EdgeRouter.PortLayer createPortLayer(Node node, TreeLayoutData data) {
		return new EdgeRouter.PortLayer(data, spacing);
	}

	// the constraint on where the node's in-edge ends; without one, any side
	protected PortConstraint getPortConstraint(Node node) {
		PortConstraint pc = node.firstInEdge() == null ? null : PortConstraint.forEdge(graph, node.firstInEdge());
		return pc != null ? pc : PortConstraint.of((byte) 0);
	}

	// where the edge leaves its source, in the placer's frame
	protected Point2D2 portPoint(Edge edge) {
		y.geom.Point p = graph.getSourcePointAbs(edge);
		// The frame point is subtracted before turning. For DEFAULT with the frame at (20, 30), a
		// port at (25, 30) becomes (5, 0).
		return transformPoint(side, new Point2D2(p.x - frameX, p.y - frameY));
	}

	/**
	 * A turn or mirror of the plane, as the integer matrix (a b / c d) that maps the graph's frame
	 * into a placer's frame.
	 */
	static class Mode {
		// the children go below, left of, above and right of the parent
		static final Side DEFAULT = new Side(1, 0, 0, 1);
		static final Side NORTH = DEFAULT;
		static final Side GROUP = new Side(0, 1, -1, 0);
		static final Side MIDDLE = new Side(-1, 0, 0, -1);
		static final Side FRONT = MIDDLE;
		static final Side INNER = new Side(0, -1, 1, 0);
		static final Side CENTER = INNER;

		final int a, b, c, d;

		Mode(int a, int b, int c, int d) {
			this.a = a;
			this.b = b;
			this.c = c;
			this.d = d;
		}

		boolean has(Mode other) {
			// Matrices are compared by entries, so NORTH matches DEFAULT.
			return a == other.a && b == other.b && c == other.c && d == other.d;
		}

		// the inverse turn
		Side opposite() {
			// det times the adjugate equals the inverse only for det 1 or -1, which all the
			// constants here have. MIDDLE is its own inverse.
			int det = a * d - b * c;
			return new Side(d * det, -b * det, -c * det, a * det);
		}

		// a connector (0 down, 1 right, 2 up, 3 left) turned by this matrix
		byte turn(byte direction) {
			// A direction outside 0 to 3 turns (0, 0) and comes out as 3.
			int dx = direction == 1 ? 1 : direction == 3 ? -1 : 0;
			int dy = direction == 0 ? 1 : direction == 2 ? -1 : 0;
			int x = a * dx + b * dy, y = c * dx + d * dy;
			return (byte) (y > 0 ? 0 : x > 0 ? 1 : y < 0 ? 2 : 3);
		}
	}

	static class Side extends Mode {
		Side(int a, int b, int c, int d) {
			super(a, b, c, d);
		}
	}

	enum Orientation {
		HORIZONTAL, VERTICAL
	}

	/**
	 * Joins the shapes of a node's children to the node's own shape.
	 */
	static class Stage {
		static final Stage DEFAULT = new Stage();

		// the children's shapes join the node's; children closer than spacing below the node are
		// moved down to that distance first
		void apply(TreeLayoutData data, DataMap shapes, double spacing) {
			Node node = data.getNode();
			// With no children, top stays infinite, push is negative infinity, and nothing moves.
			double top = Double.POSITIVE_INFINITY;
			for (Cursor c = node.successors(); c.ok(); c.next())
				top = Math.min(top, data.localOf((NodeSequencer.NodeShape) shapes.get(c.node())).getMinY());
			// A node bottom at 30 with spacing 20 and a child top at 40 gives a push of 10. A
			// child top at 60 gives -10, and nothing moves.
			double push = data.getNodeBounds().getMaxY() + spacing - top;
			for (Cursor c = node.successors(); c.ok(); c.next()) {
				TreeLayoutData child = data.localOf((NodeSequencer.NodeShape) shapes.get(c.node()));
				// All children move by the same push, so their relative places are kept.
				if (push > 0)
					child.translate(0, push);
				data.add(child);
			}
		}
	}
}
