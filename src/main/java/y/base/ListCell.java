package y.base;

/**
 * A cell of a {@link PointList}, holding one element.
 */
public class ListCell extends y.b.m {
	Object info;
	/**
	 * Null at the list's ends; both stay set after removal, so a cursor can move on.
	 */
	ListCell prev;
	ListCell next;
	// set once the cell is removed from its list; a cursor standing on it moves on by next
	boolean removed;

	/**
	 * Package-private: only the lists of this package make cells.
	 */
	ListCell(Object info) {
		this.info = info;
	}

	public Object getInfo() {
		return info;
	}

	public void setInfo(Object info) {
		this.info = info;
	}

	public Object getData() {
		return info;
	}

	// the next and the previous cell of the list, or null at its ends
	public ListCell succ() {
		return next;
	}

	public ListCell pred() {
		return prev;
	}

	public Object value() {
		return info;
	}

	public Object getValue() {
		return info;
	}

	// the next cell of the list, or null at its end
	public ListCell next() {
		return next;
	}

	public Object b() {
		return info;
	}

	public ListCell c() {
		return prev;
	}

	public ListCell d() {
		return next;
	}
}
