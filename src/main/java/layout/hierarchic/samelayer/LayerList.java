package layout.hierarchic.samelayer;

import java.util.ArrayList;

/**
 * The layers of a layered graph, from the first to the last.
 */
public class LayerList {
	private final ArrayList layers = new ArrayList();

	/**
	 * Inserts a new empty layer of the given type at the index and returns it.
	 */
	public Layer insertLayer(byte type, int index) {
		Layer layer = new Layer(type);
		layers.add(index, layer);
		return layer;
	}

	public Layer getLayer(int index) {
		return (Layer) layers.get(index);
	}
}
