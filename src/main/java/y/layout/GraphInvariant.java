package y.layout;

/**
 * What the label candidates of a run are worth, a value that stays fixed while the run chooses.
 */
public interface GraphInvariant {
	/**
	 * Must give the same value for a candidate throughout one run.
	 */
	double evaluate(NodeInfo candidate);
}
