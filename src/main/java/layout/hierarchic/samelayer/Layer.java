package layout.hierarchic.samelayer;

import y.base.Node;
import y.base.NodeList2;

/**
 * One layer of a layered graph: its nodes in their order.
 */
public class Layer {
	private final byte type;
	private final NodeList2 nodes = new NodeList2();

	Layer(byte type) {
		this.type = type;
	}

	/**
	 * Appends the node to the layer.
	 */
	public void add(Node node) {
		nodes.add(node);
	}
}
