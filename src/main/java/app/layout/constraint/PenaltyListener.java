package app.layout.constraint;

import java.util.List;

/**
 * Told by the search of each step from the current segment into the next cell: adds to the list
 * the intervals it wants tried besides the whole common border, each a narrower piece of it.
 */
interface PenaltyListener {
	/**
	 * Only adds to candidates; adding nothing leaves just the whole common border to try.
	 */
	void collectCornerSegments(EdgeSegment current, Cell next, Interval interval, List candidates, LayoutPass pass);
}
