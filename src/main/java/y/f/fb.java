package y.f;

import y.util.Maps;

/**
 * The map factories under the obfuscated names: c() an edge map, d() a node map.
 */
public class fb extends Maps {
	private fb() {
	}

	public static y.b.l c() {
		return createEdgeMap();
	}

	public static y.b.j d() {
		return createNodeMap();
	}
}
