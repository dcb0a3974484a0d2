package y.layout.edgeplacement;

import java.util.Iterator;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Node;
import y.base.Node2;
import y.layout.hierarchic.PlanarInformation;

/**
 * Orients the numbered paths of a planar embedding (see PathDecomposer) one at a time. assign
 * takes the run of edges with the given edge's number that holds it, between two nodes that end
 * the path or are the source or the sink; it takes the run's edges and their reverses off the
 * list of edges to do and classes them so that the run goes one way: away from the source or
 * towards the sink where it ends there, else the way most of its edges went. A run with a port
 * constraint on one of its edges keeps its classes. An end of the run left without an edge of
 * class 1 gets an added edge to the sink, one left without class 2 an added edge from the source;
 * these and their reverses are marked and listed as added.
 */
public class EdgeAssigner {
	private final PlanarInformation info;
	private final EdgeClassifier classifier;
	private final Node2 sink;
	private final Node2 source;
	private EdgeMap portMap;
	private EdgeMap markMap;

	public EdgeAssigner(PlanarInformation info, EdgeClassifier classifier, Node2 sink, Node2 source) {
		this.info = info;
		this.classifier = classifier;
		this.sink = sink;
		this.source = source;
	}

	public void setPortMap(EdgeMap portMap) {
		this.portMap = portMap;
	}

	public void setMarkMap(EdgeMap markMap) {
		this.markMap = markMap;
	}

	public void assign(Edge edge, EdgeList todo, EdgeList added) {
		DataMap numbers = classifier.getConflictMap();
		int number = numbers.getInt(edge);
		Edge first = edge;
		// Walks back by the edge entering from the far side. It stops at edge.target(), so a run
		// that closes into a cycle does not go round for ever.
		while (inner(first.source(), number) && first.source() != edge.target())
			first = info.getReverse(other(first.source(), first.target()));
		EdgeList run = new EdgeList(first);
		// Walks forward to the run's far end, stopping at first.source() on a cycle.
		for (Edge last = first; inner(last.target(), number) && last.target() != first.source();) {
			last = other(last.target(), last.source());
			run.add(last);
		}
		boolean ported = false;
		int forward = 0;
		for (Iterator it = run.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			todo.remove(e);
			todo.remove(info.getReverse(e));
			// A constraint on an edge or on its reverse marks the whole run.
			ported |= portMap != null && (portMap.get(e) != null || portMap.get(info.getReverse(e)) != null);
			// Class 1 counts +1 and anything else, class 0 too, counts -1. Classes 1, 1, 2 give
			// +1; a tie counts as forward.
			forward += classifier.classOf(e) == 1 ? 1 : -1;
		}
		// A constrained run keeps its classes and gets no completion edges.
		if (ported)
			return;
		Node start = first.source();
		Node end = run.lastEdge().target();
		// Source at the start or sink at the end forces the run up; source at the end or sink at
		// the start forces it down. Only then does the majority decide.
		boolean up = start == source || end == sink || end != source && start != sink && forward >= 0;
		for (Iterator it = run.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			classifier.setClass(e, up ? 1 : 2);
			// The reverse always takes the opposite class, so each pair stays consistent.
			classifier.setClass(info.getReverse(e), up ? 2 : 1);
		}
		complete(start, added);
		complete(end, added);
	}

	// whether the node lies inside a run of the path with the number
	private boolean inner(Node node, int number) {
		// The source and the sink are never inner, so runs always stop at them.
		if (node == source || node == sink || node.outDegree() != 2)
			return false;
		DataMap numbers = classifier.getConflictMap();
		Edge a = node.firstOutEdge();
		Edge b = a.nextOutEdge();
		// Two out-edges to the same target are parallel, which makes the node an end.
		return numbers.getInt(a) == number && numbers.getInt(b) == number && a.target() != b.target();
	}

	// the out-edge of the node that does not go to the given neighbour
	private Edge other(Node node, Node neighbour) {
		Edge out = node.firstOutEdge();
		// Assumes exactly two out-edges, which inner has checked.
		return out.target() != neighbour ? out : out.nextOutEdge();
	}

	private void complete(Node node, EdgeList added) {
		if (node == source || node == sink)
			return;
		boolean upwards = false, downwards = false;
		for (EdgeCursor c = node.outEdges(); c.ok(); c.next()) {
			upwards |= classifier.classOf(c.edge()) == 1;
			downwards |= classifier.classOf(c.edge()) == 2;
		}
		// An edge to the sink leaves the node upwards, giving it a class 1 edge; one from the
		// source gives its reverse class 2.
		if (!upwards)
			add(info.getGraph().createEdge(node, sink), added);
		if (!downwards)
			add(info.getGraph().createEdge(source, node), added);
	}

	private void add(Edge edge, EdgeList added) {
		info.insertEdge(edge);
		Edge reverse = info.getReverse(edge);
		classifier.setClass(edge, 1);
		classifier.setClass(reverse, 2);
		// Marking is optional: without a mark map, added edges are only listed.
		if (markMap != null) {
			markMap.setBool(edge, true);
			markMap.setBool(reverse, true);
		}
		added.add(edge);
		added.add(reverse);
	}
}
