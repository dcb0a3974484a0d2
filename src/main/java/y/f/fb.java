package y.f;

import y.util.Maps;

/**
 * The map factories under the obfuscated names: c() an edge map, d() a node map, b(values) a
 * node map and c(values) an edge map over an array, b(int[]) a node map and c(int[]) an edge map over an int array, b() a
 * map over any keys.
 */
public class fb extends Maps {
	protected fb() {
	}

	public static y.base.EdgeMap c() {
		return createEdgeMap();
	}

	public static y.base.BooleanMap b() {
		return (y.base.BooleanMap) createHashedMap();
	}

	public static y.b.j d() {
		return createNodeMap();
	}

	// a node map over the array, read at the node's index
	public static y.b.j b(int[] values) {
		return createIntMap(values);
	}

	public static y.b.j b(Object[] values) {
		// An object array map typed for nodes; c(Object[]) gives the same map typed for edges.
		return createObjectMap(values);
	}

	// an edge map over the array, read at the edge's index
	public static y.b.l b(boolean[] values) {
		return createBooleanMap(values);
	}

	// a node map over the array, read at the node's index
	public static y.b.j c(boolean[] values) {
		// The same array map as b(boolean[]), typed for nodes.
		return (y.b.j) createBooleanMap(values);
	}

	// the array maps serve nodes and edges alike: an edge map over the array, read at the edge's index
	public static y.b.l c(Object[] values) {
		return (y.b.l) createObjectMap(values);
	}

	public static y.b.l c(int[] values) {
		// Read at the edge's index, so the array needs a length above the highest edge index.
		return (y.b.l) createIntMap(values);
	}
}
