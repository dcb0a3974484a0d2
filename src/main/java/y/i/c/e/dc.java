package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.view.EdgeRealizer;
import y.view.NodeRealizer;
import y.view.kd;

/**
 * Reads the realizer of each node of a view graph (key nodegraphics), by the deserializers, and
 * gives it to the node; hb does the same for edges. A realizer no deserializer reads leaves the
 * node its default one when unknown realizers are to be ignored, and fails the read otherwise.
 */
public class dc implements y.i.c.b.gb {
	private final String scope, type;

	public dc() {
		this("node", "nodegraphics");
	}

	dc(String scope, String type) {
		this.scope = scope;
		this.type = type;
	}

	// whether the key is the one of this data
	public boolean h(Element key) {
		return scope.equals(key.getAttribute("for")) && type.equals(key.getAttribute("yfiles.type"));
	}

	public void b(y.i.c.b.c context, Node data) throws y.i.c.b.ab {
		Node content = y.i.c.b.g.b(data);
		// Empty data reads nothing and leaves the element its default realizer.
		if (content == null)
			return;
		Object element = context.i();
		// The expected type follows the element: nodes (y_2) ask for a node realizer, everything
		// else for an edge realizer.
		Object realizer = context.b(context, content, element instanceof y.b.y_2 ? NodeRealizer.class : EdgeRealizer.class);
		kd view = (kd) context.j();
		// A realizer whose kind does not match its element counts as unknown, just as a null one
		// does.
		if (realizer instanceof NodeRealizer && element instanceof y.b.y_2)
			view.b((y.b.y_2) element, (NodeRealizer) realizer);
		else if (realizer instanceof EdgeRealizer && element instanceof y.b.i)
			view.b((y.b.i) element, (EdgeRealizer) realizer);
		else if (!yb.b(context, "y.io.graphml.input.DeserializationProperties.IGNORE_UNKNOWN_REALIZERS"))
			throw new y.i.c.b.ab("Unknown realizer " + content.getNodeName());
	}

	public void b(y.i.c.b.c context) {
	}

	public y.i.c.b.j b() {
		return y.i.c.b.j.b;
	}
}
