package y.b;

import y.base.GraphEvent;

/**
 * A graph event under the obfuscated name.
 */
public class d extends GraphEvent {
	public d(Object source, byte type, Object data) {
		// Only passes the arguments on; the type codes are GraphEvent's.
		super(source, type, data);
	}
}
