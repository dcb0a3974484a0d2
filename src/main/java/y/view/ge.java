package y.view;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The edge label model of places along the path (uc) in GraphML: _d writes the model (element
 * SegmentEdgeLabelModel, whether it turns its labels) and its parameters (element
 * SegmentEdgeLabelModelParameter: segment, ratio, side, angle) and reads them back.
 */
public class ge {
	public static class _d implements y.i.c.c.r, y.i.c.b.n {
		private static final String NS = "http://www.yworks.com/xml/graphml";

		public void b(y.i.c.c.b event) {
			if (event.f() instanceof uc) {
				event.c().d("SegmentEdgeLabelModel", NS).b("rotated", ((uc) event.f()).eb()).d();
				event.b(true);
			} else if (event.f() instanceof uc._b) {
				uc._b place = (uc._b) event.f();
				// The side is written as an int and read back with Byte.parseByte, so it must stay
				// within -128 to 127.
				event.c().d("SegmentEdgeLabelModelParameter", NS).b("segment", place.f()).b("ratio", place.ratio()).b("side", (int) place.d())
						.b("angle", place.c()).d();
				event.b(true);
			}
		}

		public void b(y.i.c.b.f event) {
			Node node = event.b();
			// Elements outside the namespace are left for other deserializers.
			if (node.getNodeType() != Node.ELEMENT_NODE || !NS.equals(node.getNamespaceURI()))
				return;
			Element element = (Element) node;
			// A missing rotated attribute reads as empty, which Boolean.valueOf takes as false. A
			// parameter read back has no segment line, so its g() is null.
			if ("SegmentEdgeLabelModel".equals(node.getLocalName()))
				event.b(new uc(Boolean.valueOf(element.getAttribute("rotated")).booleanValue()));
			else if ("SegmentEdgeLabelModelParameter".equals(node.getLocalName()))
				event.b(new uc._b(Integer.parseInt(element.getAttribute("segment")), Double.parseDouble(element.getAttribute("ratio")),
						Byte.parseByte(element.getAttribute("side")), Double.parseDouble(element.getAttribute("angle")), null));
		}
	}
}
