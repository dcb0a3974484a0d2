package layout.hierarchic.samelayer;

import y.layout.LayoutGraph;

/**
 * The layering step under the name the layerers that allow nodes in one layer use.
 */
public interface SameLayerHost extends LayerAssigner {
	void layoutWithSupport(LayoutGraph graph, LayerList layers, LayoutData data);

	default void assignLayers(LayoutGraph graph, Layers layers, LayoutData data) {
		// Layers is a LayerList, so the list passes through unchanged.
		layoutWithSupport(graph, layers, data);
	}
}
