package y.h.q.b;

import layout.hierarchic.samelayer.LayerAssigner;
import layout.hierarchic.samelayer.Layers;
import layout.hierarchic.samelayer.LayoutData;
import y.h.bd;
import y.layout.LayoutGraph;

/**
 * The layering step under the obfuscated names: b(graph, layers, data) is its assignLayers.
 */
public interface vd extends LayerAssigner {
	void b(bd graph, sb layers, db data);

	/**
	 * The library calls assignLayers; implementers write b, which receives the arguments
	 * unchanged.
	 */
	default void assignLayers(LayoutGraph graph, Layers layers, LayoutData data) {
		b(graph, layers, data);
	}
}
