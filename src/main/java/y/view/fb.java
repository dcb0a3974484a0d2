/*
 * Writes a node port to GraphML as a NodePort element with its width, height and, when it has one,
 * its configuration name, and builds a new port back from such an element; the writer marks the
 * event handled, the reader passes over any other node.
 */
package y.view;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Node ports in GraphML: _c writes a port as an element NodePort (width, height, the name of its
 * configuration) and reads it back.
 */
public class fb {
	public static class _c implements y.i.c.c.r, y.i.c.b.n {
		private static final String NS = "http://www.yworks.com/xml/graphml";

		public void b(y.i.c.c.b event) {
			// Other values are left unhandled so other writers can take them.
			if (!(event.f() instanceof graph.view.NodePort))
				return;
			graph.view.NodePort port = (graph.view.NodePort) event.f();
			y.i.c.c.i writer = event.c().d("NodePort", NS).b("width", port.getWidth()).b("height", port.getHeight());
			if (port.getConfiguration() != null)
				writer.c("configuration", port.getConfiguration());
			writer.d();
			event.b(true);
		}

		public void b(y.i.c.b.f event) {
			Node node = event.b();
			if (node.getNodeType() != Node.ELEMENT_NODE || !"NodePort".equals(node.getLocalName()) || !NS.equals(node.getNamespaceURI()))
				return;
			Element element = (Element) node;
			// Width and height must be present, since an empty attribute makes parseDouble throw
			// NumberFormatException.
			graph.view.NodePort port = new graph.view.NodePort(Double.parseDouble(element.getAttribute("width")),
					Double.parseDouble(element.getAttribute("height")));
			// DOM gives an empty string for a missing attribute, so a port written without a
			// configuration gets none set.
			if (element.getAttribute("configuration").length() > 0)
				port.setConfiguration(element.getAttribute("configuration"));
			event.b(port);
		}
	}
}
