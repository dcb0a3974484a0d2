/*
 * Each nested class pairs one Java type with one element name in the GraphML namespace, and the
 * shared write and read handlers below do the matching, so a subclass only writes and reads the
 * element's content. Writing takes a value only when it is an instance of that type, and reading
 * takes a node only when it is an element with that local name and namespace. The static color
 * methods give a hex text form that the Color entry uses.
 */
package y.i.c.e;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Simple values in GraphML: the text forms of colors (b(color), c(text)), and the (de)serializers
 * of the values a realizer's style properties and other entries hold, each an element of the
 * GraphML namespace named after the value's type: _i strings (the text), _h integers, _b booleans,
 * _g doubles, _d longs, _k floats (the attribute value), _j colors (value), _e fonts (family, size,
 * style).
 */
public abstract class rb implements y.i.c.c.r, y.i.c.b.n {
	static final String NS = "http://www.yworks.com/xml/graphml";

	/**
	 * Matched with isInstance, so instances of subclasses of this type are written too.
	 */
	private final Class type;
	private final String name;

	rb(Class type, String name) {
		this.type = type;
		this.name = name;
	}

	// #rrggbb, or #rrggbbaa when not opaque; null is "none"
	public static String b(Color color) {
		if (color == null)
			return "none";
		// The mask drops alpha from getRGB, which is appended apart: red at alpha 128 gives
		// "#FF0000" plus "80", so "#FF000080".
		String text = String.format("#%06X", color.getRGB() & 0xFFFFFF);
		return color.getAlpha() == 255 ? text : text + String.format("%02X", color.getAlpha());
	}

	public static Color c(String text) {
		// Mirrors b(null), so null, "none" and empty text all read back as null.
		if (text == null || text.length() == 0 || "none".equals(text))
			return null;
		// Expects a leading character before six hex digits: "#FF000080" gives rgb 0xFF0000 and
		// alpha 0x80 = 128, and without the last two digits alpha is 255.
		int rgb = Integer.parseInt(text.substring(1, 7), 16);
		return new Color(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, text.length() > 7 ? Integer.parseInt(text.substring(7, 9), 16) : 255);
	}

	abstract void b(Object value, y.i.c.c.i out);

	abstract Object b(Element element);

	public void b(y.i.c.c.b event) {
		if (type.isInstance(event.f())) {
			y.i.c.c.i out = event.c().d(name, NS);
			b(event.f(), out);
			out.d();
			event.b(true);
		}
	}

	public void b(y.i.c.b.f event) {
		Node node = event.b();
		// getLocalName is null for nodes parsed without namespace awareness, so such nodes never
		// match.
		if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getLocalName()) && NS.equals(node.getNamespaceURI()))
			event.b(b((Element) node));
	}

	public static final class _i extends rb {
		public _i() {
			super(String.class, "String");
		}

		void b(Object value, y.i.c.c.i out) {
			out.b((String) value);
		}

		Object b(Element element) {
			// getTextContent joins the text of all descendants.
			return element.getTextContent();
		}
	}

	public static final class _h extends rb {
		public _h() {
			super(Integer.class, "Integer");
		}

		void b(Object value, y.i.c.c.i out) {
			out.c("value", value.toString());
		}

		Object b(Element element) {
			return Integer.valueOf(element.getAttribute("value"));
		}
	}

	public static final class _b extends rb {
		public _b() {
			super(Boolean.class, "Boolean");
		}

		void b(Object value, y.i.c.c.i out) {
			out.c("value", value.toString());
		}

		Object b(Element element) {
			// Any value other than "true" in any letter case reads as false, a missing attribute
			// included.
			return Boolean.valueOf(element.getAttribute("value"));
		}
	}

	public static final class _g extends rb {
		public _g() {
			super(Double.class, "Double");
		}

		void b(Object value, y.i.c.c.i out) {
			out.c("value", value.toString());
		}

		Object b(Element element) {
			return Double.valueOf(element.getAttribute("value"));
		}
	}

	public static final class _d extends rb {
		public _d() {
			super(Long.class, "Long");
		}

		void b(Object value, y.i.c.c.i out) {
			out.c("value", value.toString());
		}

		Object b(Element element) {
			return Long.valueOf(element.getAttribute("value"));
		}
	}

	public static final class _k extends rb {
		public _k() {
			super(Float.class, "Float");
		}

		void b(Object value, y.i.c.c.i out) {
			out.c("value", value.toString());
		}

		Object b(Element element) {
			return Float.valueOf(element.getAttribute("value"));
		}
	}

	public static final class _j extends rb {
		public _j() {
			super(Color.class, "Color");
		}

		void b(Object value, y.i.c.c.i out) {
			out.c("value", b((Color) value));
		}

		Object b(Element element) {
			return c(element.getAttribute("value"));
		}
	}

	public static final class _e extends rb {
		public _e() {
			super(Font.class, "Font");
		}

		void b(Object value, y.i.c.c.i out) {
			Font font = (Font) value;
			out.c("family", font.getFamily()).b("size", font.getSize()).b("style", font.getStyle());
		}

		Object b(Element element) {
			// Font's constructor takes the style before the size, the reverse of the written
			// attribute order, so style 3 (bold italic) and size 12 must not be swapped.
			return new Font(element.getAttribute("family"), Integer.parseInt(element.getAttribute("style")), Integer.parseInt(element.getAttribute("size")));
		}
	}
}
