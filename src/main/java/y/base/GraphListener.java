package y.base;

/**
 * Hears of the changes of a graph it is added to (Graph.addListener).
 */
public interface GraphListener {
	void onGraphEvent(GraphEvent e);
}
