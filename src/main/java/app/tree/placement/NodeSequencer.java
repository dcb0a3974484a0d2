package app.tree.placement;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.GraphStructureException;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.Interval;
import y.layout.LayoutGraph;
import y.layout.LayoutStage;
import y.layout.PortConstraint;
import y.util.Maps;

/**
 * The generic tree layouter: each node's placer (a Sequencer) arranges the subtrees of its
 * children around it, from the leaves up; the trees of a forest end up side by side, the first
 * root keeping its place.
 * <p>
 * Before that, each node's port assignment places the ends of its edges, and the placers'
 * processors may change the graph (helper nodes and edges); they set it right again at the end.
 * </p>
 */
public class NodeSequencer implements LayoutStage {
	/**
	 * A data map under this key marks the root of the tree with true.
	 */
	public static final Object ROOT_KEY = "app.tree.placement.NodeSequencer.ROOT";

	/**
	 * This is another name for ROOT_KEY, and both read the same data map.
	 */
	public static final Object ROOT_MARKER_KEY = ROOT_KEY;

	/**
	 * A data map under this key gives the comparator that orders a node's out-edges.
	 */
	public static final Object CHILD_COMPARATOR_KEY = "app.tree.placement.NodeSequencer.CHILD_COMPARATOR";

	/**
	 * This is another name for CHILD_COMPARATOR_KEY.
	 */
	public static final Object ORDER_KEY = CHILD_COMPARATOR_KEY;

	/**
	 * A data map under this key gives a node's NodeInfo.
	 */
	public static final Object nodeInfoKey = "app.tree.placement.NodeSequencer.NODE_INFO";

	private Sequencer sequencer = new DefaultSequencer();
	private Comparator comparator;
	private boolean compact;
	private boolean multiParent;
	/**
	 * This is the gap between the right border of one tree and the left border of the next in a
	 * forest.
	 */
	private double treeDistance = 20;

	// the state of a run
	private LayoutGraph graph;
	private NodeMap shapes;
	private EdgeMap connectors;
	private EdgeMap portConstraints;

	public void setSequencer(Sequencer sequencer) {
		this.sequencer = sequencer;
	}

	public Sequencer getSequencer() {
		return sequencer;
	}

	// the order of the children where no node has its own comparator; none keeps the graph's order
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public Comparator getComparator() {
		return comparator;
	}

	// the comparator of the node's children: the node's own, else the common one
	Comparator childComparator(y.b.y_2 node) {
		// A node without an entry, or mapped to null, takes the common comparator, which may
		// itself be null.
		DataMap own = graph.getDataMap(CHILD_COMPARATOR_KEY);
		Object c = own == null ? null : own.get(node);
		return c != null ? (Comparator) c : comparator;
	}

	// whether group members are placed as close as their shapes allow
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public boolean isCompact() {
		return compact;
	}

	// whether nodes may have several parents; they are grouped above their common child
	public void setMultiParent(boolean multiParent) {
		this.multiParent = multiParent;
	}

	public boolean isMultiParent() {
		return multiParent;
	}

	// a child is centred under its parent when it is the only one
	boolean isCenterChildren() {
		return true;
	}

	PortAssignment defaultPortAssignment() {
		// Each call makes a new object, and run gives one to every node and to any node a
		// processor left without one.
		return new FixedPortAssignment((byte) 0);
	}

	// the connectors the placers chose, by child
	EdgeMap getSequencerFlags() {
		return connectors;
	}

	// the source port constraints that the processors give to the edges they make
	EdgeMap getPortConstraintMap() {
		return portConstraints;
	}

	// the label placer the group members' labels are put back with
	y.h.id getLayoutKey() {
		return new y.h.id();
	}

	// the node's shape as far as it has been placed, else the shape of the node alone
	NodeShape getNodeShape(y.b.y_2 node) {
		NodeShape shape = (NodeShape) shapes.get(node);
		// Before the bottom-up pass a node has no shape yet, and the shape made here is not
		// stored.
		return shape != null ? shape : new Extent(graph, (Node) node);
	}

	public boolean canApply(LayoutGraph graph) {
		return true;
	}

	public void layout(LayoutGraph graph) {
		doLayout(graph);
	}

	/**
	 * Lays out the forest. A graph whose nodes have more than one parent is refused with
	 * GraphStructureException unless multiple parents are allowed.
	 */
	public void doLayout(LayoutGraph graph) {
		// An empty graph is left as it is, and no run state is set.
		if (graph.isEmpty())
			return;
		// The run state lives only for this call, and graph is cleared again in finally even when
		// a placer throws.
		this.graph = graph;
		shapes = Maps.createNodeMap();
		connectors = Maps.createEdgeMap();
		portConstraints = Maps.createEdgeMap();
		// The graph's provider is kept so that finally can put it back, because the processors'
		// constraints are laid over it only during the run.
		DataMap originalConstraints = graph.getDataProvider(PortConstraint.SOURCE_PORT_CONSTRAINT_KEY);
		graph.addDataProvider(PortConstraint.SOURCE_PORT_CONSTRAINT_KEY, new y.util.DataProviderAdapter() {
			public Object get(Object edge) {
				Object own = portConstraints.get(edge);
				// A constraint a processor set wins; without one, the graph's own constraint is
				// used if there is one.
				return own != null || originalConstraints == null ? own : originalConstraints.get(edge);
			}
		});
		// Placers are wrapped for groups only when nodes may have several parents, and the groups
		// are reset in finally so that the graph gets its structure back even on failure.
		SubtreeGroupPlacer groups = multiParent ? new SubtreeGroupPlacer(graph) : null;
		try {
			run(groups);
		} finally {
			if (groups != null)
				groups.reset(graph);
			// The wrapper is removed in every case, but the original is put back only if there was
			// one.
			graph.removeDataProvider(PortConstraint.SOURCE_PORT_CONSTRAINT_KEY);
			if (originalConstraints != null)
				graph.addDataProvider(PortConstraint.SOURCE_PORT_CONSTRAINT_KEY, originalConstraints);
			this.graph = null;
		}
	}

	private void run(SubtreeGroupPlacer groups) {
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (c.node().inDegree() > 1)
				throw new GraphStructureException("Graph is not a forest");
		// These per-node tables hold the defaults, and processors may overwrite the entries of
		// their subtree before ports and child order are applied.
		NodeMap placers = Maps.createNodeMap();
		NodeMap portAssignments = Maps.createNodeMap();
		NodeMap comparators = Maps.createNodeMap();
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			Node v = c.node();
			placers.set(v, groups != null ? groups.wrapPlacer(sequencer) : sequencer);
			portAssignments.set(v, defaultPortAssignment());
			comparators.set(v, childComparator(v));
		}

		// top-down: the processors prepare their subtrees, which may add nodes below them
		ArrayList processors = new ArrayList();
		NodeList roots = roots();
		NodeList order = new NodeList();
		order.addAll(roots);
		// Children are appended while the list is walked, so the walk also reaches nodes that
		// processors added, and every node ends up after its parent.
		for (Cursor c = order.nodes(); c.ok(); c.next()) {
			Node v = c.node();
			Sequencer placer = placerOf(placers, v, groups);
			Bundle processor = placer.createBundle(this, graph, v);
			if (processor != null) {
				processor.assignNodes(placers, portAssignments, comparators);
				processors.add(processor);
			}
			order.addAll(v.successors());
		}

		// Ports and child order are set only after all processors have run, since processors may
		// add nodes or change placers.
		for (Cursor c = order.nodes(); c.ok(); c.next()) {
			Node v = c.node();
			Object assignment = portAssignments.get(v);
			((PortAssignment) (assignment != null ? assignment : defaultPortAssignment())).assign(graph, v);
			Object childOrder = comparators.get(v);
			if (childOrder != null)
				v.sortOutEdges((Comparator) childOrder);
		}

		// bottom-up: each placer chooses its children's connectors, then joins their shapes to the
		// node's; until then a node's shape is that of the node alone
		Node[] nodes = (Node[]) order.toArray(new Node[order.size()]);
		// Every node first gets the shape of itself alone, so a placer that reads a child before
		// that child is built still sees a shape.
		for (int i = 0; i < nodes.length; i++)
			shapes.set(nodes[i], new Extent(graph, nodes[i]));
		// All connectors are chosen before any shape is built, because building a parent's shape
		// reads its children's connectors.
		for (int i = 0; i < nodes.length; i++)
			placerOf(placers, nodes[i], groups).sequence(nodes[i], (NodeMap) connectors);
		// The order is walked backwards, parents-first reversed, so each child's shape exists
		// before its parent's; a node without a chosen connector counts as below (0).
		for (int i = nodes.length - 1; i >= 0; i--) {
			Node v = nodes[i];
			Object connector = connectors.get(v);
			NodeShape shape = placerOf(placers, v, groups).createShape(shapes, connectors, graph, v,
					connector == null ? 0 : ((Byte) connector).byteValue());
			shapes.set(v, shape);
		}

		// the trees of a forest side by side, their tops in line
		NodeShape previous = null;
		// Each later tree moves so that its left border sits treeDistance right of the previous
		// right border, with its top level with the previous top. For example, a previous right of
		// 100, a distance of 20 and a shape left of 0 give dx 120.
		for (Cursor c = roots.nodes(); c.ok(); c.next()) {
			NodeShape shape = (NodeShape) shapes.get(c.node());
			if (previous != null)
				shape.translate(previous.getRight() + treeDistance - shape.getLeft(), previous.getTop() - shape.getTop());
			previous = shape;
		}

		// Processors finish in the reverse of their creation, so the lower ones finish before
		// those above them.
		for (int i = processors.size() - 1; i >= 0; i--)
			((Bundle) processors.get(i)).routeBundle();
	}

	private Sequencer placerOf(NodeMap placers, Node v, SubtreeGroupPlacer groups) {
		Object placer = placers.get(v);
		// A node added after the tables were filled has no placer, so it takes the default placer,
		// wrapped the same way.
		if (placer == null)
			placer = groups != null ? groups.wrapPlacer(sequencer) : sequencer;
		return (Sequencer) placer;
	}

	// the nodes without parent; a node marked under ROOT_KEY comes first
	private NodeList roots() {
		NodeList roots = new NodeList();
		DataMap marked = graph.getDataMap(ROOT_KEY);
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (c.node().inDegree() == 0) {
				// A marked root goes in front so that its tree keeps its place; when several are
				// marked, the last one found comes first.
				if (marked != null && marked.getBool(c.node()))
					roots.addFirst(c.node());
				else
					roots.add(c.node());
			}
		if (roots.isEmpty())
			throw new GraphStructureException("Graph is not a forest");
		return roots;
	}

	/**
	 * The shape of a subtree, in the graph's frame: the box of its root node, the four borders
	 * (0 top: the smallest y along x, 1 right: the largest x along y, 2 bottom: the largest y along
	 * x, 3 left: the smallest x along y), the point where the edge from the parent ends, and the
	 * extent: left, top, right, bottom. Moving a shape moves its subtree in the graph.
	 */
	public static class NodeShape {
		final LayoutGraph graph;
		final Node node;
		final Bounds nodeBounds;
		Interval[] borders = new Interval[4];
		double connectorX, connectorY;
		public double left, top;
		double right, bottom;

		NodeShape(LayoutGraph graph, Node node) {
			this.graph = graph;
			this.node = node;
			nodeBounds = new Bounds(graph.getX(node), graph.getY(node), graph.getWidth(node), graph.getHeight(node));
			for (int i = 0; i < 4; i++)
				borders[i] = new Interval();
			addBox(borders, nodeBounds.x, nodeBounds.y, nodeBounds.width, nodeBounds.height);
			// A root has no in-edge, so its connector is its centre.
			Edge in = node.firstInEdge();
			y.geom.Point connector = in == null ? new y.geom.Point(graph.getCenterX(node), graph.getCenterY(node))
					: graph.getTargetPointAbs(in);
			connectorX = connector.x;
			connectorY = connector.y;
			left = nodeBounds.getMinX();
			top = nodeBounds.getMinY();
			right = nodeBounds.getMaxX();
			bottom = nodeBounds.getMaxY();
		}

		public Node getNode() {
			return node;
		}

		public Bounds getNodeBounds() {
			return nodeBounds;
		}

		/**
		 * These four read the borders, not the left, top, right and bottom fields that setBounds
		 * may replace.
		 */
		public double getTop() {
			return borders[0].extreme(false);
		}

		public double getBottom() {
			return borders[2].extreme(true);
		}

		public double getLeft() {
			return borders[3].extreme(false);
		}

		public double getRight() {
			return borders[1].extreme(true);
		}

		// the segment, an edge for example, becomes part of the shape
		public void addLine(double x1, double y1, double x2, double y2) {
			addBox(borders, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		}

		// the rectangle becomes part of the shape and its extent
		public void setBounds(double x, double y, double width, double height) {
			// Unlike addLine, this also replaces the extent fields with the rectangle, even where
			// the borders reach beyond it.
			addBox(borders, x, y, width, height);
			left = x;
			top = y;
			right = x + width;
			bottom = y + height;
		}

		/**
		 * Moves the shape, and in the graph the subtree of its node: the nodes reached along
		 * out-edges and the bends of their out-edges.
		 */
		public void translate(double dx, double dy) {
			// A zero move skips the walk over the subtree.
			if (dx == 0 && dy == 0)
				return;
			nodeBounds.translate(dx, dy);
			move(borders, dx, dy);
			connectorX += dx;
			connectorY += dy;
			left += dx;
			right += dx;
			top += dy;
			bottom += dy;
			// The walk follows out-edges, so in a forest each node is moved once; the bends of the
			// node's own in-edge stay where they are.
			NodeList subtree = new NodeList();
			subtree.add(node);
			for (Cursor c = subtree.nodes(); c.ok(); c.next()) {
				Node v = c.node();
				graph.setLocation(v, graph.getX(v) + dx, graph.getY(v) + dy);
				for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
					y.layout.Bends path = graph.getEdgeLayout(e);
					y.geom.Point[] bends = new y.geom.Point[path.pointCount()];
					for (int i = 0; i < bends.length; i++)
						bends[i] = path.getPoint(i);
					// The points are copied out first because the path is cleared before they are
					// added back shifted.
					path.clearPoints();
					for (int i = 0; i < bends.length; i++)
						path.addPoint(bends[i].x + dx, bends[i].y + dy);
					subtree.add(e.target());
				}
			}
		}

		/**
		 * Top and bottom run along x at a y level, so dx moves them along and dy shifts their
		 * level; the side borders work the other way round.
		 */
		static void move(Interval[] borders, double dx, double dy) {
			borders[0].move(dx);
			borders[0].stretch(dy);
			borders[2].move(dx);
			borders[2].stretch(dy);
			borders[1].move(dy);
			borders[1].stretch(dx);
			borders[3].move(dy);
			borders[3].stretch(dx);
		}

		static void addBox(Interval[] borders, double x, double y, double width, double height) {
			borders[0].merge(x, x + width, y);
			borders[2].merge(x, x + width, y + height);
			borders[3].merge(y, y + height, x);
			borders[1].merge(y, y + height, x + width);
		}

		/**
		 * A box that can be moved.
		 */
		public static class Bounds extends Rectangle2D.Double {
			Bounds(double x, double y, double width, double height) {
				super(x, y, width, height);
			}

			public void translate(double dx, double dy) {
				x += dx;
				y += dy;
			}
		}
	}

	/**
	 * The subtree shape under the names the placers use; the shapes made are of the last kind,
	 * Extent.
	 */
	public static class Style extends NodeShape {
		Style(LayoutGraph graph, Node node) {
			super(graph, node);
		}
	}

	public static class Slot extends Style {
		Slot(LayoutGraph graph, Node node) {
			super(graph, node);
		}
	}

	/**
	 * Sequencer.routeEdge casts the shape a placer returns to this type.
	 */
	public static class Extent extends Slot {
		Extent(LayoutGraph graph, Node node) {
			super(graph, node);
		}
	}
}
