package y.h;

import y.j.m;
import y.layout.EdgeOwner;

/**
 * The layout of an edge label (y.layout.Label) under the obfuscated names: y() is its box.
 */
public interface l_2 extends EdgeOwner {
	m y();
}
