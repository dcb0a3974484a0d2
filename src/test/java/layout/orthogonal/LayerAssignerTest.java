/*
 * Checks that the layer assigner puts the nodes of small directed graphs on layers and returns the
 * number of layers it used. The cases cover recursive and iterated layering, group nodes, fixed
 * layers taken from node positions, and parallel edges and self loops. Each test builds its graph
 * in the fields and then calls layer(). JUnit makes a fresh instance for every test, so each test
 * starts with an empty graph, layer map and reversed list.
 */
package layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import layout.hierarchic.samelayer.GroupingSupport;
import y.base.Edge;
import y.base.EdgeList;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;
import y.util.DataProviders;
import y.util.Maps;

class LayerAssignerTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final NodeMap layers = graph.createNodeMap();
	private final EdgeList reversed = new EdgeList();
	private final LayerAssigner assigner = new LayerAssigner();

	private Node2[] path() {
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		return new Node2[] {a, b, c};
	}

	/**
	 * Registers a GroupingSupport for this graph under the key "groupingSupport" and then runs
	 * doLayering. The tests read the returned int as the layer count, which is 3 for the
	 * three-node path.
	 */
	private int layer() {
		graph.addDataProvider("groupingSupport", DataProviders.constant(new GroupingSupport(graph)));
		return assigner.doLayering(graph, layers, reversed);
	}

	/**
	 * Compares the layer stored for nodes[i] with expected[i], so expected must hold at least one
	 * value per node.
	 */
	private void assertLayers(Node2[] nodes, int... expected) {
		for (int i = 0; i < nodes.length; i++)
			assertEquals(expected[i], layers.getInt(nodes[i]));
	}

	@Test
	void pathGetsOneLayerPerNode() {
		Node2[] nodes = path();
		assertEquals(3, layer());
		assertLayers(nodes, 0, 1, 2);
	}

	@Test
	void iteratedLayeringAlsoStartsTheSourcesOnTop() {
		Node2[] nodes = path();
		assigner.setRecursiveLayering(false);
		assertEquals(3, layer());
		assertLayers(nodes, 0, 1, 2);
	}

	@Test
	void groupNodesGetNoLayerAndKeepTheirEdges() {
		Node2 group = graph.createNode();
		Node2[] nodes = path();
		graph.createEdge(group, nodes[0]);
		assigner.setRecursiveLayering(false);
		NodeMap groups = Maps.createNodeMap();
		groups.setBool(group, true);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
		assertEquals(3, layer());
		assertLayers(nodes, 0, 1, 2);
		// The group node gets no entry in the layer map, yet its edge to the first path node stays
		// in the graph: 2 path edges plus that one make 3.
		assertNull(layers.get(group));
		assertEquals(3, graph.edgeCount());
	}

	@Test
	void fixedLayersFollowTheNodePositionsAndAnUpwardEdgeIsReversed() {
		Node2 a = graph.createNode(), b = graph.createNode();
		// a keeps the default location while b sits 100 lower, so with fixed layers a lands on
		// layer 0 and b on layer 1, and the edge from b to a points upward.
		graph.setLocation(b, 0, 100);
		Edge up = graph.createEdge(b, a);
		assigner.setFixedLayers(true);
		assertEquals(2, layer());
		assertLayers(new Node2[] {a, b}, 0, 1);
		// The upward edge is the first entry of the reversed list and stays turned in the graph
		// afterwards, so its target is now b.
		assertSame(up, reversed.first());
		assertSame(b, up.target());
	}

	@Test
	void iteratedLayeringKeepsParallelEdgesAndSelfLoops() {
		Node2[] nodes = path();
		graph.createEdge(nodes[0], nodes[1]);
		graph.createEdge(nodes[2], nodes[2]);
		assigner.setRecursiveLayering(false);
		assertEquals(3, layer());
		assertLayers(nodes, 0, 1, 2);
		// The path's 2 edges, the parallel a->b and the self loop make 4, so none was dropped, and
		// the first node still has both of its out-edges.
		assertEquals(4, graph.edgeCount());
		assertEquals(2, nodes[0].outDegree());
	}
}
