package app.layout.constraint;

/**
 * Sets what crossing an obstacle costs a path (the router is the cost model of its runs); setCost
 * is place under the name the label routing uses. Under the name CostModel it prices the hubs of
 * edge groups too.
 */
interface CostModel extends BalloonPlacer {
	/**
	 * Only renames place; the obstacle is passed on as the anchor it is.
	 */
	default void setCost(Obstacle obstacle, double cost) {
		place(obstacle, cost);
	}
}
