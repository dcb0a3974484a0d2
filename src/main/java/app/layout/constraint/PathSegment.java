package app.layout.constraint;

import java.util.ArrayList;

/**
 * A path the search found: its segments, from the start cell to the target cell.
 */
class PathSegment {
	private final ArrayList segments;

	PathSegment(ArrayList segments) {
		this.segments = segments;
	}

	ArrayList getSegments() {
		return segments;
	}
}
