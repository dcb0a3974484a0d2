package y.base;

/**
 * A change of a graph, told to its listeners: the kind of change (its type) and the element it
 * concerns (its data).
 */
public class GraphEvent {
	// an edge left the graph; its data is the edge
	public static final int EDGE_REMOVAL = 5;

	private final int type;
	private final Object data;

	public GraphEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
