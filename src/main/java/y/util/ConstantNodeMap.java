/*
 * Gives one fixed value for every node; every write throws UnsupportedOperationException, the
 * typed setters passing on to set.
 */
package y.util;

import y.base.NodeMap;

/**
 * A node map that gives one value for every node and takes none.
 */
public class ConstantNodeMap extends DataProviderAdapter implements NodeMap {
	private final Object value;

	private ConstantNodeMap(Object value) {
		this.value = value;
	}

	public static NodeMap create(Object value) {
		return new ConstantNodeMap(value);
	}

	/**
	 * The typed reads follow this value: getBool is true only for Boolean.TRUE, and getDouble
	 * gives 0 for null.
	 */
	public Object get(Object node) {
		return value;
	}

	public void set(Object node, Object value) {
		throw new UnsupportedOperationException("A constant map takes no values");
	}

	public void setInt(Object node, int value) {
		set(node, null);
	}

	public void setDouble(Object node, double value) {
		set(node, null);
	}

	public void setBool(Object node, boolean value) {
		set(node, null);
	}
}
