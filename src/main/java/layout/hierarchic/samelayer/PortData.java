package layout.hierarchic.samelayer;

import y.base.EdgeList;
import y.base.Node;
import y.base.Node2;

/**
 * The data of a node: the layer it lies in, its sequence level and its type.
 */
public class PortData extends y.h.q.b.oc {
	private final Node node;
	private final LayerList layers;
	private Level level;
	private byte type;
	private Node2 relatedNode;

	PortData(Node node, LayerList layers) {
		this.node = node;
		this.layers = layers;
	}

	/**
	 * The index of the layer the node lies in, or -1.
	 */
	public int getLayer() {
		// Looked up on each call, so the index follows layers inserted or removed since.
		Layer layer = layers.layerOf(node);
		return layer == null ? -1 : layer.index();
	}

	public int rank() {
		return getLayer();
	}

	/**
	 * The level that orders the node within its layer, or null.
	 */
	public Level getRank() {
		// Returns the level, while rank() returns the layer index.
		return level;
	}

	public Level level() {
		return getRank();
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * The type of the node: 0 for a normal node; 12 and 13 for the nodes of a segment that
	 * belongs to the related node.
	 */
	public byte getType() {
		return type;
	}

	public Node2 getRelatedNode() {
		return relatedNode;
	}

	public void setType(byte type, Node2 relatedNode) {
		this.type = type;
		// Stays null until setType is called.
		this.relatedNode = relatedNode;
	}

	public int h() {
		return getLayer();
	}

	// the position of the node in its layer, from 0, or -1
	public int f() {
		Layer layer = layers.layerOf(node);
		// A linear search in the layer's node list.
		return layer == null ? -1 : layer.getNodes().indexOf(node);
	}

	// the first cell of a list of the node's edges, and their number
	public y.b.m o() {
		// Builds a new edge list on every call.
		return new EdgeList(node.edges()).firstCell();
	}

	public int b() {
		return node.degree();
	}

	public Level k() {
		return getRank();
	}

	public void b(Object level) {
		setLevel((Level) level);
	}
}
