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
		// add appends, so lastCell is the cell of this element.
		return lastCell();
	}

	public Object b(m cell) {
		// The cell must be a y.base.ListCell.
		removeCell((ListCell) cell);
		return cell.b();
	}

	// the first cell, or null; the last cell, or null
	public ListCell mf() {
		return firstCell();
	}

	public ListCell if__2() {
		return lastCell();
	}

	// appends the elements of the other list
	public void b(db other) {
		append(other);
	}

	// the first cell holding the element, or null; the element at the index
	public ListCell u(Object o) {
		return cellOf(o);
	}

	public Object d(int index) {
		return elementAt(index);
	}

	// puts the element into a new cell after, or before, the cell
	public ListCell b(Object o, m cell) {
		// The cell must be a y.base.ListCell, as in b(m).
		return insertAfter(o, (ListCell) cell);
	}

	public ListCell c(Object o, m cell) {
		return insertBefore(o, (ListCell) cell);
	}

	// pushes onto and pops off the head, as a stack
	public void s(Object o) {
		// push and pop both work at the head, so the last element pushed comes off first.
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
