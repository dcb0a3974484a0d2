package app.layout.constraint;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The route of an edge as the obfuscated parts see it: its path b, and for each step of it what
 * the step cost and where it was routed through, as found (b(step)).
 */
class cd extends Cluster {
	final yc b;
	private final HashMap costs = new HashMap();

	cd(PathSegment path) {
		b = path;
		for (Iterator it = path.getSegments().iterator(); it.hasNext();) {
			EdgeSegment step = (EdgeSegment) it.next();
			costs.put(step, new rd(step.cost, step.getInterval() == null ? null : new fb(step.getInterval())));
		}
	}

	rd b(v step) {
		return (rd) costs.get(step);
	}
}
