package y.view;

import org.w3c.dom.Node;

import graph.view.DefaultEdgeLabelModel;
import graph.view.RaylikeNodeLabelModel;

/**
 * The label models of the view in GraphML: _c writes the ray-like node label model and the
 * default edge label model as elements of their names, which hold no more (their parameters, plain
 * numbers, are written by the serializers of values), and reads them back.
 */
public class pd {
	public static class _c implements y.i.c.c.r, y.i.c.b.n {
		private static final String NS = "http://www.yworks.com/xml/graphml";

		public void b(y.i.c.c.b event) {
			Object model = event.f();
			if (model instanceof RaylikeNodeLabelModel || model instanceof DefaultEdgeLabelModel) {
				// Both models write an empty element, so the reader tells them apart by the
				// element's name alone.
				event.c().d(model instanceof RaylikeNodeLabelModel ? "RaylikeNodeLabelModel" : "DefaultEdgeLabelModel", NS).d();
				event.b(true);
			}
		}

		public void b(y.i.c.b.f event) {
			Node node = event.b();
			// Elements outside the namespace are left for other deserializers.
			if (node.getNodeType() != Node.ELEMENT_NODE || !NS.equals(node.getNamespaceURI()))
				return;
			if ("RaylikeNodeLabelModel".equals(node.getLocalName()))
				event.b(new RaylikeNodeLabelModel());
			else if ("DefaultEdgeLabelModel".equals(node.getLocalName()))
				event.b(new DefaultEdgeLabelModel());
		}
	}
}
