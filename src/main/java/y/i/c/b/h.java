package y.i.c.b;

import org.w3c.dom.Element;

/**
 * A key of a GraphML document looking for its input handler: d() the key element, b() whether a
 * provider (t) has handed it one already, b(handler) hands it one.
 */
public class h {
	private final Element key;
	private gb handler;

	public h(Element key) {
		this.key = key;
	}

	public Element d() {
		return key;
	}

	public boolean b() {
		return handler != null;
	}

	/**
	 * Every provider is asked, so a later provider's handler replaces an earlier one.
	 */
	public void b(gb handler) {
		this.handler = handler;
	}

	gb c() {
		return handler;
	}
}
