package app.layout.constraint;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The route of an edge under the obfuscated names: its path b, and for each step of it what the
 * step was when the path was found (b(step)): a start has no interval.
 */
class cd extends Cluster {
	private static final rd START = new rd(0, null, 0, null);

	final yc b;
	private final HashMap steps = new HashMap();

	cd(PathSegment path) {
		b = path;
		for (Iterator it = path.getSegments().iterator(); it.hasNext();) {
			v step = (v) it.next();
			// A step without its own h() maps to the shared START entry.
			steps.put(step, step.h() != null ? step.h() : START);
		}
	}

	/**
	 * Null for a step that was not in the path at construction.
	 */
	rd b(v step) {
		return (rd) steps.get(step);
	}
}
