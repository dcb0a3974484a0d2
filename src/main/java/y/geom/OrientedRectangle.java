package y.geom;

/**
 * A box that may be turned: its anchor is the lower left corner as seen by a reader of the box, the
 * up vector (a unit vector) points from the bottom side to the top side, the height runs along it
 * and the width along the right vector (-upY, upX). Up (0, -1) is an upright box.
 */
public class OrientedRectangle implements HasBounds {
	private double anchorX, anchorY, width, height, upX, upY;

	public OrientedRectangle(double anchorX, double anchorY, double width, double height, double upX, double upY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.width = width;
		this.height = height;
		setOrientation(new Point2D(upX, upY));
	}

	public OrientedRectangle(OrientedRectangle box) {
		this(box.anchorX, box.anchorY, box.width, box.height, box.upX, box.upY);
	}

	public double getAnchorX() {
		return anchorX;
	}

	public double getAnchorY() {
		return anchorY;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getUpX() {
		return upX;
	}

	public double getUpY() {
		return upY;
	}

	public Size size() {
		return new Size(width, height);
	}

	// moves the box so that its centre lies at the point
	public void setCenter(double x, double y) {
		// The centre is the anchor plus half the width along the right vector plus half the height
		// along up. Example: anchor (0,10), width 4, height 10 and up (0,-1) give centre (2,5).
		anchorX = x - width / 2 * -upY - height / 2 * upX;
		anchorY = y - width / 2 * upX - height / 2 * upY;
	}

	public Point2D2 getCenter() {
		return new Point2D2(anchorX + width / 2 * -upY + height / 2 * upX, anchorY + width / 2 * upX + height / 2 * upY);
	}

	// gives the box a new size around the same centre
	public void setSize(double width, double height) {
		// The centre is read first, because setCenter already uses the new size.
		Point2D2 center = getCenter();
		this.width = width;
		this.height = height;
		setCenter(center.x, center.y);
	}

	public void translate(double dx, double dy) {
		anchorX += dx;
		anchorY += dy;
	}

	// whether the point lies in the box, on its border too if closed
	public boolean containsPoint(double x, double y, boolean closed) {
		double[] l = toLocal(new Point2D(x, y));
		// Open: the local coordinates must lie strictly between 0 and the size. Closed: the test
		// is contains with eps 0.
		return closed ? contains(this, new Point2D(x, y), 0) : l[0] > 0 && l[0] < width && l[1] > 0 && l[1] < height;
	}

	// the up vector
	public Point2D getOrientation() {
		return new Point2D(upX, upY);
	}

	// turns the box about its anchor to the given up vector, scaled to length 1
	public void setOrientation(Point2D up) {
		// A zero up vector divides 0 by 0, which makes both components NaN.
		double length = Math.hypot(up.x, up.y);
		upX = up.x / length;
		upY = up.y / length;
	}

	// the smallest upright rectangle around the box
	public Offset getBounds() {
		// All four corners are needed, because a turned box may have any of them outermost.
		Point2D2[] c = corners(this);
		double minX = c[0].x, minY = c[0].y, maxX = c[0].x, maxY = c[0].y;
		for (int i = 1; i < 4; i++) {
			minX = Math.min(minX, c[i].x);
			minY = Math.min(minY, c[i].y);
			maxX = Math.max(maxX, c[i].x);
			maxY = Math.max(maxY, c[i].y);
		}
		return new Offset(minX, minY, maxX - minX, maxY - minY);
	}

	public Offset getBoundingBox() {
		return getBounds();
	}

	// the corners in turn: anchor, upper left, upper right, lower right
	public static Point2D2[] corners(OrientedRectangle box) {
		// (wx, wy) is the right vector times the width, and (hx, hy) is the up vector times the
		// height.
		double wx = box.width * -box.upY, wy = box.width * box.upX;
		double hx = box.height * box.upX, hy = box.height * box.upY;
		return new Point2D2[] {new Point2D2(box.anchorX, box.anchorY), new Point2D2(box.anchorX + hx, box.anchorY + hy),
				new Point2D2(box.anchorX + hx + wx, box.anchorY + hy + wy), new Point2D2(box.anchorX + wx, box.anchorY + wy)};
	}

	// whether the box and the rectangle overlap by more than eps on each of the four axes of the two
	public static boolean intersects(OrientedRectangle box, Offset rect, double eps) {
		Point2D2[] c = corners(box);
		// These corners come in a different order than c, but only their minimum and maximum are
		// used.
		Point2D2[] r = {new Point2D2(rect.x, rect.y), new Point2D2(rect.x + rect.width, rect.y), new Point2D2(rect.x, rect.y + rect.height),
				new Point2D2(rect.x + rect.width, rect.y + rect.height)};
		// The separating axis test: two convex boxes miss each other exactly when their
		// projections are apart on one of their edge normals. Two normals come from each box.
		double[][] axes = {{1, 0}, {0, 1}, {box.upX, box.upY}, {-box.upY, box.upX}};
		for (int a = 0; a < axes.length; a++) {
			double min1 = Double.MAX_VALUE, max1 = -Double.MAX_VALUE, min2 = Double.MAX_VALUE, max2 = -Double.MAX_VALUE;
			for (int i = 0; i < 4; i++) {
				double p = c[i].x * axes[a][0] + c[i].y * axes[a][1];
				double q = r[i].x * axes[a][0] + r[i].y * axes[a][1];
				min1 = Math.min(min1, p);
				max1 = Math.max(max1, p);
				min2 = Math.min(min2, q);
				max2 = Math.max(max2, q);
			}
			// An overlap of eps or less counts as none, so at eps 0 boxes that only touch do not
			// intersect.
			if (Math.min(max1, max2) - Math.max(min1, min2) <= eps)
				return false;
		}
		return true;
	}

	// whether the segment runs through the box shrunk by eps on every side
	public static boolean intersectsSegment(OrientedRectangle box, LineSegment segment, double eps) {
		// Clips the parameter range [0, 1] of the segment against the shrunk box, in the box's own
		// axes.
		double[] s = box.toLocal(segment.getStart()), e = box.toLocal(segment.getEnd());
		double from = 0, to = 1;
		double[][] bounds = {{eps, box.width - eps}, {eps, box.height - eps}};
		for (int k = 0; k < 2; k++) {
			double d = e[k] - s[k];
			// A segment parallel to this axis must lie strictly inside the slab, or it misses the
			// box.
			if (d == 0) {
				if (s[k] <= bounds[k][0] || s[k] >= bounds[k][1])
					return false;
				continue;
			}
			// d may be negative, so t1 and t2 are put in order by min and max.
			double t1 = (bounds[k][0] - s[k]) / d, t2 = (bounds[k][1] - s[k]) / d;
			from = Math.max(from, Math.min(t1, t2));
			to = Math.min(to, Math.max(t1, t2));
		}
		// Strict: a segment that touches the shrunk box at a single point does not count.
		return from < to;
	}

	// whether the point lies in the box grown by eps on every side
	public static boolean contains(OrientedRectangle box, Point2D p, double eps) {
		double[] l = box.toLocal(p);
		return l[0] >= -eps && l[0] <= box.width + eps && l[1] >= -eps && l[1] <= box.height + eps;
	}

	// whether anchors, sizes and up vectors differ by at most eps
	public static boolean equalsWithin(OrientedRectangle a, OrientedRectangle b, double eps) {
		return Math.abs(a.anchorX - b.anchorX) <= eps && Math.abs(a.anchorY - b.anchorY) <= eps && Math.abs(a.width - b.width) <= eps
				&& Math.abs(a.height - b.height) <= eps && Math.abs(a.upX - b.upX) <= eps && Math.abs(a.upY - b.upY) <= eps;
	}

	// the point along the right and the up vector, from the anchor
	private double[] toLocal(Point2D p) {
		double dx = p.x - anchorX, dy = p.y - anchorY;
		// Projects the point onto the right vector (-upY, upX) and onto up. Example: anchor
		// (0,10), up (0,-1) and point (1,7) give local (1, 3).
		return new double[] {dx * -upY + dy * upX, dx * upX + dy * upY};
	}
}
