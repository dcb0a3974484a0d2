package app.layout.constraint;

import y.geom.Offset;

/**
 * An anchor, under the name obstacles added to a routing run go by; the index makes its anchors
 * as Obstacles.
 */
class Obstacle extends Anchor {
	Obstacle(Offset bounds, Object owner) {
		// Adds nothing to Anchor but its name.
		super(bounds, owner);
	}
}
