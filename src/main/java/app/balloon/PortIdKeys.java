package app.balloon;

/**
 * Keys of the data maps that give an edge's port ids: edges with the same id at a node share
 * the point where they meet it.
 */
public class PortIdKeys {
	// edge -> id of its port at the source, edge -> id of its port at the target
	public static final Object SOURCE_PORT_ID = "app.balloon.PortIdKeys.SOURCE_PORT_ID";
	public static final Object TARGET_PORT_ID = "app.balloon.PortIdKeys.TARGET_PORT_ID";

	/**
	 * Holds only the keys; the private constructor keeps it from being instantiated.
	 */
	private PortIdKeys() {
	}
}
