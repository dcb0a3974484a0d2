package y.util;

import y.base.Graph;
import y.base.NodeMap;

/**
 * The component hider under the name the constraint layerer uses: one partition of the nodes is
 * shown at a time.
 */
public class PartitionHider extends ComponentHider {
	public PartitionHider(Graph graph, NodeMap partition) {
		super(graph, partition);
	}

	public void showOnly(Object id) {
		// Every other partition is hidden; only the one with this id stays shown.
		showComponent(id);
	}
}
