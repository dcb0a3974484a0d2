/*
 * Checks the tabular layouter in two modes. In one it builds a single row from scratch; in the
 * other it places nodes into a table the caller already supplies through the grid and cell
 * providers.
 */
package app.layout.ports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.GraphView;
import y.base.DataMap;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.grid.Grid;
import y.layout.grid.GridColumn;
import y.layout.grid.GridRow;
import y.util.DataProviders;

class TabularLayouterTest {

	@Test
	void singleRowWithInsetFivePutsCellsTenApartAndRestoresTheGrid() {
		GraphView view = new GraphView();
		Node2[] nodes = new Node2[5];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = view.createNode();
			view.setSize(nodes[i], 30, 20);
			// The start positions are scattered, with x rising by 7 and y falling by 9, so the row
			// positions asserted below cannot simply be the input positions.
			view.setLocation(nodes[i], 7 * i, 50 - 9 * i);
		}
		// A 2 by 2 grid is registered first, and the final assertSame expects this same provider
		// back after the run.
		DataMap old = DataProviders.createConstant(new Grid(2, 2));
		view.addDataProvider(Grid.GRID_KEY, old);
		TabularLayouter module = new TabularLayouter();
		module.getParameters().set("LAYOUT_MODE", "SINGLE_ROW");
		module.getParameters().set("CELL_INSET", Integer.valueOf(5));
		module.start(view);

		// Each node is 30 wide with an inset of 5 on both sides, so every cell is 40 wide and the
		// nodes are 10 apart: node i is at x 5 + 40 times i, and every node is at y 5.
		for (int i = 0; i < nodes.length; i++) {
			assertEquals(5, view.getY(nodes[i]), 1e-9);
			assertEquals(5 + 40 * i, view.getX(nodes[i]), 1e-9);
		}
		assertSame(old, view.getDataProvider(Grid.GRID_KEY));
	}

	@Test
	void existingTableKeepsTheCellsOfTheNodes() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode();
		view.setSize(a, 30, 30);
		view.setSize(b, 30, 30);
		Grid grid = new Grid(2, 2);
		NodeMap cells = view.createNodeMap();
		cells.set(a, grid.createCell((GridColumn) grid.getColumns().get(1), (GridRow) grid.getRows().get(1)));
		view.addDataProvider(Grid.GRID_KEY, DataProviders.createConstant(grid));
		view.addDataProvider(Grid.CELL_KEY, cells);
		TabularLayouter module = new TabularLayouter();
		module.getParameters().set("LAYOUT_MODE", "EXISTING_TABLE");
		module.start(view);

		// a was put in the cell at column 1, row 1 and ends at 30, 30, while b has no entry in the
		// cell map and stays where it was created, at 0, 0.
		assertEquals(30, view.getX(a), 1e-9);
		assertEquals(30, view.getY(a), 1e-9);
		assertEquals(0, view.getX(b), 1e-9);
		assertEquals(0, view.getY(b), 1e-9);
	}
}
