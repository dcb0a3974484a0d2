package y.i.c.c;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes XML into a DOM node (a document, or an element of one), which javax.xml.transform then
 * turns into text: d(name, namespace) opens an element inside the one open now, b(name, value)
 * gives that one an attribute, d() closes it. Each gives the writer back, so calls chain.
 */
public class i {
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	private final Document document;
	private Node open;

	public i(Node parent) {
		document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		open = parent;
	}

	// an element of the namespace: it takes the prefix the namespace has where it is written, or
	// declares the namespace as the default one
	public i d(String name, String namespace) {
		String prefix = open.lookupPrefix(namespace);
		Element element = document.createElementNS(namespace, prefix == null ? name : prefix + ":" + name);
		if (prefix == null && !namespace.equals(open.lookupNamespaceURI(null)))
			element.setAttributeNS(XMLNS, "xmlns", namespace);
		open.appendChild(element);
		open = element;
		return this;
	}

	public i b(String name, double value) {
		((Element) open).setAttribute(name, String.valueOf(value));
		return this;
	}

	public i b(String name, int value) {
		((Element) open).setAttribute(name, String.valueOf(value));
		return this;
	}

	public i d() {
		open = open.getParentNode();
		return this;
	}
}
