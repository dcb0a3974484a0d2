package y.geom;

import java.util.Collection;

/**
 * Reports the pairs of BoxProviders whose boxes meet, borders included (the sweep of
 * CollisionDetector).
 */
public class IntersectionSweep {
	private IntersectionSweep() {
	}

	public static void findIntersections(Collection items, IntersectionHandler handler) {
		// Distance zero means touching or overlapping, so boxes that share only a border are
		// reported. Items that are not BoxProviders fail the cast.
		CollisionDetector.sweep(items.toArray(), item -> ((BoxProvider) item).getBox(),
				(a, b) -> ((Offset) a).distanceTo((Offset) b) == 0, handler::onIntersection);
	}

	/**
	 * Told of each pair found.
	 */
	public interface IntersectionHandler {
		void onIntersection(Object first, Object second);
	}
}
