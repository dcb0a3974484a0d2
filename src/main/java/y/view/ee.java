package y.view;

import java.util.EventObject;

/**
 * A value a view graph sends its listeners: b() the value, getSource() the graph.
 */
public class ee extends EventObject {
	private final Object value;

	/**
	 * EventObject rejects a null source, so the graph must not be null.
	 */
	public ee(kd graph, Object value) {
		super(graph);
		this.value = value;
	}

	public Object b() {
		return value;
	}
}
