package y.h;

import y.j.j;
import y.j.m;

/**
 * An edge label model under the obfuscated names: the parameter that puts a label at the box,
 * and the box of a label of the size for a parameter, along the edge's path between its end
 * nodes.
 */
public interface bb {
	Object b(m box, s_2 path, wb source, wb target);

	m b(j size, s_2 path, wb source, wb target, Object parameter);
}
