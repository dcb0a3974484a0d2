package y.i.c.e;

import y.view.PolyLineEdgeRealizer;

/**
 * Writes and reads polyline edge realizers (element PolyLineEdge).
 */
public class v extends t {
	public String b() {
		return "PolyLineEdge";
	}

	/**
	 * Also the class that qb, r and u read their curves into.
	 */
	public Class c() {
		return PolyLineEdgeRealizer.class;
	}
}
