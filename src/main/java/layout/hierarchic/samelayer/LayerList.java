package layout.hierarchic.samelayer;

import java.util.ArrayList;
import java.util.HashMap;

import y.base.Cursor;
import y.base.Node;

/**
 * The layers of a layered graph, from the first to the last. It knows the layer of each node it
 * holds, so the layer index of a node follows the insertion and removal of layers.
 */
public class LayerList extends y.h.q.b.sb {
	private final ArrayList layers = new ArrayList();
	private final HashMap layerOf = new HashMap();

	/**
	 * Inserts a new empty layer of the given type at the index and returns it.
	 */
	public Layer insertLayer(byte type, int index) {
		Layer layer = new Layer(this, type);
		// Layers from the index on move up one; node indices follow, since they are looked up.
		layers.add(index, layer);
		return layer;
	}

	/**
	 * Removes the layer at the index; its nodes are then in no layer, while the layer keeps them.
	 */
	public void removeLayer(int index) {
		Layer layer = (Layer) layers.remove(index);
		for (Cursor c = layer.getNodes().nodes(); c.ok(); c.next()) {
			// Only entries still pointing at this layer go, so a node since entered elsewhere
			// keeps that layer.
			if (layerOf.get(c.node()) == layer) {
				layerOf.remove(c.node());
			}
		}
	}

	public Layer getLayer(int index) {
		return (Layer) layers.get(index);
	}

	public int size() {
		return layers.size();
	}

	public int c() {
		return size();
	}

	public Layer c(int index) {
		return getLayer(index);
	}

	public Layer b(byte type, int index) {
		return insertLayer(type, index);
	}

	/**
	 * The layer that holds the node, or null.
	 */
	Layer layerOf(Node node) {
		return (Layer) layerOf.get(node);
	}

	void enter(Node node, Layer layer) {
		// A node has at most one entry; a later one replaces it.
		layerOf.put(node, layer);
	}

	int indexOf(Layer layer) {
		return layers.indexOf(layer);
	}
}
