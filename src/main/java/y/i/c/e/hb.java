package y.i.c.e;

import org.w3c.dom.Element;

/**
 * Reads the realizer of each edge of a view graph (key edgegraphics) and gives it to the edge.
 */
public class hb extends dc {
	public hb() {
		super("edge", "edgegraphics");
	}

	/**
	 * Recognizes only keys for edges whose type is edgegraphics.
	 */
	public boolean f(Element key) {
		return h(key);
	}
}
