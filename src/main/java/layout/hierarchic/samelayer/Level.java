package layout.hierarchic.samelayer;

import y.util.DoubleUtils;

/**
 * A sequence level: nodes of one layer are ordered by the values of their levels. The index is
 * the position of the value among the distinct values in use.
 */
public class Level extends y.h.q.b.h {
	private final int value;
	private int index;

	public Level(int value) {
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public int index() {
		return getIndex();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int compareTo(Object o) {
		// Only value orders levels; two levels of one value compare equal, whatever their index.
		return DoubleUtils.compare(value, ((Level) o).value);
	}
}
