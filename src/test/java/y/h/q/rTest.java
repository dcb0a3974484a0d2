/*
 * Builds small layout graphs of 30-high nodes at chosen heights and checks how r's b assigns
 * layers through a node map, returns the layer count and records the edges it turns around. Some
 * tests also change uf, wf and vf between runs of b to see how the count changes.
 */
package y.h.q;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

class rTest {

	@Test
	void overlappingExtentsShareALayer() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node a = node(graph, 0), b = node(graph, 10), c = node(graph, 100);
		NodeMap layers = graph.createNodeMap();

		// Boxes span 0 to 30, 10 to 40 and 100 to 130, so a and b overlap and c stands apart,
		// which gives the expected count of 2.
		assertEquals(2, new r().b(graph, layers, new EdgeList()));
		assertEquals(0, layers.getInt(a));
		assertEquals(0, layers.getInt(b));
		assertEquals(1, layers.getInt(c));
	}

	@Test
	void edgesAgainstTheLayersAreReversedAndListed() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node top = node(graph, 0), bottom = node(graph, 100);
		Edge up = graph.createEdge(bottom, top);
		graph.createEdge(top, node(graph, 10));
		EdgeList reversed = new EdgeList();

		// The edge from top to the node at 10 joins boxes 0 to 30 and 10 to 40, which share a
		// layer, so only the bottom-to-top edge is expected in the list.
		new r().b(graph, graph.createNodeMap(), reversed);
		assertEquals(1, reversed.size());
		assertSame(up, reversed.first());
		assertSame(top, up.source());
	}

	@Test
	void theGapAndTheScalingWidenTheExtents() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		node(graph, 0);
		node(graph, 35);
		r layerer = new r();
		// The boxes 0 to 30 and 35 to 65 leave a gap of 5, so by default they are expected in
		// separate layers.
		assertEquals(2, layerer.b(graph, graph.createNodeMap(), new EdgeList()));
		layerer.uf(5);
		// Setting uf to 5 is expected to close the 5 gap and merge the two boxes into one layer.
		assertEquals(1, layerer.b(graph, graph.createNodeMap(), new EdgeList()));
		// uf goes back to 0 so that only the wf and vf settings decide the last count.
		layerer.uf(0);
		layerer.wf(0.5);
		layerer.vf(40);
		assertEquals(1, layerer.b(graph, graph.createNodeMap(), new EdgeList()));
	}

	// a node 30 high whose box starts at y
	private static Node node(DefaultLayoutGraph graph, double y) {
		Node node = graph.createNode();
		graph.setSize(node, 30, 30);
		graph.setLocation(node, 0, y);
		return node;
	}
}
