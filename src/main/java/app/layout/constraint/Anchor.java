package app.layout.constraint;

import y.geom.Offset;
import y.geom.Rect;

/**
 * An obstacle of the routing: a box and the owner it stands for, such as a node. A path may not
 * cross it, unless a cost model priced it (BalloonPlacer): then crossing into one of its cells
 * costs that price.
 */
class Anchor {
	private final Offset bounds;
	private final Object owner;
	// the price of crossing into a cell of it, NaN where it may not be crossed
	double cost = Double.NaN;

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

	Rect b() {
		return new Rect(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	Object c() {
		return owner;
	}
}
