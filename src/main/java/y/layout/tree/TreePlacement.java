package y.layout.tree;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import y.algo.GraphConnectivity;
import y.algo.Trees;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.layout.EdgeLabelLayout;
import y.layout.LabelSpec;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;
import y.layout.PlacerConfiguration;
import y.util.DataProviders;

/**
 * A balloon layout: the graph is laid out as a tree from a root, the children of a node around it
 * in the preferred child wedge (the root's in the preferred root wedge), at least the minimal edge
 * length away; see AngularTreeLayouter. The root policy chooses the root: 0 the first node without
 * in-edges, 1 the centre (the least greatest distance to the other nodes), 2 the weighted centre
 * (the least sum of distances), 3 the first node marked under SELECTED_NODES (else as 0). A graph
 * that is no tree, but connected, is laid out along a breadth-first spanning tree from the root
 * when the configuration has PlacerConfiguration.ANY_GRAPH; its other edges are then routed as the
 * routing config says, the tree edges hidden meanwhile. Edges point away from the root only while
 * the tree is laid out. Acting on the selection, only the subtrees of the selected nodes move, each
 * keeping its root's place.
 */
public class TreePlacement extends AngularTreeLayouter {
	/**
	 * Selection is read under the layouter's general node selection key.
	 */
	public static final Object SELECTED_NODES = Layouter.NODE_SELECTION_KEY;

	private final PlacerConfiguration configuration = new PlacerConfiguration();
	private RoutingConfig routingConfig = new RoutingConfig();
	private byte rootPolicy;
	private int preferredChildWedge = defaultPreferredChildWedge();
	private int preferredRootWedge = defaultPreferredRootWedge();
	private int minimalEdgeLength = defaultMinimalEdgeLength();
	private double compactnessFactor = defaultCompactness();
	private boolean allowOverlaps = defaultAllowOverlaps();
	private boolean fromSketch = defaultFromSketch();
	private byte placeChildrenInterleaved = defaultPlaceChildrenInterleaved();
	private boolean straightenChains = defaultStraightenChains();
	private boolean integratedEdgeLabeling;
	private boolean raylikeLabeling;
	private boolean currentPositionLabeling;
	private byte labelingMode;
	private boolean actOnSelection;
	private LayoutGraph graph;

	public int defaultPreferredChildWedge() {
		return 340;
	}

	public int defaultPreferredRootWedge() {
		return 360;
	}

	public int defaultMinimalEdgeLength() {
		return 40;
	}

	public double defaultCompactness() {
		return 0.5;
	}

	public boolean defaultAllowOverlaps() {
		return false;
	}

	public boolean defaultFromSketch() {
		return false;
	}

	public byte defaultPlaceChildrenInterleaved() {
		return 0;
	}

	public boolean defaultStraightenChains() {
		return true;
	}

	public PlacerConfiguration getConfiguration() {
		return configuration;
	}

	public void setRoutingConfig(RoutingConfig routingConfig) {
		this.routingConfig = routingConfig;
	}

	public void setRootPolicy(byte rootPolicy) {
		this.rootPolicy = rootPolicy;
	}

	public void setPreferredChildWedge(int preferredChildWedge) {
		this.preferredChildWedge = preferredChildWedge;
	}

	public void setPreferredRootWedge(int preferredRootWedge) {
		this.preferredRootWedge = preferredRootWedge;
	}

	public void setMinimalEdgeLength(int minimalEdgeLength) {
		this.minimalEdgeLength = minimalEdgeLength;
	}

	// from 0.1 to 0.9: the higher, the smaller the steps by which children move out to fit
	public void setCompactnessFactor(double compactnessFactor) {
		this.compactnessFactor = compactnessFactor;
	}

	// subtrees that do not fit a sector are squeezed into it rather than moved out
	public void setAllowOverlaps(boolean allowOverlaps) {
		this.allowOverlaps = allowOverlaps;
	}

	// children keep the order in which they lie around their node now; else the edge order
	public void setFromSketch(boolean fromSketch) {
		this.fromSketch = fromSketch;
	}

	// 1: every second child of a node with more than two lies further out, by the widest disc of
	// the children, so the subtrees take two rings
	public void setPlaceChildrenInterleaved(byte placeChildrenInterleaved) {
		this.placeChildrenInterleaved = placeChildrenInterleaved;
	}

	// the only child of a node with a parent goes straight on; else it keeps its direction now
	public void setStraightenChains(boolean straightenChains) {
		this.straightenChains = straightenChains;
	}

	// a node moves further from its parent by the widest label of the edge between them
	public void setIntegratedEdgeLabeling(boolean integratedEdgeLabeling) {
		this.integratedEdgeLabeling = integratedEdgeLabeling;
	}

	// the disc of a leaf grows by its widest label, by the label's width for mode 1 (along the ray),
	// by its diagonal for mode 2 (horizontal)
	public void setRaylikeLabeling(boolean raylikeLabeling) {
		this.raylikeLabeling = raylikeLabeling;
	}

	public void setLabelingMode(byte labelingMode) {
		this.labelingMode = labelingMode;
	}

	// the disc of a node holds its labels where they are now
	public void setCurrentPositionLabeling(boolean currentPositionLabeling) {
		this.currentPositionLabeling = currentPositionLabeling;
	}

	public void setActOnSelection(boolean actOnSelection) {
		this.actOnSelection = actOnSelection;
	}

	public double getRootSectorAngle() {
		return preferredRootWedge;
	}

	public double getChildSectorAngle() {
		return preferredChildWedge;
	}

	public int getStepCount() {
		return minimalEdgeLength;
	}

	public double getStepIncrease() {
		// Compactness 0.5 gives a 50% move per round, and 0.9 gives 10%.
		return 1 - compactnessFactor;
	}

	public boolean canLayoutCore(LayoutGraph graph) {
		if (graph.isEmpty())
			return false;
		// ANY_GRAPH relaxes the test to connectivity; without it the graph must be a tree.
		return (configuration.getLayoutFlags() & PlacerConfiguration.ANY_GRAPH) != 0 ? GraphConnectivity.isConnected(graph)
				: Trees.isTree(graph);
	}

	public void doLayoutCore(LayoutGraph graph) {
		this.graph = graph;
		Node2 root = root(graph);
		EdgeList tree = new EdgeList();
		// This records the breadth-first tree edges from the root. In a connected graph they span
		// it with one edge per node but the root.
		distances(graph, root, tree);
		HashSet treeEdges = new HashSet(tree);
		EdgeList others = new EdgeList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (!treeEdges.contains(ec.edge()))
				others.add(ec.edge());
		// Hiding the other edges leaves a tree for the inherited layout.
		for (EdgeCursor ec = others.edges(); ec.ok(); ec.next())
			graph.hideEdge(ec.edge());
		// Directing the tree after hiding makes the root the only node without in-edges. The
		// inherited layout then finds it, and successors are children. The reversed edges are
		// flipped back afterwards.
		EdgeList reversed = Trees.directTree(graph, root);
		// The centres from before the layout are needed to put back the unselected nodes.
		HashMap old = new HashMap();
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			old.put(c.node(), new double[] { graph.getCenterX(c.node()), graph.getCenterY(c.node()) });
		super.doLayoutCore(graph);
		// This runs before the edges turn back, while successors are still children.
		if (actOnSelection)
			keepUnselected(graph, root, old);
		for (EdgeCursor ec = reversed.edges(); ec.ok(); ec.next())
			graph.reverseEdge(ec.edge());
		for (EdgeCursor ec = others.edges(); ec.ok(); ec.next())
			graph.restoreEdge(ec.edge());
		// Routing happens only when there are non-tree edges, after they are restored.
		if (!others.isEmpty())
			route(graph, tree);
	}

	private Node2 root(LayoutGraph graph) {
		DataMap selected = graph.getDataProvider(SELECTED_NODES);
		if (rootPolicy == 3 && selected != null)
			for (Cursor c = graph.nodes(); c.ok(); c.next())
				if (selected.getBool(c.node()))
					return c.node();
		// Policy 3 without a selected node falls through to the first node without in-edges.
		if (rootPolicy != 1 && rootPolicy != 2)
			return Trees.findRoot(graph);
		Node2 best = null;
		// Sums are kept in a long. Ties keep the earlier node because the test is strict. On a
		// path a-b-c, policy 1 gives 2, 1, 2 and policy 2 gives 3, 2, 3, so b wins either way.
		long bestValue = Long.MAX_VALUE;
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			int[] d = distances(graph, c.node(), null);
			long value = 0;
			for (int i = 0; i < d.length; i++)
				value = rootPolicy == 1 ? Math.max(value, d[i]) : value + d[i];
			if (value < bestValue) {
				best = c.node();
				bestValue = value;
			}
		}
		return best;
	}

	// the distances from the node over edges in either direction, by node index; the edges of a
	// breadth-first tree from it go into the list
	private static int[] distances(Graph graph, Node from, EdgeList tree) {
		// Node indices must run from 0 to nodeCount - 1.
		int[] d = new int[graph.nodeCount()];
		Arrays.fill(d, -1);
		d[from.index()] = 0;
		NodeList queue = new NodeList(from);
		for (Cursor c = queue.nodes(); c.ok(); c.next())
			for (EdgeCursor ec = c.node().edges(); ec.ok(); ec.next()) {
				Node w = ec.edge().opposite(c.node());
				// A value of -1 marks an unvisited node. Only the first edge that reaches a node
				// joins the tree.
				if (d[w.index()] < 0) {
					d[w.index()] = d[c.node().index()] + 1;
					queue.add(w);
					if (tree != null)
						tree.add(ec.edge());
				}
			}
		return d;
	}

	// the nodes outside the subtrees of selected nodes go back to where they were; a subtree of a
	// selected node moves so that the node is where it was
	private void keepUnselected(LayoutGraph graph, Node2 root, HashMap old) {
		DataMap selected = graph.getDataProvider(SELECTED_NODES);
		HashMap shifts = new HashMap();
		NodeList order = new NodeList(root);
		for (Cursor c = order.nodes(); c.ok(); c.next()) {
			Node2 v = c.node();
			order.addAll(v.successors());
			double[] was = (double[]) old.get(v);
			// A shifted parent passes its shift down. The whole subtree then moves as one, even
			// past selected nodes inside it.
			double[] shift = v.inDegree() == 0 ? null : (double[]) shifts.get(v.firstInEdge().source());
			if (shift == null && selected != null && selected.getBool(v))
				shift = new double[] { was[0] - graph.getCenterX(v), was[1] - graph.getCenterY(v) };
			if (shift == null) {
				// Neither selected nor under a selected node, so the node returns to where it was.
				graph.setCenter(v, was[0], was[1]);
				continue;
			}
			shifts.put(v, shift);
			graph.setCenter(v, graph.getCenterX(v) + shift[0], graph.getCenterY(v) + shift[1]);
		}
		// Nodes have moved, so the old edge paths no longer fit.
		LayoutTool.resetPaths(graph);
	}

	private void route(LayoutGraph graph, EdgeList tree) {
		for (EdgeCursor ec = tree.edges(); ec.ok(); ec.next())
			graph.hideEdge(ec.edge());
		Object key = routingConfig.getRouterKey();
		// The provider already under the key is put back after routing.
		DataMap previous = key == null ? null : graph.getDataProvider(key);
		if (key != null)
			graph.addDataProvider(key, DataProviders.createConstant(Boolean.TRUE));
		routingConfig.getRouter().doLayout(graph);
		routingConfig.getBundling().apply(graph);
		if (key != null) {
			graph.removeDataProvider(key);
			if (previous != null)
				graph.addDataProvider(key, previous);
		}
		for (EdgeCursor ec = tree.edges(); ec.ok(); ec.next())
			graph.restoreEdge(ec.edge());
	}

	protected void sortChildren(Node2 node) {
		// Without fromSketch the children keep the edge order.
		if (fromSketch)
			super.sortChildren(node);
	}

	protected double nodeRadius(Node2 node) {
		double radius = super.nodeRadius(node);
		if (currentPositionLabeling) {
			Rectangle2D box = LayoutTool.getBoundingBox(graph, new NodeList(node).nodes(), new EdgeList().edges(), true,
					false, false);
			double cx = graph.getCenterX(node), cy = graph.getCenterY(node);
			// Disc radius is the distance from the centre to the farthest corner of the bounding
			// box. Centre (0, 0) and box x -10..30, y -5..5 give hypot(30, 5).
			radius = Math.hypot(Math.max(cx - box.getMinX(), box.getMaxX() - cx), Math.max(cy - box.getMinY(), box.getMaxY() - cy));
		}
		double extra = 0;
		// Only leaves grow by their labels.
		if (raylikeLabeling && node.outDegree() == 0) {
			LabelSpec[] labels = graph.getNodeLabels(node);
			for (int i = 0; i < labels.length; i++)
				extra = Math.max(extra, labelingMode == 2 ? Math.hypot(labels[i].box().getWidth(), labels[i].box().getHeight())
						: labels[i].box().getWidth());
		}
		// Only non-roots have an edge to a parent. The widest node label and the widest edge label
		// do not add up; the larger one is used.
		if (integratedEdgeLabeling && node.inDegree() == 1) {
			EdgeLabelLayout[] labels = graph.getEdgeLabels(node.firstInEdge());
			for (int i = 0; i < labels.length; i++)
				extra = Math.max(extra, labels[i].getBox().getWidth());
		}
		return radius + extra;
	}

	protected void arrangeChildren(Node2 node) {
		// Steps grow before the wedges are fitted, so the wedges of the farther children start
		// narrower. Disc radii 10, 15, 5 and 8 give a ring of 30, added to the second and fourth
		// child.
		if (placeChildrenInterleaved == 1 && node.outDegree() > 2) {
			double ring = 0;
			for (Cursor c = node.successors(); c.ok(); c.next())
				ring = Math.max(ring, 2 * getInfo(c.node()).radius);
			int k = 0;
			for (Cursor c = node.successors(); c.ok(); c.next())
				if (k++ % 2 == 1)
					getInfo(c.node()).steps += ring;
		}
		if (allowOverlaps)
			squeezeChildren(node);
		else
			super.arrangeChildren(node);
		// This runs after the gaps are set and overrides only the gap of the single child.
		if (!straightenChains && node.outDegree() == 1 && node.inDegree() == 1) {
			Node2 child = node.firstOutEdge().target();
			NodeInfo info = getInfo(child);
			double sector = getSectorAngle(node);
			// Angle of the child now, from the start of the sector. Sector 340 starts 10 degrees
			// past the back direction, so a child 100 degrees past it gives 90.
			double now = ((direction(node, child) - backDirection(node) - (360 - sector) / 2) % 360 + 360) % 360;
			// The gap is clamped so that the wedge stays inside the sector. With offset 20, span
			// 20 and now at 90, the gap is min(300, 70) = 70.
			info.gap = Math.max(0, Math.min(sector - info.offset - info.span, now - info.offset));
		}
	}

	// the wedges shrink to fit the sector, and the free angle is spread as without overlaps
	private void squeezeChildren(Node2 node) {
		double sector = getSectorAngle(node), total = wedges(node);
		// Wedges only shrink. Sector 180 and wedges of 360 give scale 0.5 and a share of 0.
		double scale = Math.min(1, sector / total);
		double share = (sector - total * scale) / node.outDegree(), gap = share / 2;
		for (Cursor c = node.successors(); c.ok(); c.next()) {
			NodeInfo info = getInfo(c.node());
			info.offset *= scale;
			info.span *= scale;
			info.gap = gap;
			gap = share;
		}
	}
}
