package layout.hierarchic.samelayer;

import y.layout.LayoutGraph;

/**
 * The layering step of the hierarchic layout: fills the nodes of the graph into layers.
 */
public interface LayerAssigner {
	/**
	 * Adds the layers of the graph, with their nodes, to the layer list.
	 */
	void assignLayers(LayoutGraph graph, Layers layers, LayoutData data);
}
