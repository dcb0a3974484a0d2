package app.tree.placement;

import java.awt.geom.Rectangle2D;

/**
 * A subtree shape in a placer's turned frame, under the names the group placement uses; the
 * placers' views are of this kind.
 */
class SubtreeLayout extends TreeLayoutData {
	/**
	 * The frame stays unset until setBounds or setLimits is called, since translate alone does not
	 * set it, and an unset frame is not applied.
	 */
	private final Frame frame = new Frame();

	SubtreeLayout(LoopGuard.Side side, NodeSequencer.NodeShape shape) {
		super(side, shape);
	}

	SubtreeLayout(LoopGuard.Side side, NodeSequencer.NodeShape shape, double frameX, double frameY) {
		super(side, shape, frameX, frameY);
	}

	void addChild(SubtreeLayout child) {
		add(child);
	}

	Rectangle2D getBounds() {
		// The bounds come from the borders' extent, not from the node box.
		return new Rectangle2D.Double(getMinX(), getMinY(), getMaxX() - getMinX(), getMaxY() - getMinY());
	}

	// a rectangle that joins the shape's extent when it is turned back into a shape
	Frame getFrame() {
		return frame;
	}

	double getOffsetX() {
		return getOriginX();
	}

	double getOffsetY() {
		return getOriginY();
	}

	void setAnchor(double x, double y) {
		setOrigin(x, y);
	}

	y.geom.Interval getBorder(int border) {
		return getBorderLine(border);
	}

	double getTop() {
		return getMinY();
	}

	double getBottom() {
		return getMaxY();
	}

	double getHeight() {
		return getMaxY() - getMinY();
	}

	void normalize() {
		updateBounds();
	}

	NodeSequencer.NodeShape toNodeShape() {
		NodeSequencer.NodeShape shape = super.toNodeShape();
		// The frame's corners are turned into the graph's frame, and min and abs restore a proper
		// rectangle because a turn may swap or flip the corners. The rectangle joins the shape's
		// borders and replaces its extent.
		if (frame.set) {
			double[] p = toGraph(frame.minX, frame.minY), q = toGraph(frame.maxX, frame.maxY);
			shape.setBounds(Math.min(p[0], q[0]), Math.min(p[1], q[1]), Math.abs(q[0] - p[0]), Math.abs(q[1] - p[1]));
		}
		return shape;
	}

	/**
	 * A rectangle given by its smallest and largest x and y.
	 */
	static class Frame {
		private double minX, maxX, minY, maxY;
		private boolean set;

		void setBounds(double minX, double maxX, double minY, double maxY) {
			this.minX = minX;
			this.maxX = maxX;
			this.minY = minY;
			this.maxY = maxY;
			set = true;
		}

		void setLimits(double minX, double maxX, double minY, double maxY) {
			setBounds(minX, maxX, minY, maxY);
		}

		void translate(double dx, double dy) {
			minX += dx;
			maxX += dx;
			minY += dy;
			maxY += dy;
		}
	}
}
