package app.layout.ports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.GraphView;
import y.base.DataMap;
import y.base.Node2;
import y.layout.grid.Grid;
import y.util.DataProviders;

class TabularLayouterTest {

	@Test
	void singleRowWithInsetFivePutsCellsTenApartAndRestoresTheGrid() {
		GraphView view = new GraphView();
		Node2[] nodes = new Node2[5];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = view.createNode();
			view.setSize(nodes[i], 30, 20);
			view.setLocation(nodes[i], 7 * i, 50 - 9 * i);
		}
		DataMap old = DataProviders.createConstant(new Grid(2, 2));
		view.addDataProvider(Grid.GRID_KEY, old);
		TabularLayouter module = new TabularLayouter();
		module.getParameters().set("LAYOUT_MODE", "SINGLE_ROW");
		module.getParameters().set("CELL_INSET", Integer.valueOf(5));
		module.start(view);

		for (int i = 0; i < nodes.length; i++) {
			assertEquals(5, view.getY(nodes[i]), 1e-9);
			assertEquals(5 + 40 * i, view.getX(nodes[i]), 1e-9);
		}
		assertSame(old, view.getDataProvider(Grid.GRID_KEY));
	}
}
