package y.layout;

/**
 * Where a label would like to be: on which side of its edge, relative to the edge's direction
 * (1 right, 2 left) or in the drawing (4 left, 8 right), or on the edge itself (no side), how far
 * from it, where along it (64 at the source, -128 at the target, 32 at the centre, 16 near the
 * source, 8 near the target, 0 anywhere), and at which angle. The side reference tells how the
 * side is meant: 0 relative to the edge, 1 on the left in the drawing, 2 on the right.
 */
public class PlacementDescriptor extends RouteInfo {
	/**
	 * Side bits combine: 3 is both right and left of the edge, and only 0 is on it.
	 */
	private byte side;
	/**
	 * Along bits combine too; -128 is the sign bit, so any negative value counts as at the target.
	 */
	private byte along;
	private double distance;
	private double angle;
	// the angle is measured from the edge's direction
	private boolean angleRelative = true;

	public PlacementDescriptor() {
	}

	public PlacementDescriptor(PlacementDescriptor other) {
		side = other.side;
		along = other.along;
		distance = other.distance;
		angle = other.angle;
		angleRelative = other.angleRelative;
	}

	public boolean isOnEdge() {
		return side == 0;
	}

	public double getDistanceToEdge() {
		return distance;
	}

	public void setDistanceToEdge(double distance) {
		this.distance = distance;
	}

	public boolean isRightOfEdge() {
		return (side & 1) != 0;
	}

	public boolean isLeftOfEdge() {
		return (side & 2) != 0;
	}

	public boolean isOnLeft() {
		return (side & 4) != 0;
	}

	public boolean isOnRight() {
		return (side & 8) != 0;
	}

	public void setSideOfEdge(byte side) {
		this.side = side;
	}

	public boolean hasPlacementAlongEdge() {
		return along != 0;
	}

	public boolean isAtSource() {
		return (along & 64) != 0;
	}

	public boolean isAtTarget() {
		// The byte widens with its sign, so -128 still has 0x80 set.
		return (along & 0x80) != 0;
	}

	public boolean isNearSource() {
		return (along & 16) != 0;
	}

	public boolean isNearTarget() {
		return (along & 8) != 0;
	}

	public byte getSideReference() {
		// Left wins when both 4 and 8 are set: side 12 gives 1.
		return (byte) (isOnLeft() ? 1 : isOnRight() ? 2 : 0);
	}

	public void setPlacementAlongEdge(byte along) {
		this.along = along;
	}

	public boolean isAngleRelativeToEdge() {
		return angleRelative;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public boolean kd() {
		return isAtTarget();
	}

	public boolean cd() {
		return isAtSource();
	}

	public boolean id() {
		// Bit 32 is the centre of the edge.
		return (along & 32) != 0;
	}

	public byte hd() {
		return along;
	}

	public byte uc() {
		return side;
	}

	public void k(byte side) {
		setSideOfEdge(side);
	}

	public boolean zc() {
		return isOnLeft();
	}

	public boolean kc() {
		return isOnRight();
	}

	public boolean mc() {
		return isOnEdge();
	}

	public double vc() {
		return getDistanceToEdge();
	}
}
