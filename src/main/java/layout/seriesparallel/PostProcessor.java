package layout.seriesparallel;

import java.util.Comparator;
import java.util.HashMap;

import y.b.y_2;
import y.base.Cursor;
import y.base.DataMap;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.h.bd;
import y.h.db;
import y.h.id;
import y.h.nc;
import y.h.r_2;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;

/**
 * Lays out a series-parallel graph from the top down and is the context SeriesParallelLayout
 * asks while it does. The graph is decomposed by Compactor: a series part puts its middle node
 * between its two halves, below each other; a parallel part puts its branches side by side; the
 * source is on top, the sink at the bottom, all centred on one vertical line. An edge that runs
 * beside other branches of a parallel part goes down a free column of its own; all other edges
 * are straight. A graph that is not series-parallel gets its nodes in one row. After a layout
 * stage has routed the edges outside the layout, process places their labels.
 */
class PostProcessor implements Layouter {
	// the space between nodes, and between a node and a parallel part
	private static final double SPACING = 20;

	private LayoutGraph graph;
	private DataMap parts;
	private final id labelPlacer = new id();
	// original edge -> the chain of edges through the group mirrors that stands for it
	private final HashMap edgeChains = new HashMap();
	// decomposition node -> double[] {width, height} of what lies between its source and sink
	private final HashMap sizes = new HashMap();

	/**
	 * Always true: a graph that is not series-parallel still gets the one-row layout.
	 */
	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		this.graph = graph;
		Graph topology = new Graph();
		SeriesParallelLayout layout = new SeriesParallelLayout(graph, this);
		// Fills topology with the decomposition tree. The result tells whether the graph is
		// series-parallel at all.
		boolean seriesParallel = Compactor.compact(graph, topology, layout);
		layout.applyPending(graph);
		layout.dispose();
		// Bends are cleared here, so only routeInColumn adds any.
		LayoutTool.resetPaths(graph);
		Node source = Compactor.findSource(graph);
		// Example of the row: widths 30 and 40 put the nodes at x 0 and 50, both with their top at
		// y 0.
		if (!seriesParallel || source == null) {
			double x = 0;
			for (Cursor c = graph.nodes(); c.ok(); c.next()) {
				graph.setLocation(c.node(), x, 0);
				x += graph.getWidth(c.node()) + SPACING;
			}
			return;
		}
		parts = topology.getDataProvider(Compactor.DECOMPOSITION_NODES_DPKEY);
		// The tree root is the node without an in-edge. If several qualify, the last one found is
		// taken.
		Node root = null;
		for (Cursor c = topology.nodes(); c.ok(); c.next())
			if (c.node().inDegree() == 0)
				root = c.node();
		// a single edge, or a single node, needs no decomposition
		Node sink = root == null ? (source.outDegree() > 0 ? source.firstOutEdge().target() : null)
				: (Node) ((DecompositionNode) parts.get(root)).getSink();
		// Without a root the size is 0 by 0, so the sink goes right below the source with one
		// SPACING gap.
		double[] size = root == null ? new double[2] : measure(root);
		// The source's top is at y 0 on the centre line x 0. Example: height 30 gives a centre y
		// of 15, and the parts start at y 50.
		graph.setCenter(source, 0, graph.getHeight(source) / 2);
		double top = graph.getHeight(source) + SPACING;
		if (root != null)
			place(root, -size[0] / 2, top);
		if (sink != null)
			graph.setCenter(sink, 0, top + size[1] + (size[1] > 0 ? SPACING : 0) + graph.getHeight(sink) / 2);
		// The sizes are needed only during one layout, so they are dropped before the next one.
		sizes.clear();
	}

	// the width and height of the part between its source and sink
	private double[] measure(Node part) {
		DecompositionNode info = (DecompositionNode) parts.get(part);
		double[] size = new double[2];
		// Series: the first and last out-edges lead to the two halves. The sink of the first half
		// is the middle node.
		if (info.getType() == 1) {
			double[] first = measure(part.firstOutEdge().target());
			double[] second = measure(part.lastOutEdge().target());
			Node middle = (Node) ((DecompositionNode) parts.get(part.firstOutEdge().target())).getSink();
			size[0] = Math.max(graph.getWidth(middle), Math.max(first[0], second[0]));
			// SPACING is added only beside a half that has height. Example: halves 0 and 40 with a
			// middle of 30 give 0 + 30 + 40 + 20 = 90.
			size[1] = first[1] + graph.getHeight(middle) + second[1] + (first[1] > 0 ? SPACING : 0)
					+ (second[1] > 0 ? SPACING : 0);
		} else if (info.getType() == 2) {
			// Parallel: branches side by side. An edge branch (type 0) measures 0 by 0.
			for (Cursor c = part.successors(); c.ok(); c.next()) {
				double[] branch = measure(c.node());
				// With more than one branch, each slot is at least SPACING wide, leaving room for
				// a column. Example: branches 0 and 50 give 20 + 20 + 50 = 90.
				size[0] += (size[0] > 0 ? SPACING : 0) + (part.outDegree() > 1 ? Math.max(branch[0], SPACING) : branch[0]);
				size[1] = Math.max(size[1], branch[1]);
			}
		}
		// place reads these sizes without measuring again, so measure must run first on the same
		// root.
		sizes.put(part, size);
		return size;
	}

	// puts the part into the box of its size at the given upper left corner
	private void place(Node part, double left, double top) {
		DecompositionNode info = (DecompositionNode) parts.get(part);
		double[] size = (double[]) sizes.get(part);
		if (info.getType() == 1) {
			Node firstPart = part.firstOutEdge().target(), secondPart = part.lastOutEdge().target();
			double[] first = (double[]) sizes.get(firstPart), second = (double[]) sizes.get(secondPart);
			Node middle = (Node) ((DecompositionNode) parts.get(firstPart)).getSink();
			// Both halves and the middle node are centred on the part's vertical centre line.
			double centre = left + size[0] / 2;
			place(firstPart, centre - first[0] / 2, top);
			double y = top + first[1] + (first[1] > 0 ? SPACING : 0);
			graph.setLocation(middle, centre - graph.getWidth(middle) / 2, y);
			place(secondPart, centre - second[0] / 2, y + graph.getHeight(middle) + (second[1] > 0 ? SPACING : 0));
		} else if (info.getType() == 2) {
			double x = left;
			for (Cursor c = part.successors(); c.ok(); c.next()) {
				double[] branch = (double[]) sizes.get(c.node());
				// The same slot width as in measure, so the slots fill the measured width exactly.
				double width = part.outDegree() > 1 ? Math.max(branch[0], SPACING) : branch[0];
				DecompositionNode branchInfo = (DecompositionNode) parts.get(c.node());
				// Only an edge branch with siblings gets a column, at the middle of its slot,
				// spanning the part's whole height.
				if (branchInfo.getType() == 0 && part.outDegree() > 1)
					routeInColumn((Node) branchInfo.getSource(), (Node) branchInfo.getSink(), x + width / 2, top, size[1]);
				// The branch is centred in its slot horizontally and in the part's height
				// vertically.
				place(c.node(), x + (width - branch[0]) / 2, top + (size[1] - branch[1]) / 2);
				x += width + SPACING;
			}
		}
	}

	// the edges from source to sink go down the column at x, from top over the height
	private void routeInColumn(Node source, Node sink, double x, double top, double height) {
		// Every parallel edge from source to sink gets the same two bends, and any bends it had
		// are replaced.
		for (EdgeCursor ec = source.outEdges(); ec.ok(); ec.next())
			if (ec.edge().target() == sink) {
				graph.getEdgeLayout(ec.edge()).clearPoints();
				graph.getEdgeLayout(ec.edge()).addPoint(x, top);
				graph.getEdgeLayout(ec.edge()).addPoint(x, top + height);
			}
	}

	bd getLayoutGraph() {
		return graph;
	}

	boolean considerNodeLabels() {
		return graph.getDataProvider(db.cf) != null;
	}

	boolean considerEdgeLabels() {
		return graph.getDataProvider(db.bf) != null;
	}

	Comparator getEdgeComparator(y_2 node) {
		DataMap comparators = graph.getDataProvider(LayoutFlags.COMPARATOR_KEY);
		// Null when no provider is registered, or when none is stored for the node.
		return comparators == null ? null : (Comparator) comparators.get(node);
	}

	id getLabelPlacer() {
		return labelPlacer;
	}

	void setEdgeChain(y.b.i edge, y.b.b chain) {
		edgeChains.put(edge, chain);
	}

	// places the labels of the edges marked true, those a router took after the layout
	void process(DataMap routedEdges) {
		// Before the first doLayout, graph is null. labels is then null, and the loop ends before
		// ec is used.
		DataMap labels = graph == null ? null : graph.getDataProvider(db.bf);
		for (EdgeCursor ec = graph == null ? null : graph.edges(); labels != null && ec.ok(); ec.next()) {
			r_2[] edgeLabels = (r_2[]) labels.get(ec.edge());
			// Edges not marked true in routedEdges keep their labels where they are.
			for (int i = 0; routedEdges.getBool(ec.edge()) && edgeLabels != null && i < edgeLabels.length; i++)
				labelPlacer.b(graph, edgeLabels[i], nc.e);
		}
	}
}
