package app.layout.constraint;

import y.base.Edge;

/**
 * A straight run of a routed edge in its channel: the range its coordinate across the channel may
 * take, its extent along the channel from start to end, the part of that extent outside the end
 * node (for a first or last run), the direction it runs in (a y.layout.Direction code), the spacing
 * it keeps to other runs, whether a port fixes it, and the location it is placed at.
 */
class LayoutNode {
	private final Edge owner;
	private final NodeEdges cluster;
	private final Interval range, extent;
	private final Extent outerExtent;
	private final int direction;
	private final double weight;
	private final boolean anchored;
	/**
	 * Only the location changes; the placement sets it after the run is built.
	 */
	double location;

	LayoutNode(Edge owner, NodeEdges cluster, Interval range, Interval extent, Extent outerExtent, int direction,
			double weight, boolean anchored) {
		this.owner = owner;
		this.cluster = cluster;
		this.range = range;
		this.extent = extent;
		this.outerExtent = outerExtent;
		this.direction = direction;
		this.weight = weight;
		this.anchored = anchored;
	}

	Edge getOwner() {
		return owner;
	}

	// the key of the run's info: its edge
	Object getKey() {
		// The key is the edge, so all runs of one edge share it.
		return owner;
	}

	// the runs of its edge
	Cluster getCluster() {
		return cluster;
	}

	Interval getRange() {
		return range;
	}

	Interval getExtent() {
		return extent;
	}

	Extent getInnerExtent() {
		// The inner extent is the extent itself.
		return extent;
	}

	// null for a run between two others
	Extent getOuterExtent() {
		return outerExtent;
	}

	int getDirection() {
		return direction;
	}

	double getWeight() {
		return weight;
	}

	boolean isAnchored() {
		return anchored;
	}

	// whether the range leaves the run no room
	boolean isLocked() {
		// The values are compared exactly, so only a range whose ends are equal locks the run.
		return range.getMin() == range.getMax();
	}
}
