package y.algo;

import java.util.ArrayList;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Connected components of graphs, edge directions ignored.
 */
public class GraphConnectivity {
	protected GraphConnectivity() {
	}

	public static boolean isConnected(Graph graph) {
		return graph.isEmpty() || component(graph.firstNode(), new boolean[graph.nodeCount()]).size() == graph.nodeCount();
	}

	// gives each node the number of its component, from 0 in node order; returns the count
	public static int connectedComponents(Graph graph, NodeMap component) {
		boolean[] seen = new boolean[graph.nodeCount()];
		int count = 0;
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (!seen[c.node().index()]) {
				for (Cursor m = component(c.node(), seen).nodes(); m.ok(); m.next())
					component.setInt(m.node(), count);
				count++;
			}
		return count;
	}

	// joins the components by edges from the first node of the first to the first node of each
	// other one; returns the edges made
	public static EdgeList makeConnected(Graph graph) {
		EdgeList added = new EdgeList();
		boolean[] seen = new boolean[graph.nodeCount()];
		Node2 first = null;
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (!seen[c.node().index()]) {
				component(c.node(), seen);
				if (first == null)
					first = c.node();
				else
					added.add(graph.createEdge(first, c.node()));
			}
		return added;
	}

	// adds edges until no node is a cut node of its component: at each node, its neighbours that
	// lie in different components without it are joined in a chain; returns the edges made
	public static EdgeList makeBiconnected(Graph graph) {
		EdgeList added = new EdgeList();
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			boolean[] seen = new boolean[graph.nodeCount()];
			seen[c.node().index()] = true;
			Node2 last = null;
			for (Cursor n = c.node().neighbors(); n.ok(); n.next())
				if (!seen[n.node().index()]) {
					component(n.node(), seen);
					if (last != null)
						added.add(graph.createEdge(last, n.node()));
					last = n.node();
				}
		}
		return added;
	}

	// the biconnected components, each as the list of its edges; self-loops belong to none
	public static EdgeList[] biconnectedComponents(Graph graph) {
		int[] number = new int[graph.nodeCount()];
		int[] low = new int[graph.nodeCount()];
		ArrayList components = new ArrayList();
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (number[c.node().index()] == 0)
				visit(c.node(), null, number, low, new int[1], new ArrayList(), components);
		return (EdgeList[]) components.toArray(new EdgeList[components.size()]);
	}

	// depth-first, numbering the nodes from 1 in the order reached; low is the smallest number
	// reached from below a node by one edge back. The edges met wait on the stack until the
	// component they close is complete.
	private static void visit(Node v, Edge via, int[] number, int[] low, int[] count, ArrayList stack,
			ArrayList components) {
		number[v.index()] = low[v.index()] = ++count[0];
		for (EdgeCursor c = v.edges(); c.ok(); c.next()) {
			Edge e = c.edge();
			Node w = e.opposite(v);
			if (e == via || e.isSelfLoop())
				continue;
			if (number[w.index()] == 0) {
				stack.add(e);
				visit(w, e, number, low, count, stack, components);
				low[v.index()] = Math.min(low[v.index()], low[w.index()]);
				if (low[w.index()] >= number[v.index()]) {
					EdgeList component = new EdgeList();
					Object top;
					do {
						top = stack.remove(stack.size() - 1);
						component.addFirst(top);
					} while (top != e);
					components.add(component);
				}
			} else if (number[w.index()] < number[v.index()]) {
				stack.add(e);
				low[v.index()] = Math.min(low[v.index()], number[w.index()]);
			}
		}
	}

	// the nodes reached from the start over edges in either direction, marked in seen
	private static NodeList component(Node start, boolean[] seen) {
		NodeList nodes = new NodeList();
		nodes.add(start);
		seen[start.index()] = true;
		for (Cursor c = nodes.nodes(); c.ok(); c.next())
			for (EdgeCursor ec = c.node().edges(); ec.ok(); ec.next()) {
				Node other = ec.edge().opposite(c.node());
				if (!seen[other.index()]) {
					seen[other.index()] = true;
					nodes.add(other);
				}
			}
		return nodes;
	}
}
