package y.view;

import java.awt.geom.Line2D;

import y.b.db;
import y.geom.Point2D2;
import y.h.l_2;
import y.h.s_2;
import y.h.wb;
import y.j.h;
import y.j.j;
import y.j.m;
import y.j.n;
import y.layout.PlacedLabelCandidate;

/**
 * The edge label model of places along the segments of an edge's path (from the source node's
 * centre through the bends to the target node's centre, moved by the end points). A parameter
 * (_b) tells the segment (f(): counted from 0 at the source end, from -1 at the target end when
 * negative), the ratio along it and the side (d(): 0 on the path, 1 left of it, 2 right of it,
 * looking along the edge); a label beside the path keeps DISTANCE from it. With rotation (eb())
 * a label lies along its segment, otherwise it stays upright. c(box, ...) is b(box, ...) under the
 * name the label drag calls.
 */
public class uc implements y.h.bb {
	private static final double DISTANCE = 2;
	// where along each segment the candidates lie
	private static final double[] RATIOS = { 0, 0.25, 0.5, 0.75, 1 };

	private final boolean rotated;

	public uc(boolean rotated) {
		this.rotated = rotated;
	}

	/**
	 * A place along the path: f() the segment, d() the side, c() the angle of the segment (radians,
	 * clockwise on the screen), g() the segment itself (null for a parameter made without a path).
	 */
	public static class _b {
		private final int segment;
		private final double ratio;
		private final byte side;
		private final double angle;
		private final h line;

		_b(int segment, double ratio, byte side, double angle, h line) {
			this.segment = segment;
			this.ratio = ratio;
			this.side = side;
			this.angle = angle;
			this.line = line;
		}

		public int f() {
			return segment;
		}

		public byte d() {
			return side;
		}

		public double c() {
			return angle;
		}

		public h g() {
			return line;
		}
	}

	public boolean eb() {
		return rotated;
	}

	// the middle of the first segment, on the path
	public _b b() {
		return new _b(0, 0.5, (byte) 0, 0, null);
	}

	public m b(j size, s_2 path, wb source, wb target, Object parameter) {
		_b p = parameter instanceof _b ? (_b) parameter : b();
		n[] points = points(path, source, target);
		int k = Math.max(0, Math.min(points.length - 2, p.segment < 0 ? p.segment + points.length - 1 : p.segment));
		return place(size.hh, size.gh, points[k], points[k + 1], p.ratio, p.side);
	}

	// the parameter nearest to the box, on the side the box lies on
	public Object b(m box, s_2 path, wb source, wb target) {
		return nearest(box, points(path, source, target), (byte) -1);
	}

	public Object c(m box, s_2 path, wb source, wb target) {
		return b(box, path, source, target);
	}

	// the parameter nearest to the box for a label of the realizer: mode 0 keeps the side of the
	// hint, any other mode takes the side the box lies on
	public _b b(m box, EdgeRealizer er, _b hint, byte mode) {
		return nearest(box, points(er, er.xd(), er.qc()), mode == 0 && hint != null ? hint.side : (byte) -1);
	}

	// the places of a label of the size of the label's box: on each segment, on each side, at each
	// of RATIOS
	public db b(l_2 label, s_2 path, wb source, wb target) {
		m box = label.y();
		n[] points = points(path, source, target);
		db candidates = new db();
		for (int k = 0; k < points.length - 1; k++)
			for (byte side = 0; side < 3; side++)
				for (int r = 0; r < RATIOS.length; r++)
					candidates.add(new PlacedLabelCandidate(place(box.ze(), box.we(), points[k], points[k + 1], RATIOS[r], side),
							new _b(k, RATIOS[r], side, angle(points[k], points[k + 1]), new h(points[k], points[k + 1])), null, 0));
		return candidates;
	}

	private static n[] points(s_2 path, wb source, wb target) {
		n[] points = new n[path.ic() + 2];
		points[0] = new n(source.d() + source.c() / 2 + path.jc().x, source.b() + source.e() / 2 + path.jc().y);
		for (int k = 0; k < path.ic(); k++)
			points[k + 1] = path.h(k);
		points[points.length - 1] = new n(target.d() + target.c() / 2 + path.kc().x, target.b() + target.e() / 2 + path.kc().y);
		return points;
	}

	private static double angle(n s, n t) {
		return Math.atan2(t.y - s.y, t.x - s.x);
	}

	// the box of the size at the ratio along the segment, on the side
	private m place(double width, double height, n s, n t, double ratio, byte side) {
		double a = angle(s, t), ux = Math.cos(a), uy = Math.sin(a);
		double extent = rotated ? height / 2 : (Math.abs(uy) * width + Math.abs(ux) * height) / 2;
		double offset = side == 0 ? 0 : (side == 1 ? 1 : -1) * (DISTANCE + extent);
		m box = rotated ? new m(0, 0, width, height, uy, -ux) : new m(0, 0, width, height, 0, -1);
		box.i(new n(s.x + ratio * (t.x - s.x) + uy * offset, s.y + ratio * (t.y - s.y) - ux * offset));
		return box;
	}

	// the place on the segment nearest to the box's centre; side -1 takes the side the centre lies
	// on (on the path within half the box's height)
	private _b nearest(m box, n[] points, byte side) {
		Point2D2 c = box.getCenter();
		int best = 0;
		for (int k = 1; k < points.length - 1; k++)
			if (Line2D.ptSegDist(points[k].x, points[k].y, points[k + 1].x, points[k + 1].y, c.x, c.y) < Line2D.ptSegDist(
					points[best].x, points[best].y, points[best + 1].x, points[best + 1].y, c.x, c.y))
				best = k;
		n s = points[best], t = points[best + 1];
		double dx = t.x - s.x, dy = t.y - s.y, length2 = dx * dx + dy * dy;
		double ratio = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((c.x - s.x) * dx + (c.y - s.y) * dy) / length2));
		if (side < 0) {
			double left = length2 == 0 ? 0 : ((c.x - s.x) * dy - (c.y - s.y) * dx) / Math.sqrt(length2);
			side = Math.abs(left) <= box.we() / 2 ? 0 : (byte) (left > 0 ? 1 : 2);
		}
		return new _b(best, ratio, side, angle(s, t), new h(s, t));
	}
}
