package y.layout;

import y.base.EdgeCursor;
import y.geom.Point;

/**
 * Bundles the edges of a graph when its descriptor is enabled: each edge bends once, at the middle
 * of the line between its end points moved towards the centre of all those middles by the share
 * the strength gives (0 keeps it on the line, 1 puts it on the centre).
 */
public class EdgeBundling {
	private BundleDescriptor descriptor;
	private double strength;

	public void setDescriptor(BundleDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public boolean isEnabled() {
		return descriptor != null && descriptor.isEnabled();
	}

	public void setStrength(double strength) {
		this.strength = strength;
	}

	public void apply(LayoutGraph graph) {
		// With no edges there is nothing to bundle, and the centre below would divide by zero.
		if (!isEnabled() || graph.edgeCount() == 0)
			return;
		double cx = 0, cy = 0;
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Point s = graph.getSourcePointAbs(ec.edge()), t = graph.getTargetPointAbs(ec.edge());
			// Dividing each middle by the count makes the sum the mean of the middles.
			cx += (s.x + t.x) / 2 / graph.edgeCount();
			cy += (s.y + t.y) / 2 / graph.edgeCount();
		}
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Point s = graph.getSourcePointAbs(ec.edge()), t = graph.getTargetPointAbs(ec.edge());
			double mx = (s.x + t.x) / 2, my = (s.y + t.y) / 2;
			Bends bends = graph.getEdgeLayout(ec.edge());
			// Any earlier bends are dropped; each edge keeps exactly one.
			bends.clearPoints();
			// Strength is not clamped. Middle (0,0), centre (10,0), strength 0.5 gives a bend at
			// (5,0); strength 2 goes past the centre to (20,0).
			bends.addPoint(mx + strength * (cx - mx), my + strength * (cy - my));
		}
	}
}
