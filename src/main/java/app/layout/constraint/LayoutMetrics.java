package app.layout.constraint;

import java.util.Arrays;
import java.util.List;

import y.geom.Point2D;

/**
 * The measures a routing run weighs paths by. As the costs of a search: what a bend costs, what
 * crossing into a cell of a node costs (where the cluster placement lets a path cross one), of a
 * secondary or tertiary obstacle (owned by SecondaryObstacle.Marker, TertiaryObstacle.Marker; not
 * weighed by default), a step against the monotony of its edge, and a step off the route of its
 * edge group. As the measures of an edge's path (EdgeInfo.getMetrics): the lengths of its longest,
 * average and median segment, of its first and last segment, and the horizontal and vertical
 * distance of its ends.
 */
class LayoutMetrics extends m {
	private static final double NODE_CROSSING_COST = 100, RESTRICTION_COST = 50, GROUP_COST = 10;

	private final double bendCost, nodeCrossingCost, secondaryCost, tertiaryCost, restrictionCost, groupCost;
	private double maxLength, averageLength, medianLength, sourceLength, targetLength, horizontalLength,
			verticalLength;

	LayoutMetrics(double bendCost) {
		this.bendCost = bendCost;
		nodeCrossingCost = NODE_CROSSING_COST;
		secondaryCost = tertiaryCost = 0;
		restrictionCost = RESTRICTION_COST;
		groupCost = GROUP_COST;
	}

	// the measures of the path through the points
	LayoutMetrics(List path) {
		this(0);
		int n = path.size() - 1;
		if (n < 1)
			return;
		double[] lengths = new double[n];
		for (int i = 0; i < n; i++) {
			Point2D p = (Point2D) path.get(i), q = (Point2D) path.get(i + 1);
			lengths[i] = Math.hypot(q.x - p.x, q.y - p.y);
			averageLength += lengths[i] / n;
		}
		sourceLength = lengths[0];
		targetLength = lengths[n - 1];
		Point2D s = (Point2D) path.get(0), t = (Point2D) path.get(n);
		horizontalLength = Math.abs(t.x - s.x);
		verticalLength = Math.abs(t.y - s.y);
		Arrays.sort(lengths);
		maxLength = lengths[n - 1];
		medianLength = n % 2 == 1 ? lengths[n / 2] : (lengths[n / 2 - 1] + lengths[n / 2]) / 2;
	}

	double getBendCost() {
		return bendCost;
	}

	double s() {
		return nodeCrossingCost;
	}

	double q() {
		return secondaryCost;
	}

	double l() {
		return tertiaryCost;
	}

	double b() {
		return restrictionCost;
	}

	double o() {
		return groupCost;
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
