package app.layout.constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * A path the search found: its segments, from the start cell to the target cell. Each segment
 * knows the one after it (EdgeSegment.to).
 */
class PathSegment extends yc {
	private final ArrayList segments;

	PathSegment(ArrayList segments) {
		this.segments = segments;
		// Links each segment to the one after it; the last keeps whatever next it had. The list is
		// kept as given, so later changes to it show here.
		for (int i = 0; i + 1 < segments.size(); i++)
			((EdgeSegment) segments.get(i)).next = (EdgeSegment) segments.get(i + 1);
	}

	ArrayList getSegments() {
		return segments;
	}

	ArrayList segments() {
		return getSegments();
	}

	EdgeSegment getSegment(int index) {
		return (EdgeSegment) segments.get(index);
	}

	EdgeSegment segmentAt(int index) {
		return getSegment(index);
	}

	int getSegmentCount() {
		return segments.size();
	}

	int count() {
		return getSegmentCount();
	}

	List b() {
		return segments;
	}

	v b(int index) {
		return (v) segments.get(index);
	}

	/**
	 * Replaces the entry in place; the next links set in the constructor are not updated.
	 */
	void b(int index, v step) {
		segments.set(index, step);
	}

	int b(v step) {
		return segments.indexOf(step);
	}

	int d() {
		return getSegmentCount();
	}
}
