package y.h;

import y.b.i;
import y.b.y_2;
import y.j.m;

/**
 * Adds, removes and makes the labels of a layout graph's nodes and edges for a layout: b() the
 * graph; b and c add and remove a label; the others make a label with a box of the given size,
 * placed by the given model or by the graph's default one.
 */
public interface v {
	bd b();

	/**
	 * The adders, removers and makers come in node and edge forms picked by the owner's type, so a
	 * null owner needs a cast.
	 */
	void b(y_2 owner, rb label);

	void c(y_2 owner, rb label);

	rb b(y_2 owner, m size);

	rb b(y_2 owner, m size, gb model);

	void b(i owner, l_2 label);

	void c(i owner, l_2 label);

	l_2 b(i owner, m size);

	l_2 b(i owner, m size, bb model, b_2 placement);
}
