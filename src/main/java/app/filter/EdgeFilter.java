package app.filter;

import y.util.DataProviderAdapter;

/**
 * A test on edges, read as a data map: an edge maps to true, and is contained, when it passes.
 */
public abstract class EdgeFilter extends DataProviderAdapter {
	public abstract boolean accept(Object edge);

	/**
	 * Boxes the test's answer, so a filter can serve as a data provider keyed by edge.
	 */
	public Object get(Object edge) {
		return Boolean.valueOf(accept(edge));
	}

	public boolean contains(Object edge) {
		return accept(edge);
	}
}
