package app.layout.constraint;

/**
 * Prices obstacles for the search, under the name the edge group routing uses.
 */
interface CostModel extends BalloonPlacer {
}
