package y.h;

import y.j.m;
import y.layout.EdgeOwner;

/**
 * The layout of an edge label under the obfuscated names: y() is its box; y.layout.EdgeLabelLayout
 * and y.layout.Label are ones.
 */
public interface l_2 extends y.layout.LabelLayout, EdgeOwner {
	/**
	 * The box as an oriented rectangle, with an anchor and an up vector.
	 */
	m y();
}
