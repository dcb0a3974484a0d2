package y.base;

/**
 * Values bound to the edges of a graph.
 */
public interface EdgeMap extends DataMap {
	void set(Object key, Object value);

	void setInt(Object key, int value);

	void setDouble(Object key, double value);

	void setBool(Object key, boolean value);
}
