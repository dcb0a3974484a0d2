package y.view;

import java.util.Iterator;

/**
 * The order in which the elements of a view graph are painted (graph.view.RenderOrder): c(view,
 * parts) gives them, the first painted first; parts selects them by bits, 1 nodes, 2 edges.
 */
public interface ig {
	/**
	 * The bits combine, so parts 3 gives both nodes and edges.
	 */
	Iterator c(kd view, int parts);
}
