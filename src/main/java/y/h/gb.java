package y.h;

import y.j.m;

/**
 * A node label model under the obfuscated names (y.h.NodeLabelModel): b(box, node) the parameter
 * that puts a label at the box.
 */
public interface gb {
	/**
	 * The parameter is returned as an Object whose kind each model decides.
	 */
	Object b(m box, wb node);
}
