package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.view.EdgeRealizer;
import y.view.NodeRealizer;
import y.view.kd;

/**
 * Reads the defaults of a view graph (key viewdefaults): the realizers its new nodes and edges
 * copy.
 */
public class db extends dc {
	public db() {
		super("graph", "viewdefaults");
	}

	/**
	 * Recognizes only keys for the graph whose type is viewdefaults.
	 */
	public boolean g(Element key) {
		return h(key);
	}

	public void b(y.i.c.b.c context, Node data) throws y.i.c.b.ab {
		kd view = (kd) context.j();
		// Either default may be absent or of the wrong kind; the view then keeps its current
		// default realizer.
		Object realizer = d.content(data, "DefaultNodeRealizer", NodeRealizer.class, context);
		if (realizer instanceof NodeRealizer)
			view.b((NodeRealizer) realizer);
		realizer = d.content(data, "DefaultEdgeRealizer", EdgeRealizer.class, context);
		if (realizer instanceof EdgeRealizer)
			view.b((EdgeRealizer) realizer);
	}
}
