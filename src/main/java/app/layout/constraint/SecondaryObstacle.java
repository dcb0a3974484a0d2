package app.layout.constraint;

/**
 * Obstacles of the second kind, which a path may cross at the secondary cost of its search; their
 * anchors are owned by a Marker.
 */
class SecondaryObstacle {
	/**
	 * Holds no state; it only marks an owner.
	 */
	static class Marker {
	}
}
