/*
 * Orders the nodes of a single layer by the ranks that LayoutData gives them. buildRankTable has
 * to run before orderNodes, and the result is read back from the layer's node list. The last test
 * calls collectSubgraphs on its own to check that a group whose children lie in different grid
 * columns is taken apart, with the children marked as roots.
 */
package layout.hierarchic.samelayer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;
import y.layout.grid.Grid;
import y.layout.grid.GridColumn;
import y.layout.grid.GridRow;
import y.util.GraphEditor;
import y.util.Maps;

class NodeOrdererTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final LayerList layers = new LayerList();
	private final LayoutData data = new LayoutData(graph, layers);
	/**
	 * The single layer that node() fills and the tests read back.
	 */
	private final Layer layer = layers.insertLayer((byte) 0, 0);

	private Node2 node(int rank) {
		Node2 node = graph.createNode();
		layer.add(node);
		// A negative rank leaves the node without a Level.
		if (rank >= 0)
			data.getData(node).setLevel(new Level(rank));
		return node;
	}

	private void order() {
		NodeOrderer orderer = new NodeOrderer();
		orderer.buildRankTable(layers, data);
		orderer.orderNodes(graph, layers, data);
	}

	@Test
	void aLayerIsReorderedByTheRanksOfItsNodes() {
		// The nodes are added as two, zero and come out sorted ascending as zero, two.
		Node2 two = node(2), zero = node(0);
		order();
		assertArrayEquals(new Node2[] {zero, two}, layer.getNodes().toNodeArray());
	}

	@Test
	void unrankedNodesFollowTheRunningRankWhichATypeTwelveNodeResets() {
		// ranks 3, -1, 1 (type 12), -1 sort as 3, 3, 1, 1
		Node2 three = node(3), after3 = node(-1), one = node(1), after1 = node(-1);
		// Type 12 is set on the node ranked 1 so that the node after it follows rank 1 instead of
		// 3.
		data.getData(one).setType((byte) 12, null);
		order();
		// With effective ranks 3, 3, 1, 1, the ascending order is one, after1, three, after3;
		// nodes with equal ranks keep their insertion order.
		assertArrayEquals(new Node2[] {one, after1, three, after3}, layer.getNodes().toNodeArray());
	}

	@Test
	void aGroupWhoseChildrenLieInDifferentColumnsIsSplit() {
		Node2 group = graph.createNode(), u = graph.createNode(), v = graph.createNode();
		NodeMap groups = Maps.createNodeMap(), parents = Maps.createNodeMap(), cells = Maps.createNodeMap();
		groups.setBool(group, true);
		parents.set(u, group);
		parents.set(v, group);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
		graph.addDataProvider(BalloonModel.PARENT_KEY, parents);
		Grid grid = new Grid(1, 2);
		GridRow row = (GridRow) grid.getRows().get(0);
		cells.set(u, grid.createCell((GridColumn) grid.getColumns().get(0), row));
		// u and v share row 0 but lie in columns 0 and 1.
		cells.set(v, grid.createCell((GridColumn) grid.getColumns().get(1), row));
		graph.addDataProvider(Grid.CELL_KEY, cells);
		// Both maps start empty and are filled by collectSubgraphs.
		NodeMap roots = Maps.createNodeMap(), constraints = Maps.createNodeMap();

		NodeOrderer.collectSubgraphs(graph, grid, new GraphEditor(graph), roots, constraints);

		// The group node is removed from the graph, and both children are marked in roots.
		assertFalse(graph.contains(group));
		assertTrue(roots.getBool(u) && roots.getBool(v));
	}
}
