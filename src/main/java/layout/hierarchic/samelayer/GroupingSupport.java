package layout.hierarchic.samelayer;

import app.balloon.BalloonModel;
import y.base.Graph;
import y.base.Node;

/**
 * Tells the steps of the hierarchic layout about the groups of a graph, as the group hierarchy
 * reads them from the graph.
 */
public class GroupingSupport {
	private final BalloonModel hierarchy;

	public GroupingSupport(Graph graph) {
		hierarchy = new BalloonModel(graph);
	}

	public boolean isGroupNode(Node node) {
		return hierarchy.isGroupNode(node);
	}
}
