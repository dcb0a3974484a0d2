package y.i.c.e;

import y.view.EdgeRealizer;

/**
 * Reads edges drawn as splines (element SplineEdge, with the content of a polyline edge) as
 * polyline edge realizers through the same points; writes none, there being no realizer of its
 * kind here.
 */
public class ec extends v {
	public String b() {
		return "SplineEdge";
	}

	/**
	 * Never writes, so realizers come from this element only by reading.
	 */
	public boolean b(EdgeRealizer realizer, y.i.c.c.e context) {
		return false;
	}
}
