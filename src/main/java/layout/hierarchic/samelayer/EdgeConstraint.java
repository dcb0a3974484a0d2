package layout.hierarchic.samelayer;

/**
 * A layer constraint of a node against another node: type 0 puts the node in the other's layer,
 * -1 puts it at least distance layers above the other, 1 at least distance layers below it; type
 * 2 puts the node in the top layer and -2 in the bottom layer, without another node. The weight
 * tells how much keeping the distance short counts.
 */
public class EdgeConstraint extends y.h.q.b.xb {
	/**
	 * Only the values 0, 1, -1, 2 and -2 have a meaning here.
	 */
	private final byte type;
	private final Object other;
	private final int distance;
	private final int weight;

	public EdgeConstraint(byte type, Object other, int distance, int weight) {
		this.type = type;
		this.other = other;
		this.distance = distance;
		this.weight = weight;
	}

	public byte getType() {
		return type;
	}

	public Object getOther() {
		return other;
	}

	public int getDistance() {
		return distance;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * The byte type widens with its sign, so -1 and -2 stay negative.
	 */
	public int d() {
		return getType();
	}

	public Object e() {
		return getOther();
	}
}
