package y.geom;

import java.util.List;

/**
 * A cursor over the LineSegments of a path, first to last.
 */
public class SegmentCursor {
	private final List segments;
	private int index;

	public SegmentCursor(List segments) {
		this.segments = segments;
	}

	public boolean hasCurrent() {
		return index < segments.size();
	}

	public LineSegment current() {
		return (LineSegment) segments.get(index);
	}

	public void next() {
		index++;
	}
}
