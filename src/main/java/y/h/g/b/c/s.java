package y.h.g.b.c;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import y.b.i;
import y.b.y_2;
import y.base.ObjectMap;
import y.h.bd;
import y.h.g.e_2;
import y.h.g.b.b.b;
import y.h.g.b.b.o;
import y.j.n;
import y.util.Maps;

/**
 * The state of an orthogonal routing run over a graph and its group hierarchy. It keeps where
 * each edge starts and ends at its nodes (b() gives edge -> those two points, relative to the node
 * centres): cb(edge) takes the points the edge has now, bb(edge) gives an edge that stands in for
 * part of a split edge the points of the split edge at the nodes they share, the centre at the
 * others. c(edge, path) records the edges that stand in for a split edge, fb(edge) gives them.
 * The minimum segment lengths of the edges come from the map lengths(map) sets. i() is the graph,
 * e() lets everything go.
 */
public class s {
	private bd graph;
	private b tree;
	private ObjectMap ends = Maps.createHashedMap();
	private HashMap paths = new HashMap();
	private HashMap splitOf = new HashMap();
	private y.b.k lengths;

	public s(bd graph, b tree) {
		this.graph = graph;
		this.tree = tree;
	}

	public bd i() {
		return graph;
	}

	public y.b.k b() {
		return ends;
	}

	public void cb(i edge) {
		// Records the relative end points as they are at this call.
		ends.set(edge, new n[] { graph.p(edge), graph.w(edge) });
	}

	public void bb(i edge) {
		i split = (i) splitOf.get(edge);
		n[] splitEnds = split == null ? null : ends(split);
		// A piece takes the split edge's end only where it shares that node; otherwise it takes
		// n.c, the centre. With no split edge, or no recorded ends, both are the centre.
		ends.set(edge, new n[] { splitEnds != null && edge.y() == split.y() ? splitEnds[0] : n.c,
				splitEnds != null && edge.w() == split.w() ? splitEnds[1] : n.c });
	}

	public void c(i edge, y.b.b path) {
		paths.put(edge, path);
		// Each piece maps back to its split edge; a piece listed under two edges keeps the later
		// one.
		for (Iterator it = path.iterator(); it.hasNext();)
			splitOf.put(it.next(), edge);
	}

	public y.b.b fb(i edge) {
		return (y.b.b) paths.get(edge);
	}

	public void e() {
		// After this, i() gives null and passes() checks only the end nodes themselves.
		graph = null;
		tree = null;
		ends = Maps.createHashedMap();
		paths = new HashMap();
		splitOf = new HashMap();
		lengths = null;
	}

	// the source and the target point of the edge relative to the node centres, null if unknown
	public n[] ends(i edge) {
		return (n[]) ends.get(edge);
	}

	// the edges that were split
	public Set split() {
		// A view of the live map: later c calls show in it, but after e() it stays with the old
		// map.
		return paths.keySet();
	}

	public void lengths(y.b.k segmentLengths) {
		lengths = segmentLengths;
	}

	// the minimum segment lengths of the edge, null if there are none
	public e_2 lengths(i edge) {
		return lengths == null ? null : (e_2) lengths.e(edge);
	}

	// whether the edge may run through the node's box: the node is one of its ends or a group
	// holding one of them
	public boolean passes(i edge, y_2 node) {
		return holds(node, edge.y()) || holds(node, edge.w());
	}

	private boolean holds(y_2 node, y_2 end) {
		if (node == end)
			return true;
		o item = tree == null ? null : tree.b(end);
		// Starts above the end and climbs through node items; the root stops the climb.
		for (o above = item == null ? null : item.d(); above instanceof y.h.g.b.b.j; above = above.d())
			if (((y.h.g.b.b.j) above).node() == node)
				return true;
		return false;
	}
}
