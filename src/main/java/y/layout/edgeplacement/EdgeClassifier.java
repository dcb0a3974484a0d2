package y.layout.edgeplacement;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.layout.hierarchic.PlanarInformation;
import y.util.Maps;

/**
 * The classes of the edges of a planar embedding, each edge and its reverse counted apart: 1 for
 * an edge that leaves its source upwards (towards the sink), 2 for one that leaves it downwards,
 * 0 for one that takes no side. Round a node the edges of class 1 and of class 2 lie in two runs;
 * the left edge is the first of the class 1 run, the right edge the first of the class 2 run.
 * init classes the graph's own edges 1 and their added reverses 2, others 0. The conflict map
 * holds a number per edge for the steps that split the edges into paths.
 */
public class EdgeClassifier implements PlanarInformation.EdgeClasses {
	// read by the routing, which stops early once it is set; left false
	public static boolean stop;

	/**
	 * All maps are made by init, which must run before any other call.
	 */
	private PlanarInformation info;
	private EdgeMap classes;
	private EdgeMap conflicts;
	private NodeMap leftEdges;
	private NodeMap rightEdges;

	public void init(PlanarInformation info) {
		this.info = info;
		classes = Maps.createEdgeMap();
		conflicts = Maps.createEdgeMap();
		leftEdges = Maps.createNodeMap();
		rightEdges = Maps.createNodeMap();
		for (EdgeCursor c = info.getGraph().edges(); c.ok(); c.next()) {
			Edge edge = c.edge();
			Edge reverse = info.getReverse(edge);
			// The edge is tested before its reverse. An edge with no reverse gets 1 or 0, never 2.
			setClass(edge, info.h(edge) ? 1 : reverse != null && info.h(reverse) ? 2 : 0);
		}
		// Registered with the embedding only after every edge has its class.
		info.setEdgeClasses(this);
	}

	public PlanarInformation getInfo() {
		return info;
	}

	public DataMap getConflictMap() {
		return conflicts;
	}

	public int classOf(Edge edge) {
		return classes.getInt(edge);
	}

	public void setClass(Edge edge, int edgeClass) {
		classes.setInt(edge, edgeClass);
	}

	// 1 and 2 swap, 0 stays
	public static int oppositeClass(int edgeClass) {
		// 1 gives 2, 2 gives 1 and 0 stays; any other value x gives 3 - x, so 3 gives 0.
		return edgeClass == 0 ? 0 : 3 - edgeClass;
	}

	public Edge getLeftEdge(Node node) {
		// Null for a node whose left edge was never set; the same holds on the right.
		return (Edge) leftEdges.get(node);
	}

	public void setLeftEdge(Node node, Edge edge) {
		leftEdges.set(node, edge);
	}

	public Edge getRightEdge(Node node) {
		return (Edge) rightEdges.get(node);
	}

	public void setRightEdge(Node node, Edge edge) {
		rightEdges.set(node, edge);
	}
}
