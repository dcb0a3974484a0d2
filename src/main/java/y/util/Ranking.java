package y.util;

import java.util.Comparator;

/**
 * Orders objects by a rank a subclass gives them, the lowest first.
 */
public abstract class Ranking implements Comparator {
	public abstract int rank(Object o);

	public int compare(Object o1, Object o2) {
		// The ranks are compared rather than subtracted, so ranks near the int limits cannot
		// overflow.
		return DoubleUtils.compare(rank(o1), rank(o2));
	}
}
