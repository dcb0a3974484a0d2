package y.i.c.b;

import java.util.EventObject;

import org.w3c.dom.Element;

/**
 * An element of a node or edge is being read: b() the element, c() the read context (its i() the
 * node or edge once made).
 */
public class d extends EventObject {
	private final Element element;
	private final c context;

	/**
	 * The reader hands the same event to both the open and the read call of one node.
	 */
	public d(Object source, Element element, c context) {
		super(source);
		this.element = element;
		this.context = context;
	}

	public Element b() {
		return element;
	}

	public c c() {
		return context;
	}
}
