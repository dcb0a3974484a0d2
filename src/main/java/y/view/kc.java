package y.view;

import java.beans.PropertyChangeEvent;

/**
 * A property change of a view graph or one of its elements (the source): b() the graph.
 */
public class kc extends PropertyChangeEvent {
	private final kd graph;

	public kc(kd graph, Object source, String property, Object oldValue, Object newValue) {
		// The source may be an element and not the graph, so the graph is kept apart.
		super(source, property, oldValue, newValue);
		this.graph = graph;
	}

	public kd b() {
		return graph;
	}
}
