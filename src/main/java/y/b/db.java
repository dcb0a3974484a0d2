package y.b;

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

	public ObjectCursor cf() {
		return cursor();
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
