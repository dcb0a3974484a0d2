package layout.hierarchic.samelayer;

import app.balloon.BalloonModel;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/**
 * Tells the steps of the hierarchic layout about the groups of a graph, as the group hierarchy
 * reads them from the graph.
 */
public class GroupingSupport implements SubgraphInfo {
	private final Graph graph;
	private BalloonModel hierarchy;

	public GroupingSupport(Graph graph) {
		this.graph = graph;
		init();
	}

	/**
	 * Reads the group hierarchy from the graph again.
	 */
	public void init() {
		hierarchy = new BalloonModel(graph);
	}

	/**
	 * Whether the graph has grouping data.
	 */
	public boolean isActive() {
		// Asks the graph, not the stored hierarchy, so the answer does not wait for init.
		return BalloonModel.isGrouped(graph);
	}

	public boolean isGroupNode(Node node) {
		return hierarchy.isGroupNode(node);
	}

	public boolean contains(Edge edge) {
		// An edge counts as inside a group when its two ends share an ancestor.
		return hierarchy.getCommonAncestor(edge.source(), edge.target()) != null;
	}

	public void dispose() {
		hierarchy.dispose();
	}
}
