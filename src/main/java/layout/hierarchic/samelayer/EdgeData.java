package layout.hierarchic.samelayer;

import y.layout.PortConstraint;

/**
 * The data of an edge: the keys of the groups it joins near its source (lower key) and near its
 * target (upper key), its source port constraint, and the priority, order and rank its pieces
 * take over from the edges they stand for.
 */
public class EdgeData {
	private final Object lowerKey;
	private final Object upperKey;
	private final PortConstraint constraint;
	double priority;
	double order;
	int rank;

	EdgeData(Object lowerKey, Object upperKey, PortConstraint constraint) {
		this.lowerKey = lowerKey;
		this.upperKey = upperKey;
		this.constraint = constraint;
	}

	public Object lowerKey() {
		return lowerKey;
	}

	public Object upperKey() {
		return upperKey;
	}

	public PortConstraint constraint() {
		return constraint;
	}

	public double priority() {
		return priority;
	}

	public double order() {
		return order;
	}

	public int rank() {
		return rank;
	}
}
