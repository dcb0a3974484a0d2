package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import graph.view.ProxyShapeNodeRealizer;
import y.view.NodeRealizer;

/**
 * Writes and reads proxy realizers (element ProxyShapeNode): besides the state of every realizer,
 * the realizers it holds, each as written by the serializers, in an element Realizers whose
 * attribute active is the index of the delegate (-1 for none).
 */
public class ob extends p {
	public String b() {
		return "ProxyShapeNode";
	}

	public Class c() {
		return ProxyShapeNodeRealizer.class;
	}

	public void c(NodeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		super.c(realizer, writer, context);
		ProxyShapeNodeRealizer proxy = (ProxyShapeNodeRealizer) realizer;
		// Stays -1 when the delegate is none of the held realizers.
		int active = -1;
		// Compared by identity; if the delegate is held more than once, the last index wins.
		for (int k = 0; k < proxy.realizerCount(); k++)
			if (proxy.getRealizer(k) == proxy.getRealizerDelegate())
				active = k;
		writer.d("Realizers", NS).b("active", active);
		for (int k = 0; k < proxy.realizerCount(); k++)
			context.c(proxy.getRealizer(k));
		writer.d();
	}

	public void b(NodeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		super.b(realizer, element, context);
		ProxyShapeNodeRealizer proxy = (ProxyShapeNodeRealizer) realizer;
		Node realizers = y.i.c.b.g.c(element, "Realizers", NS);
		if (realizers == null)
			return;
		// A missing or non-numeric active throws NumberFormatException, since getAttribute gives
		// "" when absent.
		int active = Integer.parseInt(((Element) realizers).getAttribute("active"));
		for (Node child = realizers.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Children that do not read as a graph.view.NodeRealizer are dropped and shift later
			// indexes.
			Object read = context.b(context, child, NodeRealizer.class);
			if (read instanceof graph.view.NodeRealizer) {
				proxy.addRealizer((graph.view.NodeRealizer) read);
				// Compared with the count after each add, so active matches the written index only
				// while every child is read and added.
				if (proxy.realizerCount() - 1 == active)
					proxy.setRealizerDelegate((graph.view.NodeRealizer) read);
			}
		}
	}
}
