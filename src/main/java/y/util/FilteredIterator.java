/*
 * Holds one accepted element ahead: advance skips elements the filter rejects, hasNext reads the
 * flag it sets, and next returns the held element, then looks further.
 */
package y.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import y.base.DataMap;

/**
 * The elements of another iterator for which a filter (a data map) gives true.
 */
public class FilteredIterator implements Iterator {
	private final Iterator it;
	private final DataMap filter;
	private Object next;
	private boolean hasNext;

	public FilteredIterator(Iterator it, DataMap filter) {
		this.it = it;
		this.filter = filter;
		advance();
	}

	private void advance() {
		hasNext = false;
		while (!hasNext && it.hasNext()) {
			next = it.next();
			hasNext = filter.getBool(next);
		}
	}

	public boolean hasNext() {
		return hasNext;
	}

	public Object next() {
		if (!hasNext)
			throw new NoSuchElementException();
		Object o = next;
		// The filter is asked about later elements during this call, before the caller gets o.
		advance();
		return o;
	}
}
