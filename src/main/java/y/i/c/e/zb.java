package y.i.c.e;

import org.w3c.dom.Element;

/**
 * (De)serializes binary data (byte[]) as the base64 text of an element Bytes.
 */
public class zb extends rb {
	public zb() {
		super(byte[].class, "Bytes");
	}

	void b(Object value, y.i.c.c.i out) {
		// Base64 on a single line, as y.i.c.k writes it.
		out.b(y.i.c.k.b((byte[]) value));
	}

	Object b(Element element) {
		return y.i.c.k.b(element.getTextContent());
	}
}
