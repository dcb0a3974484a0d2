package y.base;

/**
 * Hears of the changes of a graph it is added to (Graph.addListener); views pass their graph
 * listeners on to the graphs made for them.
 */
public interface GraphListener {
	/**
	 * Called on the thread that changes the graph, in the order the listeners were added.
	 */
	void onGraphEvent(GraphEvent e);
}
