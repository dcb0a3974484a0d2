package app.layout.constraint;

import java.util.List;

/**
 * A PenaltyListener under the obfuscated names.
 */
interface jc extends PenaltyListener {
	void b(v current, w next, fb interval, List candidates, uc pass);

	default void collectCornerSegments(EdgeSegment current, Cell next, Interval interval, List candidates, LayoutPass pass) {
		// Both casts need the search's own v and fb objects; anything else throws
		// ClassCastException.
		b((v) current, next, (fb) interval, candidates, pass);
	}
}
