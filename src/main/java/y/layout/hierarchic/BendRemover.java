package y.layout.hierarchic;

import java.util.Comparator;
import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeList;
import y.util.Stopwatch;

/**
 * Removes the bends of edges in a planar embedding whose edges are classed by the side they take
 * (1 or 2, 0 for none): an edge whose reverse takes the same side turns round and has a bend. It
 * gives the reverse the other side, taking the edges in the order of the ranking, while the time
 * it was given (in milliseconds) lasts.
 */
public class BendRemover {
	private final PlanarInformation info;
	private final long time;
	private Comparator ranking;

	public BendRemover(PlanarInformation info, long time) {
		this.info = info;
		this.time = time;
	}

	public void setRanking(Comparator ranking) {
		this.ranking = ranking;
	}

	// leaves in the list the edges of the graph that still have a bend
	public void removeBends(EdgeList edges) {
		Stopwatch stopwatch = new Stopwatch();
		// Edges no longer in the graph are dropped first, so they are neither ranked nor reported.
		for (Iterator it = edges.iterator(); it.hasNext();)
			if (!info.getGraph().contains((Edge) it.next()))
				it.remove();
		// Without a ranking the edges are taken in list order.
		if (ranking != null)
			edges.sort(ranking);
		PlanarInformation.EdgeClasses classes = info.getEdgeClasses();
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			// Once the time is spent no class changes, but the loop runs on, so the list still
			// ends with exactly the edges that keep a bend.
			if (hasBend(edge) && stopwatch.elapsed() < time)
				classes.setClass(info.getReverse(edge), 3 - classes.classOf(edge));
			if (!hasBend(edge))
				it.remove();
		}
	}

	// checks again at most limit of the edges, all of them for a negative limit
	public void optimize(int limit, EdgeList edges) {
		EdgeList checked = new EdgeList();
		// A negative limit never equals the size, so all edges are copied; a limit of 0 checks
		// none. Only the copy is trimmed; the given list stays as it is.
		for (Iterator it = edges.iterator(); it.hasNext() && checked.size() != limit;)
			checked.add(it.next());
		removeBends(checked);
	}

	private boolean hasBend(Edge edge) {
		Edge reverse = info.getReverse(edge);
		PlanarInformation.EdgeClasses classes = info.getEdgeClasses();
		return classes != null && reverse != null && classes.classOf(edge) != 0
				&& classes.classOf(edge) == classes.classOf(reverse);
	}
}
