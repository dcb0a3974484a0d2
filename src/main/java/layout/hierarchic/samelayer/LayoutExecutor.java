package layout.hierarchic.samelayer;

import layout.orthogonal.Layerer;
import y.base.Cursor;
import y.base.EdgeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Runs a layerer as the layering step of the hierarchic layout.
 */
public class LayoutExecutor {
	private final Layerer layerer;

	public LayoutExecutor(Layerer layerer) {
		this.layerer = layerer;
	}

	/**
	 * Inserts, before the layers the list holds, one layer for each layer the layerer finds, with
	 * its nodes in graph order. Nodes the layerer leaves without a layer, such as the group nodes
	 * some layerers skip, stay out. Edges the layerer reverses stay reversed.
	 */
	public void execute(LayoutGraph graph, LayerList layers, LayoutData data) {
		NodeMap layerMap = graph.createNodeMap();
		// The layerer's list of reversed edges is not kept; the edges stay reversed in the graph.
		int count = layerer.doLayering(graph, layerMap, new EdgeList());
		for (int i = 0; i < count; i++) {
			// Inserting at 0, 1, ... places the new layers ahead of the old ones, in layerer
			// order.
			layers.insertLayer((byte) 0, i);
		}
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			if (layerMap.get(c.node()) != null) {
				layers.getLayer(layerMap.getInt(c.node())).add(c.node());
			}
		}
		graph.disposeNodeMap(layerMap);
	}
}
