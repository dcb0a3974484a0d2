/*
 * Puts the children of one group node into three empty layers, registers the group, parent and
 * grouping providers, and runs LayerCompactor.compactLayers. Each test then checks how many layers
 * remain and which layer the LayoutData gives each child. Empty layers between children are
 * removed unless grid columns or a layer constraint on the group hold the layers apart.
 */
package layout.hierarchic.samelayer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.Node2;
import y.base.NodeMap;
import y.base.PointList;
import y.layout.DefaultLayoutGraph;
import y.layout.grid.Grid;
import y.layout.grid.GridColumn;
import y.layout.grid.GridRow;
import y.util.DataProviderAdapter;
import y.util.DataProviders;
import y.util.Maps;

class LayerCompactorTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final LayerList layers = new LayerList();
	private final LayoutData data = new LayoutData(graph, layers);
	/**
	 * Created with the test instance, but group() never adds it to a layer; only its children are
	 * layered.
	 */
	private final Node2 group = graph.createNode();

	// nodes in one group, in the given layers of three
	private Node2[] group(int... layerOf) {
		// group() adds providers and inserts layers, so each test calls it only once.
		NodeMap groups = Maps.createNodeMap(), parents = Maps.createNodeMap();
		groups.setBool(group, true);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
		graph.addDataProvider(BalloonModel.PARENT_KEY, parents);
		graph.addDataProvider(Flags.GROUPING_DPKEY, DataProviders.constant(new GroupingSupport(graph)));
		// Inserts three empty layers with type 0 at indices 0, 1 and 2.
		for (int i = 0; i < 3; i++)
			layers.insertLayer((byte) 0, i);
		Node2[] nodes = new Node2[layerOf.length];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = graph.createNode();
			parents.set(nodes[i], group);
			layers.getLayer(layerOf[i]).add(nodes[i]);
		}
		return nodes;
	}

	@Test
	void aGroupWithAnEmptyLayerBetweenItsChildrenLosesThatLayer() {
		// x goes in layer 0 and y in layer 2, which leaves layer 1 empty.
		Node2[] nodes = group(0, 2);
		Node2 x = nodes[0], y = nodes[1];
		graph.createEdge(x, y);

		new LayerCompactor().compactLayers(graph, layers, data);

		assertEquals(2, layers.size());
		assertEquals(0, data.getNodeData(x).getLayer());
		// With the empty layer gone, y moves from layer 2 to layer 1.
		assertEquals(1, data.getNodeData(y).getLayer());
	}

	@Test
	void nodesInSuccessiveGridColumnsKeepTheirOrder() {
		// without edges the group would shrink to one layer; the columns keep three
		Node2[] nodes = group(0, 1, 2);
		// One row and three columns; each node below gets the cell in column i of row 0.
		Grid grid = new Grid(1, 3);
		graph.addDataProvider(Grid.GRID_KEY, DataProviders.constant(grid));
		NodeMap cells = Maps.createNodeMap();
		for (int i = 0; i < 3; i++)
			cells.set(nodes[i], grid.createCell((GridColumn) grid.getColumns().get(i), (GridRow) grid.getRows().get(0)));
		graph.addDataProvider(Grid.CELL_KEY, cells);

		new LayerCompactor().compactLayers(graph, layers, data);

		// The three columns keep three layers, with each node still in its column's order.
		assertEquals(3, layers.size());
		for (int i = 0; i < 3; i++)
			assertEquals(i, data.getNodeData(nodes[i]).getLayer());
	}

	@Test
	void aGroupConstrainedToTheBottomKeepsItsChildrenInTheirLayers() {
		// nodes[0] goes in layer 2 and nodes[1] in layer 1, so layer 0 is empty; the edge runs
		// from nodes[1] to nodes[0].
		Node2[] nodes = group(2, 1);
		graph.createEdge(nodes[1], nodes[0]);
		final NodeMap constraints = Maps.createNodeMap();
		PointList bottom = new PointList();
		// The group's constraint list holds one EdgeConstraint.
		bottom.add(new EdgeConstraint((byte) -2, null, 0, 1));
		constraints.set(group, bottom);
		// The provider answers only when asked with the graph itself as key, returning the map of
		// constraints per node.
		graph.addDataProvider(NodeKeys.LAYER_CONSTRAINTS_DPKEY, new DataProviderAdapter() {
			public Object get(Object key) {
				return key == graph ? constraints : null;
			}
		});

		new LayerCompactor().compactLayers(graph, layers, data);

		// The empty layer 0 is removed and both children move up by one, keeping their order:
		// layer 1 becomes 0 and layer 2 becomes 1.
		assertEquals(2, layers.size());
		assertEquals(0, data.getNodeData(nodes[1]).getLayer());
		assertEquals(1, data.getNodeData(nodes[0]).getLayer());
	}
}
