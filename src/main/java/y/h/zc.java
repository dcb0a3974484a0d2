package y.h;

import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Point2D2;
import y.geom.Size;
import y.layout.LabelCandidate;
import y.layout.LabelSpec;
import y.layout.NodeLayout;

/**
 * The node label model of fixed places in and around the node, at a distance from its border. A
 * parameter is the Integer bit of its place; the candidate mask holds the places the model offers.
 * Outside: 1 north, 2 north west, 4 north east, 8 east, 16 west, 32 south, 64 south west, 128
 * south east; inside: 256 centre, 512 bottom, 1024 top, 2048 left, 4096 right, 8192 top left, 16384
 * top right, 32768 bottom left, 65536 bottom right.
 */
public class zc implements NodeLabelModel, y.layout.DefaultNodeLabel {
	// per bit, the place across and along: -2 outside before, -1 inside before, 0 centred, 1 inside
	// after, 2 outside after
	private static final int[][] PLACES = {{0, -2}, {-2, -2}, {2, -2}, {2, 0}, {-2, 0}, {0, 2}, {-2, 2}, {2, 2}, {0, 0}, {0, 1}, {0, -1},
			{-1, 0}, {1, 0}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};

	private final int candidateMask;
	private double borderDistance;

	public zc(int candidateMask, double borderDistance) {
		this.candidateMask = candidateMask;
		this.borderDistance = borderDistance;
	}

	public int getCandidateMask() {
		return candidateMask;
	}

	public double getBorderDistance() {
		return borderDistance;
	}

	public void setBorderDistance(double borderDistance) {
		this.borderDistance = borderDistance;
	}

	// whether the parameter is one place of the mask
	public boolean isParameterValid(Object parameter) {
		if (!(parameter instanceof Integer))
			return false;
		int bit = ((Integer) parameter).intValue();
		// bitCount rejects zero and combinations such as 3 (north and north west), even when every
		// bit of the combination is in the mask.
		return Integer.bitCount(bit) == 1 && (bit & candidateMask) != 0;
	}

	// the first place of the mask
	public Object defaultParameter() {
		// An empty mask gives 0, which isParameterValid rejects.
		return Integer.valueOf(Integer.lowestOneBit(candidateMask));
	}

	public OrientedRectangle createBox(Size labelSize, NodeLayout node, Object parameter) {
		// The index is the position of the parameter's one bit. For example, 512 is bit 9, which
		// is {0, 1}: centred across and inside after along. A parameter must be a single bit no
		// higher than 65536.
		int[] place = PLACES[Integer.numberOfTrailingZeros(((Integer) parameter).intValue())];
		return new OrientedBox(position(place[0], node.getX(), node.getWidth(), labelSize.width),
				position(place[1], node.getY(), node.getHeight(), labelSize.height), labelSize.width, labelSize.height);
	}

	/**
	 * This is the label's start on one axis. With start 0, length 100, label 20 and distance 5,
	 * the places -2, -1, 0, 1 and 2 give -25, 5, 40, 75 and 105.
	 */
	private double position(int place, double start, double length, double labelLength) {
		switch (place) {
		case -2:
			return start - borderDistance - labelLength;
		case -1:
			return start + borderDistance;
		case 0:
			return start + (length - labelLength) / 2;
		case 1:
			return start + length - borderDistance - labelLength;
		default:
			return start + length + borderDistance;
		}
	}

	// the place of the mask whose box has its centre nearest to the box's
	public Object createParameter(OrientedRectangle box, NodeLayout node) {
		Point2D2 center = box.getCenter();
		Object best = null;
		// This stays null when the mask holds none of the 17 places.
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < PLACES.length; i++) {
			int bit = 1 << i;
			if ((bit & candidateMask) == 0)
				continue;
			Point2D2 c = createBox(box.size(), node, Integer.valueOf(bit)).getCenter();
			double distance = Math.hypot(c.x - center.x, c.y - center.y);
			// Strict less-than keeps the lower bit on a tie.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = Integer.valueOf(bit);
			}
		}
		return best;
	}

	// a candidate at each place of the mask
	public PointList createCandidates(LabelSpec label, NodeLayout node) {
		PointList candidates = new PointList();
		// Candidates come in bit order, the same order as the table.
		for (int i = 0; i < PLACES.length; i++)
			if ((1 << i & candidateMask) != 0)
				candidates.add(new LabelCandidate(createBox(label.size(), node, Integer.valueOf(1 << i)), Integer.valueOf(1 << i), label, false));
		return candidates;
	}
}
