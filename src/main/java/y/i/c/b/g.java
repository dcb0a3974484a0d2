package y.i.c.b;

import org.w3c.dom.Node;

/**
 * Walks the DOM of a GraphML document.
 */
public class g {
	// the content of an element: its first child element, else its first text that is not blank
	public static Node b(Node element) {
		Node text = null;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			// An element is returned even after a text was found, so mixed content gives the
			// element.
			if (child.getNodeType() == Node.ELEMENT_NODE)
				return child;
			// Only the first text that is not blank is kept; trim makes indentation count as
			// blank.
			if (text == null && child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0)
				text = child;
		}
		return text;
	}

	// the first child element of the name in the namespace, null if there is none
	public static Node c(Node element, String name, String namespace) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getLocalName()) && namespace.equals(child.getNamespaceURI()))
				return child;
		return null;
	}
}
