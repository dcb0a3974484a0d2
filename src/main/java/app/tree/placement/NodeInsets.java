package app.tree.placement;

import java.util.Arrays;

/**
 * A table of ints by index, for the slot-balancing node layouters; an entry not set holds
 * Integer.MAX_VALUE.
 */
class NodeInsets {
	private final int[] values;

	NodeInsets(int size) {
		values = new int[size];
		// Every entry starts unset at Integer.MAX_VALUE, so offsetFor with any smaller value
		// passes over it.
		Arrays.fill(values, Integer.MAX_VALUE);
	}

	// beyond the table, Integer.MAX_VALUE
	int get(int index) {
		return index >= 0 && index < values.length ? values[index] : Integer.MAX_VALUE;
	}

	void set(int index, int value) {
		// Unlike get, an index outside the table throws ArrayIndexOutOfBoundsException here.
		values[index] = value;
	}

	int size() {
		return values.length;
	}

	int limit() {
		return values.length;
	}

	// the first index whose value is at most the given one, else the size
	int offsetFor(int value) {
		for (int i = 0; i < values.length; i++)
			if (values[i] <= value)
				return i;
		return values.length;
	}
}
