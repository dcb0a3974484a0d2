package app.layout.constraint;

/**
 * Sets the cost a path pays for crossing an obstacle, for a search that weighs obstacles.
 */
interface BalloonPlacer {
	/**
	 * The anchor's cost starts at positive infinity until this sets it.
	 */
	void place(Anchor anchor, double cost);
}
