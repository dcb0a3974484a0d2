package y.i.c.e;

import y.view.ShapeNodeRealizer;

/**
 * Writes and reads shape node realizers (element ShapeNode).
 */
public class b extends p {
	/**
	 * The element name written and matched when reading, so it must stay ShapeNode.
	 */
	public String b() {
		return "ShapeNode";
	}

	public Class c() {
		return ShapeNodeRealizer.class;
	}
}
