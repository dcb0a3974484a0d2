/*
 * Expects a copy of a table with a 150 column, one column left unsized and an 80 row to measure
 * 250 by 80.
 */
package y.view.c;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.NodeRealizer;

class iTest {

	@Test
	void aCopyOfATableHasTheBoxOfItsColumnsAndRows() {
		i table = new i();
		table.vh().l().d(150);
		table.vh().l();
		table.vh().j().f(80);
		NodeRealizer copy = table.createCopy();
		assertEquals(250, copy.getWidth());
		assertEquals(80, copy.getHeight());
	}
}
