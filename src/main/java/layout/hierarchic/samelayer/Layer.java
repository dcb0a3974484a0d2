package layout.hierarchic.samelayer;

import y.base.Cursor;
import y.base.Node;
import y.base.NodeList2;
import y.layout.grid.GridColumn;

/**
 * One layer of a layered graph: its nodes in their order.
 */
public class Layer extends y.h.q.b.rb {
	private final LayerList owner;
	private final byte type;
	private NodeList2 nodes = new NodeList2();
	private GridColumn column;

	Layer(LayerList owner, byte type) {
		this.owner = owner;
		this.type = type;
	}

	/**
	 * Appends the node to the layer.
	 */
	public void add(Node node) {
		nodes.add(node);
		// Adding the node to another layer later replaces this entry in the owner.
		owner.enter(node, this);
	}

	public NodeList2 getNodes() {
		return nodes;
	}

	public NodeList2 nodes() {
		return getNodes();
	}

	/**
	 * Makes the list the nodes of the layer, in its order.
	 */
	public void setNodes(NodeList2 nodes) {
		// The list is kept as given; nodes of the replaced list keep their entry in the owner.
		this.nodes = nodes;
		for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
			owner.enter(c.node(), this);
		}
	}

	/**
	 * The position of the layer in its list, from 0.
	 */
	public int index() {
		// -1 once the layer is removed from its list.
		return owner.indexOf(this);
	}

	public int d() {
		return index();
	}

	public byte f() {
		return type;
	}

	public void b(y.b.y_2 node) {
		add((Node) node);
	}

	public NodeList2 c() {
		return getNodes();
	}

	public void b(y.b.z nodes) {
		setNodes((NodeList2) nodes);
	}

	/**
	 * Sets the grid column the layer lies in.
	 */
	public void setColumn(GridColumn column) {
		this.column = column;
	}
}
