package y.b;

import y.base.ListCell;
import y.base.ListCursor;
import y.base.ObjectCursor;
import y.base.PointList;

/**
 * A list of points under the obfuscated member names.
 */
public class db extends PointList {
	public db() {
	}

	public db(ObjectCursor c) {
		super(c);
	}

	public ListCursor cf() {
		return cursor();
	}

	// adds the element at the end and gives its cell; takes the cell out again and gives its element
	public ListCell v(Object o) {
		add(o);
		return lastCell();
	}

	public Object b(m cell) {
		removeCell((ListCell) cell);
		return cell.b();
	}

	// the first cell, or null
	public ListCell mf() {
		return firstCell();
	}

	// appends the elements of the other list
	public void b(db other) {
		append(other);
	}

	// pushes onto and pops off the head, as a stack
	public void s(Object o) {
		push(o);
	}

	public Object df() {
		return pop();
	}

	// the first and the last element
	public Object hf() {
		return first();
	}

	public Object jf() {
		return last();
	}
}
