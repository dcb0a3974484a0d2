package graph.view;

/**
 * Told when a node or an edge of a view is selected or unselected (its realizer's setSelected).
 */
public interface SelectionListener {
	/**
	 * element is the node or the edge whose selected state changed.
	 */
	void selectionChanged(GraphView view, Object element);
}
