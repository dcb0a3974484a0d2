package y.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

/**
 * Smooths a polyline path: b(path) rounds each bend with a curve from the middle of the segment
 * before it to the middle of the segment after it.
 */
public final class le {
	private le() {
	}

	public static GeneralPath b(GeneralPath path) {
		ArrayList points = new ArrayList();
		double[] c = new double[6];
		for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
			it.currentSegment(c);
			// Only the first pair of coordinates of each segment is kept as a point.
			points.add(new double[] { c[0], c[1] });
		}
		GeneralPath smooth = new GeneralPath(path.getWindingRule());
		// An empty path gives an empty path with the same winding rule.
		if (points.isEmpty())
			return smooth;
		double[] p = (double[]) points.get(0);
		smooth.moveTo(p[0], p[1]);
		// For points A, B, C this gives a line to the middle of AB, a curve through B to the
		// middle of BC, then a line to C. With two points the loop does not run and the result is
		// the straight line.
		for (int i = 1; i < points.size() - 1; i++) {
			double[] bend = (double[]) points.get(i), next = (double[]) points.get(i + 1);
			smooth.lineTo((p[0] + bend[0]) / 2, (p[1] + bend[1]) / 2);
			smooth.quadTo(bend[0], bend[1], (bend[0] + next[0]) / 2, (bend[1] + next[1]) / 2);
			p = bend;
		}
		p = (double[]) points.get(points.size() - 1);
		smooth.lineTo(p[0], p[1]);
		return smooth;
	}
}
