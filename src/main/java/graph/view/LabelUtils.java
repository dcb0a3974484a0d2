package graph.view;

import y.base.Cursor;
import y.base.NodeMap;
import y.util.Maps;

/**
 * Helpers of the view's modules.
 */
public class LabelUtils {
	/**
	 * Only static helpers, so no instances.
	 */
	private LabelUtils() {
	}

	// true for the nodes selected now; later changes of the selection do not show
	public static NodeMap selectedNodes(GraphView view) {
		// A new map on each call, which the caller owns.
		NodeMap selected = Maps.createNodeMap();
		for (Cursor c = view.nodes(); c.ok(); c.next())
			selected.setBool(c.node(), view.getNodeRealizer(c.node()).isSelected());
		return selected;
	}
}
