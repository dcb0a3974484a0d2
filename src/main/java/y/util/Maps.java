/*
 * Builds node and edge maps in two ways: IndexMap reads and writes an array slot at the key's
 * index, and HashedMap keeps values in a java.util.Map keyed by the object. The array factories
 * wrap the caller's array without copying it, so writes through the map change that array.
 */
package y.util;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.BooleanMap;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.base.ObjectMap;
import y.base.DataSink;
import y.base.DataStore;
import y.base.NodeState;

/**
 * Maps over the nodes or edges of a graph, backed by an array read at the element's index.
 */
public class Maps {
	protected Maps() {
	}

	public static NodeMap createObjectMap(Object[] values) {
		return new IndexMap(values);
	}

	public static NodeMap createNodeMap(int[] values) {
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

	public static NodeMap createNodeMap() {
		return new HashedMap();
	}

	public static EdgeMap createEdgeMap() {
		return new HashedMap();
	}

	public static ObjectMap createHashedMap() {
		return new HashedMap();
	}

	public static ObjectMap createObjectMap() {
		return createHashedMap();
	}

	public static NodeMap createIntMap(int[] values) {
		return new IndexMap(values);
	}

	// a map over any keys that keeps its values in the given map
	public static EdgeMap createDataMap(Map values) {
		// The given map is kept, not copied, so the caller and this map share entries.
		return new HashedMap(values);
	}

	/**
	 * A map over any keys; a key without a value reads as null, 0 or false.
	 */
	static class HashedMap extends DataProviderAdapter implements NodeMap, EdgeMap, ObjectMap, BooleanMap, DataSink, NodeState, DataStore {
		private final Map values;

		HashedMap() {
			this(new HashMap());
		}

		HashedMap(Map values) {
			this.values = values;
		}

		public Object get(Object key) {
			return values.get(key);
		}

		public void set(Object key, Object value) {
			values.put(key, value);
		}

		public void setInt(Object key, int value) {
			values.put(key, Integer.valueOf(value));
		}

		public void setDouble(Object key, double value) {
			values.put(key, Double.valueOf(value));
		}

		public void setBool(Object key, boolean value) {
			values.put(key, Boolean.valueOf(value));
		}
	}

	/**
	 * A map whose values are the entries of an array of objects or primitives.
	 */
	static class IndexMap implements NodeMap, EdgeMap {
		private final Object array;
		private final boolean boxed;

		IndexMap(Object array) {
			this.array = array;
			// Object arrays hold boxed values, so typed reads cast and typed writes box; primitive
			// arrays go through the java.lang.reflect.Array accessors, which widen where allowed,
			// such as an int[] read by getDouble.
			this.boxed = array instanceof Object[];
		}

		/**
		 * Any key that is not a Node is cast to Edge, so other keys fail with ClassCastException;
		 * an index past the array end throws.
		 */
		private static int index(Object key) {
			return key instanceof Node ? ((Node) key).index() : ((Edge) key).index();
		}

		public Object get(Object key) {
			return Array.get(array, index(key));
		}

		public int getInt(Object key) {
			// Truncates toward zero, so 2.7 reads as 2 and -2.7 as -2.
			return (int) getDouble(key);
		}

		public double getDouble(Object key) {
			// A boolean[] cannot widen to double, so reading one here throws
			// IllegalArgumentException.
			return boxed ? ((Number) get(key)).doubleValue() : Array.getDouble(array, index(key));
		}

		public boolean getBool(Object key) {
			return boxed ? ((Boolean) get(key)).booleanValue() : Array.getBoolean(array, index(key));
		}

		public void set(Object key, Object value) {
			// On a primitive array the value is unwrapped and must fit the component type, else
			// IllegalArgumentException.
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
