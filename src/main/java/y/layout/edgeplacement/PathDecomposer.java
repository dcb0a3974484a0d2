package y.layout.edgeplacement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import y.base.DataAcceptor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.layout.hierarchic.PlanarInformation;
import y.util.DoubleUtils;

/**
 * Splits a graph that holds each edge with its reverse into paths. decompose numbers, from 1, the
 * paths of two or more edges between two end nodes whose inner nodes each have two neighbours and
 * no edge with a port constraint (an end has not); each edge of such a path and its reverse get
 * its number in the conflict map, all other edges 0, those of a cycle of inner nodes too. classify then lets each edge of a path stand for its path in the embedding, puts
 * the numbered edges in the order of their numbers and keeps one edge of each pair among the
 * others; finish forgets the paths.
 */
public class PathDecomposer {
	private final Graph graph;
	private final DataMap numbers;
	private final EdgeMap portMap;
	private final ArrayList paths = new ArrayList();

	public PathDecomposer(Graph graph, DataMap conflictMap, EdgeMap portMap) {
		this.graph = graph;
		this.numbers = conflictMap;
		this.portMap = portMap;
	}

	public void decompose() {
		// Every edge is reset to 0 first, so numbers from an earlier run do not survive. The map
		// must also accept data.
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			((DataAcceptor) numbers).setInt(c.edge(), 0);
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			Edge edge = c.edge();
			// A path starts only at an end. A cycle of only inner nodes never starts, so its edges
			// keep 0.
			if (numbers.getInt(edge) != 0 || inner(edge.source()))
				continue;
			EdgeList path = new EdgeList(edge);
			for (Edge last = edge; inner(last.target());) {
				last = next(last);
				path.add(last);
			}
			// A single edge between two ends is not a path here and keeps 0.
			if (path.size() < 2)
				continue;
			// The number is the list size after adding, so paths are numbered from 1.
			paths.add(path);
			for (Iterator it = path.iterator(); it.hasNext();) {
				Edge e = (Edge) it.next();
				((DataAcceptor) numbers).setInt(e, paths.size());
				((DataAcceptor) numbers).setInt(e.target().edgeTo(e.source()), paths.size());
			}
		}
	}

	// a node with two edges out, to two other nodes, and two in, none with a port constraint
	private boolean inner(Node node) {
		// Two out and two in, one of each pair per neighbour.
		if (node.outDegree() != 2 || node.inDegree() != 2)
			return false;
		HashSet ends = new HashSet();
		for (EdgeCursor c = node.edges(); c.ok(); c.next()) {
			if (portMap != null && portMap.get(c.edge()) != null)
				return false;
			ends.add(c.edge().opposite(node));
		}
		// Exactly two distinct neighbours, neither of them the node itself, which excludes
		// self-loops.
		return ends.size() == 2 && !ends.contains(node);
	}

	// the edge that goes on from the target of the given one
	private Edge next(Edge edge) {
		Edge out = edge.target().firstOutEdge();
		// Takes the out-edge that does not lead back where the walk came from.
		return out.target() != edge.source() ? out : out.nextOutEdge();
	}

	/**
	 * Must follow decompose; with no paths found it only sorts and filters.
	 */
	public void classify(PlanarInformation info, EdgeList bendEdges, EdgeList dummyEdges) {
		for (Iterator it = paths.iterator(); it.hasNext();) {
			EdgeList path = (EdgeList) it.next();
			EdgeList back = new EdgeList();
			for (Iterator e = path.iterator(); e.hasNext();)
				back.addFirst(info.getReverse((Edge) e.next()));
			for (Iterator e = path.iterator(); e.hasNext();)
				info.setPath((Edge) e.next(), path);
			for (Iterator e = back.iterator(); e.hasNext();)
				info.setPath((Edge) e.next(), back);
		}
		// Sorted by path number, unnumbered edges (0) first.
		dummyEdges.sort(new Comparator() {
			public int compare(Object o1, Object o2) {
				return DoubleUtils.compare(numbers.getInt(o1), numbers.getInt(o2));
			}
		});
		HashSet kept = new HashSet();
		for (Iterator it = bendEdges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			// The first of each pair in list order is kept and its reverse later dropped. A
			// repeated edge stays, since only reverses are checked.
			if (kept.contains(info.getReverse(edge)))
				it.remove();
			else
				kept.add(edge);
		}
	}

	public void finish() {
		// Only the path lists go; the numbers stay in the conflict map.
		paths.clear();
	}
}
