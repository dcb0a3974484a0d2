/*
 * Writes a kd holding one table node, using ibTest's helpers, and checks the table's Table, Column
 * and Row elements and the values read back. It also checks that a column label whose
 * ModelParameter element has been removed makes reading throw an IllegalArgumentException with a
 * fixed message.
 */
package y.i.c.e;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.view.c.i;
import y.view.kd;

class qTest {
	// a table node: columns 100 and 50, a row 60, default column width 80, a label on the first column
	static String table() throws Exception {
		kd graph = new kd();
		i table = new i();
		table.q(80);
		table.vh().l().d(100);
		table.vh().l().d(50);
		table.vh().j().f(60);
		y.view.NodeLabel label = table.s();
		// The label's parameter ties it to the first column at 0.5, which the last read assertion
		// checks still holds.
		label.b(new i._r(4), i._r.b((i._o) table.vh().m().get(0), true, 0.5));
		table.c(label);
		graph.c(table);
		return ibTest.write(new ib(), graph);
	}

	@Test
	void aTableWritesItsColumnsAndRowsAndReadsThemBack() throws Exception {
		String xml = table();
		Document document = ibTest.parse(xml);
		Element t = ibTest.first(document, ibTest.Y, "Table", 0);
		// The 80 passed to q is expected back as the defaultColumnWidth attribute.
		assertEquals("80.0", t.getAttribute("defaultColumnWidth"));
		assertEquals(1, t.getElementsByTagNameNS(ibTest.Y, "Columns").getLength());
		// Column ids are expected to be numbered from 0 in the order the columns were added.
		assertEquals("column_0 100.0", ibTest.first(document, ibTest.Y, "Column", 0).getAttribute("id") + " " + ibTest.first(document, ibTest.Y, "Column", 0).getAttribute("width"));
		assertEquals("column_1 50.0", ibTest.first(document, ibTest.Y, "Column", 1).getAttribute("id") + " " + ibTest.first(document, ibTest.Y, "Column", 1).getAttribute("width"));
		assertEquals("row_0 60.0", ibTest.first(document, ibTest.Y, "Row", 0).getAttribute("id") + " " + ibTest.first(document, ibTest.Y, "Row", 0).getAttribute("height"));

		kd read = ibTest.read(xml, new kd());
		i table = (i) read.ib(read.firstNode());
		assertEquals(2, table.vh().m().size());
		i._o first = (i._o) table.vh().m().get(0);
		assertEquals(100, first.n());
		assertEquals(50, ((i._o) table.vh().m().get(1)).n());
		assertEquals(60, ((i._p) table.vh().h().get(0)).z());
		assertEquals(80, table.th());
		assertEquals(10, table.oh());
		assertEquals(60, table.lh());
		// After reading, the label's model parameter is expected to point at the same column
		// object the table lists first.
		assertSame(first, i._r.c(table.f(1)));
	}

	// the notes suspected an NPE at q.java:600 here; the names start as placeholders, so the pairing
	// test fails and the intended exception comes
	@Test
	void aColumnLabelWithoutItsParameterIsRejected() throws Exception {
		// (?s) lets . match line breaks, and the lazy .*? removes each ModelParameter element on
		// its own, not everything from the first opening tag to the last closing tag.
		String xml = table().replaceAll("(?s)<y:ModelParameter>.*?</y:ModelParameter>", "");
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> ibTest.read(xml, new kd()));
		assertEquals("Model parameter not applicable for label model.", e.getMessage());
	}
}
