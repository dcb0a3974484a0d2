package y.geom;

import y.base.PointList;

/**
 * Finds the pairs of objects whose bounding boxes meet, borders included.
 */
public class Intersections {
	private Intersections() {
	}

	/**
	 * Told of each pair found.
	 */
	public interface Listener {
		void intersect(Object first, Object second);
	}

	// tells the listener once of each pair of the items, each a HasBounds; the one further left
	// comes first
	public static void find(PointList items, Listener listener) {
		// Offset.meets rejects boxes of negative size, so an item with such bounds is never
		// paired.
		CollisionDetector.sweep(items.toArray(), item -> ((HasBounds) item).getBounds(), (a, b) -> Offset.meets((Offset) a, (Offset) b),
				listener::intersect);
	}
}
