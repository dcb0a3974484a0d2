package app.layout.constraint;

import java.util.ArrayList;

/**
 * A path the search found: its segments, from the start cell to the target cell.
 */
class PathSegment extends yc {
	private final ArrayList segments;

	PathSegment(ArrayList segments) {
		this.segments = segments;
	}

	ArrayList getSegments() {
		return segments;
	}

	EdgeSegment getSegment(int index) {
		return (EdgeSegment) segments.get(index);
	}

	int getSegmentCount() {
		return segments.size();
	}
}
