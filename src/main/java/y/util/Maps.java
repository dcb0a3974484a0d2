package y.util;

import java.lang.reflect.Array;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;

/**
 * Maps over the nodes or edges of a graph, backed by an array read at the element's index.
 */
public class Maps {
	private Maps() {
	}

	public static NodeMap createObjectMap(Object[] values) {
		return new IndexMap(values);
	}

	public static NodeMap createDoubleMap(double[] values) {
		return new IndexMap(values);
	}

	public static EdgeMap createEdgeDoubleMap(double[] values) {
		return new IndexMap(values);
	}

	public static EdgeMap createBooleanMap(boolean[] values) {
		return new IndexMap(values);
	}

	/**
	 * A map whose values are the entries of an array of objects or primitives.
	 */
	static class IndexMap implements NodeMap, EdgeMap {
		private final Object array;
		private final boolean boxed;

		IndexMap(Object array) {
			this.array = array;
			this.boxed = array instanceof Object[];
		}

		private static int index(Object key) {
			return key instanceof Node ? ((Node) key).index() : ((Edge) key).index();
		}

		public Object get(Object key) {
			return Array.get(array, index(key));
		}

		public int getInt(Object key) {
			return (int) getDouble(key);
		}

		public double getDouble(Object key) {
			return boxed ? ((Number) get(key)).doubleValue() : Array.getDouble(array, index(key));
		}

		public boolean getBool(Object key) {
			return boxed ? ((Boolean) get(key)).booleanValue() : Array.getBoolean(array, index(key));
		}

		public void set(Object key, Object value) {
			Array.set(array, index(key), value);
		}

		public void setInt(Object key, int value) {
			if (boxed)
				set(key, Integer.valueOf(value));
			else
				Array.setInt(array, index(key), value);
		}

		public void setDouble(Object key, double value) {
			if (boxed)
				set(key, Double.valueOf(value));
			else
				Array.setDouble(array, index(key), value);
		}

		public void setBool(Object key, boolean value) {
			if (boxed)
				set(key, Boolean.valueOf(value));
			else
				Array.setBoolean(array, index(key), value);
		}
	}
}
