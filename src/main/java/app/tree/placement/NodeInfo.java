package app.tree.placement;

/**
 * How the edges of a group of parents run to their common child: the distance of their bus from
 * the nodes, the routing style (0 with a peak, else straight; numbered as in EdgeRoutingSettings,
 * whose orthogonal style 1 is also the default here), and the distances of the placement's bus
 * from the parent (start) and from the children (end).
 */
class NodeInfo {
	private final double busDistance;
	private final int routingStyle;
	private final double start, end;

	/**
	 * The defaults are a bus 10 from the nodes, orthogonal routing, and 10 for both the start and
	 * the end distance.
	 */
	NodeInfo() {
		this(10, EdgeRoutingSettings.ORTHOGONAL_STYLE, 10, 10);
	}

	/**
	 * Values are stored as given, and nothing here checks their range.
	 */
	NodeInfo(double busDistance, int routingStyle, double start, double end) {
		this.busDistance = busDistance;
		this.routingStyle = routingStyle;
		this.start = start;
		this.end = end;
	}

	double getBusDistance() {
		return busDistance;
	}

	int getRoutingStyle() {
		return routingStyle;
	}

	double getStart() {
		return start;
	}

	double getEnd() {
		return end;
	}
}
