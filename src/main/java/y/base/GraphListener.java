package y.base;

/**
 * Hears of the changes a graph announces.
 */
public interface GraphListener {
	void onGraphEvent(GraphEvent event);
}
