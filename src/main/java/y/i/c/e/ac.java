package y.i.c.e;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Element;

import graph.view.Cluster;
import graph.view.LineType;

/**
 * The line of a realizer in GraphML: the text forms of arrows (b(arrow), c(name): the name of
 * their constant in graph.view.Cluster, lower case), and the (de)serializers of line types (_c:
 * element LineType with width and style) and arrows (_b: element Arrow with its type).
 */
public class ac {
	public static String b(Cluster arrow) {
		// Matches public static fields by identity, so the name written is the constant's field
		// name; an arrow held by no constant is written as none.
		Field[] fields = Cluster.class.getFields();
		for (int k = 0; k < fields.length; k++)
			try {
				if (Modifier.isStatic(fields[k].getModifiers()) && fields[k].get(null) == arrow)
					return fields[k].getName().toLowerCase();
			} catch (IllegalAccessException e) {
				// public fields only
			}
		return "none";
	}

	// an unknown name gives no arrow
	public static Cluster c(String name) {
		try {
			// Upper-casing undoes the lower-casing in b, so every constant round-trips; a null
			// name throws and also gives NONE.
			Object arrow = Cluster.class.getField(name.toUpperCase()).get(null);
			return arrow instanceof Cluster ? (Cluster) arrow : Cluster.NONE;
		} catch (Exception e) {
			return Cluster.NONE;
		}
	}

	public static final class _c extends rb {
		public _c() {
			super(LineType.class, "LineType");
		}

		void b(Object value, y.i.c.c.i out) {
			LineType type = (LineType) value;
			out.b("width", (int) type.getLineWidth()).b("style", (int) type.getLineStyle());
		}

		Object b(Element element) {
			// Style is parsed as a byte, so it must lie in -128..127; a missing or non-numeric
			// attribute throws NumberFormatException.
			return LineType.getLineType(Integer.parseInt(element.getAttribute("width")), Byte.parseByte(element.getAttribute("style")));
		}
	}

	public static final class _b extends rb {
		public _b() {
			super(Cluster.class, "Arrow");
		}

		void b(Object value, y.i.c.c.i out) {
			out.c("type", ac.b((Cluster) value));
		}

		Object b(Element element) {
			return ac.c(element.getAttribute("type"));
		}
	}
}
