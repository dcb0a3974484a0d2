package y.view;

import java.util.Iterator;

import y.b.i;
import y.b.y_2;
import y.base.Graph;

/**
 * The usual paint order of a view graph (graph.view.DefaultOrder): the edges below the nodes,
 * selected elements on top of the others of their kind.
 */
public class cd extends graph.view.DefaultOrder implements ig {
	public Iterator c(kd view, int parts) {
		return iterate(view, parts);
	}

	protected boolean isSelected(Graph graph, Object element) {
		kd view = (kd) graph;
		// Anything that is not a y_2 is taken as an edge and cast to y.b.i, so any other element
		// type throws ClassCastException.
		return element instanceof y_2 ? view.ib((y_2) element).ab() : view.z((i) element).md();
	}
}
