package layout.hierarchic.samelayer;

import y.layout.PortConstraint;

/**
 * The data of an edge: the keys of the groups it joins near its source (lower key) and near its
 * target (upper key), its source and target port constraints, the keys of its port groups at its
 * source and at its target, and the priority, order and rank its pieces take over from the edges
 * they stand for.
 */
public class EdgeData extends y.h.q.b.od {
	private Object lowerKey;
	private Object upperKey;
	private PortConstraint constraint;
	private PortConstraint targetConstraint;
	private Object sourcePortGroup;
	private Object targetPortGroup;
	/**
	 * Package-private so BendCreator writes them directly; 0 until set.
	 */
	double priority;
	double order;
	int rank;

	EdgeData(Object lowerKey, Object upperKey, PortConstraint constraint, PortConstraint targetConstraint,
			Object sourcePortGroup, Object targetPortGroup) {
		this.lowerKey = lowerKey;
		this.upperKey = upperKey;
		this.constraint = constraint;
		this.targetConstraint = targetConstraint;
		this.sourcePortGroup = sourcePortGroup;
		this.targetPortGroup = targetPortGroup;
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

	/**
	 * Swaps the data of the two ends, for an edge that was turned round.
	 */
	public void reverse() {
		// All three pairs swap together, so two calls restore the data and the ends never mix.
		Object key = lowerKey;
		lowerKey = upperKey;
		upperKey = key;
		PortConstraint end = constraint;
		constraint = targetConstraint;
		targetConstraint = end;
		Object group = sourcePortGroup;
		sourcePortGroup = targetPortGroup;
		targetPortGroup = group;
	}

	/**
	 * These short accessors read the fields live: n is the target constraint, e the source one,
	 * and after reverse() each reports the swapped end.
	 */
	public PortConstraint n() {
		return targetConstraint;
	}

	public PortConstraint e() {
		return constraint;
	}

	public Object m() {
		return lowerKey;
	}

	public Object j() {
		return upperKey;
	}

	public Object t() {
		return sourcePortGroup;
	}

	public Object c() {
		return targetPortGroup;
	}
}
