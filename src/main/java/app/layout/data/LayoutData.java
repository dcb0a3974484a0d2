package app.layout.data;

/**
 * The settings of a parallel edge layout: the distance between the lines of parallel edges,
 * whether it shrinks to let the lines fit their end nodes, whether the lines join the master's
 * ends at the join distance from them, whether directions count, and whether the edges merge
 * into the master's line.
 */
public class LayoutData {
	// edge -> true for the edges to lay out; all of them when nothing is registered
	public static final Object SELECTED_EDGES_KEY = "app.layout.data.LayoutData.SELECTED_EDGES";
	// edge -> true for the master edges, whose paths the others of their group follow
	public static final Object MASTER_EDGES_KEY = "app.layout.data.LayoutData.MASTER_EDGES";

	private boolean mergeEdges;
	private boolean considerDirection;
	/**
	 * Only the line and join distances have non-zero defaults; adaptive shrinking is on unless
	 * turned off.
	 */
	private boolean adaptiveLineDistance = true;
	private double lineDistance = 10;
	private boolean joinsEnds;
	private double joinDistance = 20;

	public boolean isMergeEdges() {
		return mergeEdges;
	}

	public void setMergeEdges(boolean mergeEdges) {
		this.mergeEdges = mergeEdges;
	}

	public boolean isConsiderDirection() {
		return considerDirection;
	}

	public void setConsiderDirection(boolean considerDirection) {
		this.considerDirection = considerDirection;
	}

	public boolean isAdaptiveLineDistance() {
		return adaptiveLineDistance;
	}

	public void setAdaptiveLineDistance(boolean adaptiveLineDistance) {
		this.adaptiveLineDistance = adaptiveLineDistance;
	}

	public double getLineDistance() {
		return lineDistance;
	}

	/**
	 * Stored as given: zero, negative or NaN values are not rejected here.
	 */
	public void setLineDistance(double lineDistance) {
		this.lineDistance = lineDistance;
	}

	public boolean isJoinsEnds() {
		return joinsEnds;
	}

	public void setJoinsEnds(boolean joinsEnds) {
		this.joinsEnds = joinsEnds;
	}

	public double getJoinDistance() {
		return joinDistance;
	}

	/**
	 * Stored as given, like the line distance; it matters only while joinsEnds is set.
	 */
	public void setJoinDistance(double joinDistance) {
		this.joinDistance = joinDistance;
	}
}
