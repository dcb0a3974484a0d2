package graph.view;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * The edge paths of a painting pass within its bounds, for painters that mark where edges cross
 * (GraphPainter.getHintPath). Mode 0 collects none.
 */
public class PathGeometry {
	private final int mode;
	private final ArrayList segments = new ArrayList();
	private final Rectangle2D.Double bounds = new Rectangle2D.Double();

	public PathGeometry(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void clear() {
		// Only the segments go; mode and bounds stay.
		segments.clear();
	}

	// the corners of the area whose segments are kept
	public void setBounds(double minX, double minY, double maxX, double maxY) {
		// The frame is built from a diagonal, so corners given in either order give the same box.
		bounds.setFrameFromDiagonal(minX, minY, maxX, maxY);
	}

	public void addSegment(double x1, double y1, double x2, double y2) {
		// A segment that does not touch the bounds is dropped.
		if (bounds.intersectsLine(x1, y1, x2, y2))
			segments.add(new Line2D.Double(x1, y1, x2, y2));
	}
}
