package app.layout.constraint;

import y.geom.Offset;
import y.geom.Rect;
import y.layout.Port;

/**
 * Checks a port of an edge end against the box of its node.
 */
class PortChecker {
	private PortChecker() {
	}

	// whether the port is fixed at a point in the box, its border included, placed from the
	// box's centre
	static boolean check(Offset bounds, ObstacleQuery query, Port port, boolean source) {
		// The query and the source flag are not read; a port that is not fixed fails before the
		// box is checked.
		return port.isFixed() && PortEndpointRouter.containsPoint(new Rect(bounds.x, bounds.y, bounds.width, bounds.height), port);
	}
}
