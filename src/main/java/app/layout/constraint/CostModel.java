package app.layout.constraint;

/**
 * Sets what crossing an obstacle costs a path; setCost is place under the name the label routing
 * uses.
 */
interface CostModel extends BalloonPlacer {
	default void setCost(Obstacle obstacle, double cost) {
		place(obstacle, cost);
	}
}
