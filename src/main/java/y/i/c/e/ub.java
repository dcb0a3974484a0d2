package y.i.c.e;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import y.view.kd;

/**
 * Reads plain text data declared for all elements (a key for all of attr.type string) as the text
 * of the first label of each node and edge of a view graph that has such data.
 */
public class ub implements y.i.c.b.gb {
	// whether the key's values are strings
	public boolean b(NamedNodeMap attributes) {
		Node type = attributes.getNamedItem("attr.type");
		// Keys of any other attr.type, or none, are not read here.
		return type != null && "string".equals(type.getNodeValue());
	}

	public void b(y.i.c.b.c context, Node data) {
		kd view = (kd) context.j();
		Object element = context.i();
		// Trimmed, so white space around the text in the file never reaches the label.
		String text = data.getTextContent().trim();
		// Data of any other kind of element is ignored.
		if (element instanceof y.b.y_2)
			view.b((y.b.y_2) element, text);
		else if (element instanceof y.b.i)
			view.b((y.b.i) element, text);
	}

	public void b(y.i.c.b.c context) {
	}

	public y.i.c.b.j b() {
		return y.i.c.b.j.b;
	}
}
