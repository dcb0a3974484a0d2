package y.j;

import y.b.db;
import y.geom.CollisionDetector;

/**
 * Finds the pairs of objects whose bounding boxes meet, borders included, under the obfuscated
 * names.
 */
public class e {
	private e() {
	}

	/**
	 * Told of each pair found.
	 */
	public interface _f {
		void b(Object first, Object second);
	}

	// tells the listener once of each pair of the objects, each a d, whose boxes meet, borders
	// included; the one further left comes first
	public static void b(db items, _f listener) {
		// Every item must be a d, and every box an l, or the casts throw. Pairs reach the listener
		// as plain objects.
		CollisionDetector.sweep(items.toArray(), item -> ((d) item).b(), (a, b) -> l.c((l) a, (l) b), listener::b);
	}
}
