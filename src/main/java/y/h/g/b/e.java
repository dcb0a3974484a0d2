package y.h.g.b;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.Edge;
import y.base.PointList;
import y.h.ad;
import y.h.bd;
import y.h.g.b.c.s;
import y.layout.LayoutGraph;

/**
 * The step of an orthogonal routing that puts the split edges back: each edge given that was
 * taken out and stands in the state as split gets the path of the edges that stood in for it,
 * joined where they meet.
 */
public class e extends ad {
	private final s state;
	private final y.b.b edges;

	public e(s state, y.b.b edges) {
		this.state = state;
		this.edges = edges;
	}

	public boolean bb(bd graph) {
		return true;
	}

	public void ab(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			y.b.b pieces = state.fb(edge);
			// Skips an edge the state holds no pieces for, or one already back in the graph, so a
			// second run changes nothing.
			if (pieces == null || g.contains(edge))
				continue;
			g.restoreEdge(edge);
			ArrayList points = new ArrayList();
			for (Iterator pi = pieces.iterator(); pi.hasNext();) {
				ArrayList piece = new ArrayList(g.getPath((Edge) pi.next()));
				// Each piece after the first starts where the one before ended, so its first point
				// is dropped rather than repeated.
				if (!points.isEmpty())
					piece.remove(0);
				points.addAll(piece);
			}
			g.setPath(edge, new PointList(points));
		}
	}
}
