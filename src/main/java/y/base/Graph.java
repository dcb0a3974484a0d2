package y.base;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import y.util.Maps;

/**
 * A directed graph. Nodes and edges carry their position in the graph as index, from 0 to count - 1;
 * removing one renumbers those after it.
 */
public class Graph {
	// read by the sweep line, which then changes its own stop flag; left 0
	public static int count;

	/**
	 * Position in these lists equals the element's index; remove and sortNodes renumber to keep
	 * that.
	 */
	private final ArrayList nodeList = new ArrayList();
	private final ArrayList edgeList = new ArrayList();
	private final HashMap dataProviders = new HashMap();
	private final ArrayList listeners = new ArrayList();

	public Graph() {
	}

	public Node2 createNode() {
		Node2 node = new Node2(this);
		// Set before adding, so the index equals the new position: the fifth node gets 4.
		node.index = nodeList.size();
		nodeList.add(node);
		return node;
	}

	public Edge createEdge(Node source, Node target) {
		Edge edge = new Edge(this, (Node2) source, (Node2) target);
		// Appends the edge to the end of the source's out-edges and the target's in-edges. Only
		// removeEdge fires an event; creating and restoring fire none.
		link(edge);
		edge.index = edgeList.size();
		edgeList.add(edge);
		return edge;
	}

	// an edge placed after (0) or before (1) the reference edges in the source's out-edges and the
	// target's in-edges; a null reference puts it at the end
	public Edge createEdge(Node source, Edge sourceReference, Node target, Edge targetReference, int sourceDirection,
			int targetDirection) {
		Edge edge = createEdge(source, target);
		changeEdge(edge, source, sourceReference, sourceDirection, target, targetReference, targetDirection);
		return edge;
	}

	// a removed edge can be put back by restoreEdge while its end nodes are in the graph
	public void removeEdge(Edge edge) {
		// Unlink first, while the neighbouring links are valid; the event goes out last, so
		// listeners see the graph without the edge.
		unlink(edge);
		// Renumbers every later edge: removing index 2 of 5 gives the edges at 3 and 4 the indices
		// 2 and 3.
		remove(edgeList, edge.index);
		edge.graph = null;
		fireGraphEvent(new GraphEvent(this, GraphEvent.EDGE_REMOVAL, edge));
	}

	public void addListener(GraphListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GraphListener listener) {
		listeners.remove(listener);
	}

	public void hideEdge(Edge edge) {
		removeEdge(edge);
	}

	// puts a removed edge back, at the end of the edges
	public void restoreEdge(Edge edge) {
		// Precondition: the edge is removed and both its ends are in this graph. No event is
		// fired, and the index becomes edgeCount - 1, not the old one.
		edge.graph = this;
		link(edge);
		edge.index = edgeList.size();
		edgeList.add(edge);
	}

	public void unhideEdge(Edge edge) {
		restoreEdge(edge);
	}

	public void reinsertEdge(Edge edge) {
		restoreEdge(edge);
	}

	public void reInsertEdge(Edge edge) {
		restoreEdge(edge);
	}

	// whether the node, or the edge, belongs to this graph and is not removed or hidden
	public boolean contains(Node node) {
		return node.graph == this;
	}

	public boolean contains(Edge edge) {
		return edge.graph == this;
	}

	public void showEdge(Edge edge) {
		restoreEdge(edge);
	}

	// takes the node out with its edges; showNode puts back the node alone
	public void hideNode(Node node) {
		removeNode(node);
	}

	public void showNode(Node node) {
		restoreNode(node);
	}

	public void reinsertNode(Node node) {
		restoreNode(node);
	}

	// removes the node with its edges; restoreNode puts back the node alone
	public void removeNode(Node node) {
		// Out-edges first; a self-loop goes with them, as unlink also takes it out of the
		// in-edges. Each removal fires an edge event.
		while (node.firstOut != null)
			removeEdge(node.firstOut);
		while (node.firstIn != null)
			removeEdge(node.firstIn);
		// The node itself gets no event.
		remove(nodeList, node.index);
		node.graph = null;
	}

	public void restoreNode(Node node) {
		// Its index becomes nodeCount - 1; each of its removed edges needs restoreEdge afterwards.
		node.graph = this;
		node.index = nodeList.size();
		nodeList.add(node);
	}

	// removes all nodes and edges
	public void clear() {
		// Removing from the end means no node is renumbered; edges still are, and each edge
		// removal fires an event.
		while (!nodeList.isEmpty())
			removeNode((Node) nodeList.get(nodeList.size() - 1));
	}

	public boolean isEmpty() {
		return nodeList.isEmpty();
	}

	public void addGraphListener(GraphListener listener) {
		addListener(listener);
	}

	public Iterator getGraphListeners() {
		return listeners.iterator();
	}

	public NodeMap createNodeMap() {
		return Maps.createNodeMap();
	}

	public void disposeNodeMap(NodeMap map) {
	}

	public EdgeMap createEdgeMap() {
		return Maps.createEdgeMap();
	}

	public void disposeEdgeMap(EdgeMap map) {
	}

	public DataMap getDataProvider(Object key) {
		// Null for a key never added; adding under a key in use replaces the old map.
		return (DataMap) dataProviders.get(key);
	}

	public DataMap getDataMap(Object key) {
		return getDataProvider(key);
	}

	public void addDataProvider(Object key, DataMap provider) {
		dataProviders.put(key, provider);
	}

	public void addDataMap(Object key, DataMap provider) {
		addDataProvider(key, provider);
	}

	public void removeDataProvider(Object key) {
		dataProviders.remove(key);
	}

	public void removeDataMap(Object key) {
		removeDataProvider(key);
	}

	public void setDataMap(Object key, DataMap map) {
		addDataProvider(key, map);
	}

	// the values of the nodes under the key
	public void setNodeValue(Object key, DataMap values) {
		addDataProvider(key, values);
	}

	// the filter, a data map of the elements that pass, under the key
	public void addFilter(Object key, DataMap filter) {
		addDataProvider(key, filter);
	}

	public void removeEdgeMap(EdgeMap map) {
		disposeEdgeMap(map);
	}

	// swaps source and target; the edge goes to the end of the new source's out-edges and target's in-edges
	// and keeps its index
	public void reverseEdge(Edge edge) {
		unlink(edge);
		// The index stays; a self-loop still moves to the end of both lists.
		Node2 source = edge.source;
		edge.source = edge.target;
		edge.target = source;
		link(edge);
	}

	// gives the edge new ends; it goes to the end of their edge lists
	public void changeEdge(Edge edge, Node source, Node target) {
		changeEdge(edge, source, null, AFTER, target, null, AFTER);
	}

	public static final int AFTER = 0;
	public static final int BEFORE = 1;

	/**
	 * Gives the edge new ends. In the new source's out-edges it goes after or before the reference
	 * edge, in the new target's in-edges likewise; a null reference puts it at the end.
	 */
	public void changeEdge(Edge edge, Node source, Edge sourceReference, int sourceDirection, Node target,
			Edge targetReference, int targetDirection) {
		// link appends at the tail; moveOut and moveIn take the edge from there, which is why they
		// assume it is last.
		unlink(edge);
		edge.source = (Node2) source;
		edge.target = (Node2) target;
		link(edge);
		// A reference must be an out-edge of the new source, and the target reference an in-edge
		// of the new target; otherwise the lists break.
		if (sourceReference != null)
			moveOut(edge, sourceReference, sourceDirection);
		if (targetReference != null)
			moveIn(edge, targetReference, targetDirection);
	}

	// moves the out-edge, which is last, next to the reference
	private void moveOut(Edge edge, Edge reference, int direction) {
		Node2 s = edge.source;
		// after is the edge the moved one will follow, null meaning the front; BEFORE the first
		// edge gives null.
		Edge after = direction == AFTER ? reference : reference.prevOut;
		// Already in place. This also covers a lone out-edge, so below the edge has a predecessor
		// and lastOut stays non-null.
		if (after == edge || after == edge.prevOut)
			return;
		s.lastOut = edge.prevOut;
		s.lastOut.nextOut = null;
		edge.prevOut = after;
		// Example: out-edges a, b, c, e; moving e BEFORE b makes after a and the order a, e, b, c.
		edge.nextOut = after == null ? s.firstOut : after.nextOut;
		if (after == null)
			s.firstOut = edge;
		else
			after.nextOut = edge;
		// Non-null: after is not the old last edge, so some edge follows the insertion point.
		edge.nextOut.prevOut = edge;
	}

	// moves the in-edge, which is last, next to the reference
	private void moveIn(Edge edge, Edge reference, int direction) {
		Node2 t = edge.target;
		// Same steps as moveOut, on the in-edge links.
		Edge after = direction == AFTER ? reference : reference.prevIn;
		if (after == edge || after == edge.prevIn)
			return;
		t.lastIn = edge.prevIn;
		t.lastIn.nextIn = null;
		edge.prevIn = after;
		edge.nextIn = after == null ? t.firstIn : after.nextIn;
		if (after == null)
			t.firstIn = edge;
		else
			after.nextIn = edge;
		edge.nextIn.prevIn = edge;
	}

	public int nodeCount() {
		return nodeList.size();
	}

	public int edgeCount() {
		return edgeList.size();
	}

	// the size an array read at the node indices needs
	public int nodeCapacity() {
		// Indices are dense, 0 to nodeCount - 1, so the count is enough.
		return nodeCount();
	}

	public int N() {
		return nodeCount();
	}

	// reorders the nodes by the comparator, which compares nodes; their indices follow the new order
	public void sortNodes(Comparator c) {
		// List.sort is stable, so equal nodes keep their order; edges and their indices are
		// untouched.
		nodeList.sort(c);
		for (int i = 0; i < nodeList.size(); i++)
			((Node) nodeList.get(i)).index = i;
	}

	// reorders the in-edges and the out-edges of every node by the comparators; a null one leaves
	// that side as it is
	public void sortEdges(Comparator inComparator, Comparator outComparator) {
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = (Node) nodeList.get(i);
			if (inComparator != null)
				node.sortInEdges(inComparator);
			if (outComparator != null)
				node.sortOutEdges(outComparator);
		}
	}

	// the root of the graph as a tree: the first node without in-edges
	public Node2 root() {
		return y.algo.Trees.findRoot(this);
	}

	public void reconnectEdge(Edge edge, Node source, Node target) {
		changeEdge(edge, source, target);
	}

	public Node2 firstNode() {
		return nodeList.isEmpty() ? null : (Node2) nodeList.get(0);
	}

	public Edge firstEdge() {
		return edgeList.isEmpty() ? null : (Edge) edgeList.get(0);
	}

	public Node2[] getNodeArray() {
		return (Node2[]) nodeList.toArray(new Node2[nodeList.size()]);
	}

	public Edge[] edgeArray() {
		return (Edge[]) edgeList.toArray(new Edge[edgeList.size()]);
	}

	public Edge[] getEdgeArray() {
		return edgeArray();
	}

	// a cursor over the nodes present now; removing nodes while it runs does not disturb it
	public Cursor nodes() {
		NodeList list = new NodeList();
		list.addAll(nodeList);
		return list.nodes();
	}

	public Cursor nodeCursor() {
		return nodes();
	}

	public EdgeCursor edgeCursor() {
		return edges();
	}

	public EdgeCursor getEdgeCursor() {
		return edges();
	}

	public EdgeCursor getEdges() {
		return edges();
	}

	public Cursor getNodeCursor() {
		return nodes();
	}

	public EdgeCursor edges() {
		EdgeList list = new EdgeList();
		// A copy: edges removed later stay in the cursor, so check contains; edges added later are
		// not seen.
		list.addAll(edgeList);
		return list.edges();
	}

	public boolean hasGraphListeners() {
		return !listeners.isEmpty();
	}

	// tells the listeners of the change, each on a list taken before, so a listener may add or
	// remove listeners; changes may be batched between firePreEvent and firePostEvent
	public void fireGraphEvent(GraphEvent event) {
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++)
			((GraphListener) current[i]).onGraphEvent(event);
	}

	public void firePreEvent() {
		fireGraphEvent(new GraphEvent(this, GraphEvent.PRE_EVENT, null));
	}

	public void firePostEvent() {
		fireGraphEvent(new GraphEvent(this, GraphEvent.POST_EVENT, null));
	}

	private void link(Edge edge) {
		Node2 s = edge.source;
		Node2 t = edge.target;
		// The edge's old links are overwritten, so a removed edge can be linked again.
		edge.nextOut = null;
		edge.prevOut = s.lastOut;
		if (s.lastOut == null)
			s.firstOut = edge;
		else
			s.lastOut.nextOut = edge;
		s.lastOut = edge;
		// A self-loop raises both outDegree and inDegree of its one node, giving degree 2.
		s.outDegree++;
		edge.nextIn = null;
		edge.prevIn = t.lastIn;
		if (t.lastIn == null)
			t.firstIn = edge;
		else
			t.lastIn.nextIn = edge;
		t.lastIn = edge;
		t.inDegree++;
	}

	private void unlink(Edge edge) {
		Node2 s = edge.source;
		Node2 t = edge.target;
		// The edge's own prev and next fields are left as they were; link resets them.
		if (edge.prevOut == null)
			s.firstOut = edge.nextOut;
		else
			edge.prevOut.nextOut = edge.nextOut;
		if (edge.nextOut == null)
			s.lastOut = edge.prevOut;
		else
			edge.nextOut.prevOut = edge.prevOut;
		s.outDegree--;
		if (edge.prevIn == null)
			t.firstIn = edge.nextIn;
		else
			edge.prevIn.nextIn = edge.nextIn;
		if (edge.nextIn == null)
			t.lastIn = edge.prevIn;
		else
			edge.nextIn.prevIn = edge.prevIn;
		t.inDegree--;
	}

	// removes the element at the index and renumbers the ones after it
	private static void remove(ArrayList list, int index) {
		// Costs size - index steps. One method serves nodes and edges, hence the type test.
		list.remove(index);
		for (int i = index; i < list.size(); i++) {
			Object o = list.get(i);
			if (o instanceof Node)
				((Node) o).index = i;
			else
				((Edge) o).index = i;
		}
	}
}
