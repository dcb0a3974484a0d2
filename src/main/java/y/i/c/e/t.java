package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import graph.view.LineType;
import y.geom.Point;
import y.view.EdgeRealizer;

/**
 * The edge realizer serializers (y.i.c.e.l): one writes and reads the realizers of the class c()
 * as the element b() of the GraphML namespace, prefix y. The content is the realizer's state: Path
 * (its end points relative to the node centres, sx sy tx ty, and a Point x y for each bend),
 * LineStyle (color, width, style), Arrows (source, target) and its labels (through the
 * serializers; the first read replacing the realizer's own labels). f() is the serializer of last
 * resort: it takes any edge realizer, written and read as a polyline edge.
 */
public abstract class t implements l {
	static final String NS = rb.NS;

	private static l fallback;

	public static l f() {
		if (fallback == null)
			fallback = new v() {
				public boolean b(EdgeRealizer realizer, y.i.c.c.e context) {
					return true;
				}
			};
		return fallback;
	}

	public abstract String b();

	public abstract Class c();

	public String d() {
		return "y";
	}

	public String e() {
		return NS;
	}

	public boolean b(EdgeRealizer realizer, y.i.c.c.e context) {
		// Exact class, not instanceof: subclasses fall to f().
		return realizer.getClass() == c();
	}

	public void b(EdgeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
	}

	public void c(EdgeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		graph.view.EdgeRealizer r = (graph.view.EdgeRealizer) realizer;
		// Bends are children of Path, so Path stays open until after the loop.
		writer.d("Path", NS).b("sx", r.getSourcePoint().x).b("sy", r.getSourcePoint().y).b("tx", r.getTargetPoint().x).b("ty", r.getTargetPoint().y);
		for (int k = 0; k < r.bendCount(); k++)
			writer.d("Point", NS).b("x", r.getBend(k).getX()).b("y", r.getBend(k).getY()).d();
		writer.d();
		writer.d("LineStyle", NS).c("color", rb.b(r.getLineColor())).b("width", (int) r.getLineType().getLineWidth())
				.b("style", (int) r.getLineType().getLineStyle()).d();
		writer.d("Arrows", NS).c("source", ac.b(r.getSourceArrow())).c("target", ac.b(r.getTargetArrow())).d();
		for (int k = 0; k < r.labelCount(); k++)
			context.c(r.getLabel(k));
	}

	public boolean b(Node element, y.i.c.b.c context) {
		return element.getNodeType() == Node.ELEMENT_NODE && b().equals(element.getLocalName()) && e().equals(element.getNamespaceURI());
	}

	public EdgeRealizer c(Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		try {
			return (EdgeRealizer) c().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new y.i.c.b.ab("Cannot make a " + c().getName(), e);
		}
	}

	public void b(EdgeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		graph.view.EdgeRealizer r = (graph.view.EdgeRealizer) realizer;
		boolean labels = false;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE || !NS.equals(child.getNamespaceURI()))
				continue;
			Element e = (Element) child;
			String name = e.getLocalName();
			if ("Path".equals(name)) {
				// Points are set and bends cleared only when Path is present; otherwise the
				// realizer keeps its own path.
				r.setSourcePoint(new Point(p.number(e, "sx"), p.number(e, "sy")));
				r.setTargetPoint(new Point(p.number(e, "tx"), p.number(e, "ty")));
				r.clearBends();
				// Point is matched by local name in any namespace; text between points has no
				// local name and is skipped.
				for (Node point = e.getFirstChild(); point != null; point = point.getNextSibling())
					if ("Point".equals(point.getLocalName()))
						r.appendBend(p.number((Element) point, "x"), p.number((Element) point, "y"));
			} else if ("LineStyle".equals(name)) {
				r.setLineColor(rb.c(e.getAttribute("color")));
				// Style is parsed as a byte, so written values must fit one.
				r.setLineType(LineType.getLineType(Integer.parseInt(e.getAttribute("width")), Byte.parseByte(e.getAttribute("style"))));
			} else if ("Arrows".equals(name)) {
				r.setSourceArrow(ac.c(e.getAttribute("source")));
				r.setTargetArrow(ac.c(e.getAttribute("target")));
			} else if ("EdgeLabel".equals(name)) {
				// The realizer's own labels are cleared once, at the first EdgeLabel; later labels
				// are added.
				while (!labels && r.labelCount() > 0)
					r.removeLabel(r.getLabel(0));
				labels = true;
				// A label that reads as null is dropped.
				Object label = context.b(context, child, y.view.EdgeLabel.class);
				if (label != null)
					r.addLabel((graph.view.EdgeLabel) label);
			}
		}
	}
}
