package app.layout.constraint;

import y.geom.Offset;

/**
 * An obstacle of the routing: a box and the owner it stands for, such as a node.
 */
class Anchor {
	private final Offset bounds;
	private final Object owner;

	Anchor(Offset bounds, Object owner) {
		this.bounds = bounds;
		this.owner = owner;
	}

	Offset getBounds() {
		return bounds;
	}

	Object getOwner() {
		return owner;
	}
}
