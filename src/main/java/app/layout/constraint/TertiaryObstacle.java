package app.layout.constraint;

/**
 * Obstacles of the third kind, which a path may cross at the tertiary cost of its search; their
 * anchors are owned by a Marker.
 */
class TertiaryObstacle {
	/**
	 * Holds no state; it only marks an owner.
	 */
	static class Marker {
	}
}
