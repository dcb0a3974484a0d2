package y.algo;

import java.util.ArrayList;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Connected and biconnected components of graphs, edge directions ignored.
 */
public class GraphConnectivity {
	protected GraphConnectivity() {
	}

	public static boolean isConnected(Graph graph) {
		// The empty graph counts as connected. Otherwise the component of the first node must hold
		// every node: with 5 nodes of which the first reaches 4, the result is false.
		return graph.isEmpty() || component(graph.firstNode(), new boolean[graph.nodeCount()]).size() == graph.nodeCount();
	}

	// gives each node the number of its component, from 0 in node order; returns the count
	public static int connectedComponents(Graph graph, NodeMap component) {
		// The arrays here are indexed by node index, so indices must run from 0 to nodeCount - 1.
		boolean[] seen = new boolean[graph.nodeCount()];
		int count = 0;
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (!seen[c.node().index()]) {
				// The search marks its whole component in seen, so each component is numbered
				// once, by its first node in node order.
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
				// The call is made only to mark the component in seen, so that its later nodes are
				// skipped.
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
			// A fresh array for each node, because the pieces sought are those of the graph with
			// this node taken out.
			boolean[] seen = new boolean[graph.nodeCount()];
			// Marking the node itself keeps the searches from crossing it, so neighbours found in
			// separate searches lie in separate pieces once it is gone.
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

	// gives each edge the number of its biconnected component, from 0, and sets the cut nodes,
	// whose removal would split their component, to true; a self-loop is a component of its own;
	// returns the count
	public static int biconnectedComponents(Graph graph, EdgeMap component, NodeMap cutNodes) {
		// number is the search order from 1, with 0 meaning unvisited; low is the least number
		// reached by a back edge from the node's subtree.
		int[] number = new int[graph.nodeCount()], low = new int[graph.nodeCount()];
		// Each edge is walked once, from whichever end meets it first, so the tree edge back to
		// the parent cannot lower low.
		boolean[] used = new boolean[graph.edgeCount()];
		ArrayList open = new ArrayList();
		int count = 0, time = 0;
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			Node root = c.node();
			if (number[root.index()] != 0)
				continue;
			number[root.index()] = low[root.index()] = ++time;
			int rootChildren = 0;
			ArrayList path = new ArrayList();
			// An explicit stack of visits, so a long path does not deepen the Java call stack.
			path.add(new Visit(root, null));
			while (!path.isEmpty()) {
				Visit v = (Visit) path.get(path.size() - 1);
				int at = v.node.index();
				if (v.next < v.edges.length) {
					Edge e = v.edges[v.next++];
					if (used[e.index()])
						continue;
					used[e.index()] = true;
					if (e.isSelfLoop()) {
						// A self-loop takes a number at once and never enters open.
						component.setInt(e, count++);
						continue;
					}
					Node w = e.opposite(v.node);
					// Tree and back edges alike wait on open until the component that closes over
					// them is popped.
					open.add(e);
					if (number[w.index()] == 0) {
						number[w.index()] = low[w.index()] = ++time;
						path.add(new Visit(w, e));
						if (v.node == root)
							rootChildren++;
					} else
						low[at] = Math.min(low[at], number[w.index()]);
					continue;
				}
				path.remove(path.size() - 1);
				// Only the root's visit has no in-edge, and there is nothing to close for it.
				if (v.in == null)
					continue;
				Node parent = v.in.opposite(v.node);
				// The child's low passes up to the parent once the child is finished.
				low[parent.index()] = Math.min(low[parent.index()], low[at]);
				// For example, on a path a-b-c numbered 1, 2, 3, finishing c gives low 3 >= 2, so
				// b-c forms a component and b is a cut node.
				if (low[at] >= number[parent.index()]) {
					// the parent separates the edges found since v.in from the rest
					Edge e;
					do {
						// Pops down to and including v.in.
						e = (Edge) open.remove(open.size() - 1);
						component.setInt(e, count);
					} while (e != v.in);
					count++;
					// The root is judged apart, by its count of tree children after its search
					// ends.
					if (parent != root)
						cutNodes.setBool(parent, true);
				}
			}
			if (rootChildren > 1)
				cutNodes.setBool(root, true);
		}
		return count;
	}

	// the edges of each component, by the number the map gives them
	public static EdgeList[] edgesByComponent(Graph graph, DataMap component, int count) {
		EdgeList[] result = new EdgeList[count];
		for (int i = 0; i < count; i++)
			result[i] = new EdgeList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			result[component.getInt(ec.edge())].add(ec.edge());
		return result;
	}

	// a node of the depth-first search, with its edges and the edge it was reached by
	private static class Visit {
		final Node node;
		final Edge in;
		final Edge[] edges;
		int next;

		Visit(Node node, Edge in) {
			this.node = node;
			this.in = in;
			// The edges are taken into an array when the visit is made, and next walks that array.
			this.edges = (Edge[]) new EdgeList(node.edges()).toArray(new Edge[0]);
		}
	}

	// the nodes reached from the start over edges in either direction, marked in seen
	private static NodeList component(Node start, boolean[] seen) {
		NodeList nodes = new NodeList();
		nodes.add(start);
		seen[start.index()] = true;
		// The list serves as the queue: nodes are appended behind the cursor, breadth first.
		for (Cursor c = nodes.nodes(); c.ok(); c.next())
			for (EdgeCursor ec = c.node().edges(); ec.ok(); ec.next()) {
				Node other = ec.edge().opposite(c.node());
				if (!seen[other.index()]) {
					// A node is marked when it is added, not when it is walked, so none enters
					// twice.
					seen[other.index()] = true;
					nodes.add(other);
				}
			}
		return nodes;
	}
}
