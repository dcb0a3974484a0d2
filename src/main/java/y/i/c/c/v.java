package y.i.c.c;

import java.util.EventObject;

/**
 * The element of a node, edge or graph is open: b() the write context, whose d() is the element's
 * node, edge or graph.
 */
public class v extends EventObject {
	private final e context;

	/**
	 * The same event goes to every listener in turn.
	 */
	public v(Object source, e context) {
		super(source);
		this.context = context;
	}

	public e b() {
		return context;
	}
}
