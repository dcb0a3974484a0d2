package y.layout.edgeplacement;

/**
 * A layout step on a graph set up beforehand.
 */
public interface Layouter {
	/**
	 * Takes no graph: the step works on what its setters were given.
	 */
	void doLayout();
}
