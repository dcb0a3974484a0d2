package app.layout.constraint;

import java.util.Arrays;
import java.util.List;

import y.geom.Point2D;

/**
 * The measures a routing run weighs paths by. As the penalties of a search, in units of path
 * length: what a bend costs, what a unit of length costs, what reaching an end node too near its
 * corner costs, what a first or last segment shorter than its least length costs, what crossing a
 * label costs (the obstacles of the third kind the cluster placement weighs, owned by
 * TertiaryObstacle.Marker, cost that too), what crossing into a cell of a node costs (where the
 * cluster placement lets a path cross one) and one of a secondary obstacle (owned by
 * SecondaryObstacle.Marker; not weighed by default), a step against the monotony of its edge, and
 * a step off the route of its edge group. As the measures of an edge's path
 * (EdgeInfo.getMetrics): the lengths of its longest, average and median segment, of its first and
 * last segment, and the horizontal and vertical distance of its ends.
 */
class LayoutMetrics extends m {
	private final double bendCost;
	/**
	 * These costs are in units of path length; the default node crossing cost of 100, for example,
	 * weighs as much as 100 units of detour.
	 */
	double lengthCost = 1, cornerPenalty = 100, segmentPenalty = 100, labelCrossingCost = 50, nodeCrossingCost = 100,
			secondaryCost, restrictionCost = 50, groupCost = 10;
	private double maxLength, averageLength, medianLength, sourceLength, targetLength, horizontalLength,
			verticalLength;

	LayoutMetrics(double bendCost) {
		this.bendCost = bendCost;
	}

	// the measures of the path through the points
	LayoutMetrics(List path) {
		// As measures of a path the bend cost is 0.
		this(0);
		int n = path.size() - 1;
		// With fewer than two points every measure stays 0.
		if (n < 1)
			return;
		double[] lengths = new double[n];
		for (int i = 0; i < n; i++) {
			Point2D p = (Point2D) path.get(i), q = (Point2D) path.get(i + 1);
			// Length is Euclidean, so a diagonal piece counts by its straight-line length.
			lengths[i] = Math.hypot(q.x - p.x, q.y - p.y);
			// The average is summed in shares of 1/n; lengths 3, 4 and 5 give 1 + 1.33 + 1.67 = 4.
			averageLength += lengths[i] / n;
		}
		// The first and last lengths must be read before the sort reorders the array.
		sourceLength = lengths[0];
		targetLength = lengths[n - 1];
		Point2D s = (Point2D) path.get(0), t = (Point2D) path.get(n);
		horizontalLength = Math.abs(t.x - s.x);
		verticalLength = Math.abs(t.y - s.y);
		Arrays.sort(lengths);
		maxLength = lengths[n - 1];
		// For example, n = 3 with 1, 2, 3 gives 2, and n = 4 with 1, 2, 3, 4 gives (2 + 3) / 2 =
		// 2.5.
		medianLength = n % 2 == 1 ? lengths[n / 2] : (lengths[n / 2 - 1] + lengths[n / 2]) / 2;
	}

	double getBendCost() {
		return bendCost;
	}

	double getCornerPenalty() {
		return cornerPenalty;
	}

	double m() {
		return getBendCost();
	}

	double n() {
		return lengthCost;
	}

	double p() {
		return segmentPenalty;
	}

	double l() {
		return labelCrossingCost;
	}

	double s() {
		return nodeCrossingCost;
	}

	double q() {
		return secondaryCost;
	}

	double b() {
		return restrictionCost;
	}

	double o() {
		return groupCost;
	}

	m c() {
		// Only the costs are copied; the path measures of the copy stay 0.
		LayoutMetrics copy = new LayoutMetrics(bendCost);
		copy.lengthCost = lengthCost;
		copy.cornerPenalty = cornerPenalty;
		copy.segmentPenalty = segmentPenalty;
		copy.labelCrossingCost = labelCrossingCost;
		copy.nodeCrossingCost = nodeCrossingCost;
		copy.secondaryCost = secondaryCost;
		copy.restrictionCost = restrictionCost;
		copy.groupCost = groupCost;
		return copy;
	}

	double getMaxLength() {
		return maxLength;
	}

	double getAverageLength() {
		return averageLength;
	}

	double getMedianLength() {
		return medianLength;
	}

	double getSourceLength() {
		return sourceLength;
	}

	double getTargetLength() {
		return targetLength;
	}

	double getHorizontalLength() {
		return horizontalLength;
	}

	double getVerticalLength() {
		return verticalLength;
	}
}
