package layout.orthogonal;

import y.base.EdgeList;
import y.geom.Point2D2;
import y.layout.NodeLayout;

/**
 * The port tracks around the nodes. Sides are indexed clockwise, 0 top, 1 right, 2 bottom, 3 left.
 * Each side has three tracks: the left track at its counter-clockwise end, the same-side track in
 * the middle and the right track at its clockwise end. A track hands out the positions of its ports
 * along the side and the distances of the segments that run outside the side.
 */
class PortGrid
{
	// the distance between two segments outside a side
	static final double SPACING = 10;

	// outward unit step per side index
	private static final double[] DX = {0, 1, 0, -1};
	/**
	 * y grows downward: top steps -1 in y, right +1 in x, bottom +1 in y, left -1 in x.
	 */
	private static final double[] DY = {-1, 0, 1, 0};

	/**
	 * The index of a port constraint side (1 north, 2 south, 4 east, 8 west); dflt for any side.
	 */
	static int sideIndex(byte side, int dflt) {
		// Combined flags, such as north and south together, fall to dflt.
		switch (side) {
			case 1:
				return 0;
			case 4:
				return 1;
			case 2:
				return 2;
			case 8:
				return 3;
			default:
				return dflt;
		}
	}

	/**
	 * The tracks of the four sides of one node and the edges whose ports lie on them.
	 */
	static class NodeSlots
	{
		EdgeList edges = new EdgeList();
		private NodeLayout layout;
		// per side: left, same side, right track
		private Track[][] tracks = new Track[4][3];
		private double[] sideOffsets = new double[4];

		NodeSlots(NodeLayout layout) {
			this.layout = layout;
			for (int side = 0; side < 4; side++) {
				for (int k = 0; k < 3; k++) {
					tracks[side][k] = new Track(side);
				}
			}
		}

		void setNodeLayout(NodeLayout layout) {
			this.layout = layout;
		}

		Track getLeftTrack(int side) {
			return tracks[side][0];
		}

		Track getSameSideTrack(int side) {
			return tracks[side][1];
		}

		Track getRightTrack(int side) {
			return tracks[side][2];
		}

		/**
		 * The next distance of a segment that runs along the outside of the side, beyond every
		 * offset its tracks needed.
		 */
		double getSideOffset(int side) {
			// Each call goes SPACING further out: tracks needing 20, 30 and 10 give 40, then 50.
			sideOffsets[side] += SPACING;
			Track[] t = tracks[side];
			return Math.max(Math.max(t[0].needed, t[1].needed), t[2].needed) + sideOffsets[side];
		}

		/**
		 * Spreads the ports of each side evenly along it, left track first, and rewinds the
		 * tracks; the offsets handed out so far become the offsets the tracks need. The left and
		 * same-side tracks hand out their positions clockwise, the right track from its corner
		 * back, so the first edge of a corner track sits nearest the corner.
		 */
		void prepare() {
			double x = layout.getX();
			double y = layout.getY();
			double w = layout.getWidth();
			double h = layout.getHeight();
			// Clockwise start corners: top-left, top-right, bottom-right, bottom-left.
			double[] cornerX = {x, x + w, x + w, x};
			double[] cornerY = {y, y, y + h, y + h};
			for (int side = 0; side < 4; side++) {
				Track[] t = tracks[side];
				boolean horizontal = (side & 1) == 0;
				int n = t[0].edges.size() + t[1].edges.size() + t[2].edges.size();
				double start = horizontal ? cornerX[side] : cornerY[side];
				// The next side's outward step is this side's clockwise direction: right, down,
				// left, up.
				double dir = horizontal ? DX[(side + 1) & 3] : DY[(side + 1) & 3];
				// n ports split the side into n + 1 gaps: width 40 with three ports gives 10, 20
				// and 30 from the start corner.
				double step = dir * (horizontal ? w : h) / (n + 1);
				int slot = 0;
				for (int k = 0; k < 3; k++) {
					Track track = t[k];
					int count = track.edges.size();
					track.coordinates = new double[count];
					for (int i = 0; i < count; i++) {
						slot++;
						// The right track fills from the end, so its first handed-out position is
						// the one nearest its corner.
						track.coordinates[k == 2 ? count - 1 - i : i] = start + slot * step;
					}
					track.x = cornerX[side];
					track.y = cornerY[side];
					track.next = 0;
					// Offsets handed out in the last pass become the space this pass keeps clear.
					track.needed = track.offset;
					track.offset = 0;
				}
				sideOffsets[side] = 0;
			}
		}
	}

	/**
	 * A part of a node side. Its x and y are the clockwise start corner of the side, so x is the
	 * line of a vertical side and y the line of a horizontal one.
	 */
	static class Track
	{
		EdgeList edges = new EdgeList();
		double x, y;
		private final int side;
		private double[] coordinates = new double[0];
		private int next;
		private double offset;
		private double needed;

		Track(int side) {
			this.side = side;
		}

		// the position of the next port along the side: x on a horizontal side, y on a vertical one
		double getCoordinate() {
			// More calls than the track has edges since prepare run past the array.
			return coordinates[next++];
		}

		// the point at the position along the side, offset outward
		Point2D2 getPoint(double coord, double offset) {
			return new Point2D2(getX(coord, offset), getY(coord, offset));
		}

		double getX(double coord, double offset) {
			// A right side at x 100 with offset 20 gives 120; a left side at 0 gives -20.
			return (side & 1) == 0 ? coord : x + offset * DX[side];
		}

		double getY(double coord, double offset) {
			return (side & 1) == 0 ? y + offset * DY[side] : coord;
		}

		// the next distance outward from the side
		double nextOffset() {
			offset += SPACING;
			return offset;
		}

		void setOffset(double offset) {
			this.offset = offset;
		}
	}
}
