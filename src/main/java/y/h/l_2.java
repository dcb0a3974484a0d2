package y.h;

import y.j.m;

/**
 * The layout of an edge label under the obfuscated names: y() its box.
 */
public interface l_2 {
	m y();
}
