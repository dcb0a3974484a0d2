package y.base;

import java.util.EventObject;

/**
 * A change of a graph, told to its listeners: its type (0 a node was created, 1 an edge was
 * created, 5 an edge removed; PRE_EVENT and POST_EVENT open and close a batch of changes) and
 * what it concerns.
 */
public class GraphEvent extends EventObject {
	// an edge left the graph; its data is the edge
	public static final byte EDGE_REMOVAL = 5;
	public static final byte PRE_EVENT = 12;
	public static final byte POST_EVENT = 13;

	/**
	 * For PRE_EVENT and POST_EVENT, Graph passes null data; EDGE_REMOVAL carries the edge, already
	 * out of the graph.
	 */
	private final byte type;
	private final Object data;

	public GraphEvent(Object source, byte type, Object data) {
		super(source);
		this.type = type;
		this.data = data;
	}

	public byte getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
