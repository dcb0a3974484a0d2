/*
 * Checks a kd graph's node and edge realizers and its realizer-change events. It also checks
 * selection and deletion, edge reversal with the hd and wc flags, and use of kd through the y.h.bd
 * interface. Each test builds its own kd.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import y.b.i;
import y.b.y_2;

class kdTest {

	@Test
	void aNodeGetsACopyOfTheDefaultRealizerAndReplacingItIsAnnounced() {
		kd g = new kd();
		y_2 a = g.b(10, 20, 30, 40, "A");
		NodeRealizer r = g.ib(a);
		assertEquals(30, r.c());
		assertEquals(40, r.e());
		assertEquals(10, r.n());
		assertEquals(20, r.o());
		assertEquals("A", r.db());
		// The node is expected to get its own realizer, not the graph's default one from xc.
		assertNotSame(g.xc(), r);
		assertInstanceOf(ShapeNodeRealizer.class, r);

		i e = g.b(a, g.b(100, 20));
		assertNotSame(g.dd(), g.z(e));
		assertInstanceOf(PolyLineEdgeRealizer.class, g.z(e));

		ArrayList events = new ArrayList();
		// The cast turns the list's add method into a jg listener, so every event is collected in
		// order.
		g.c((jg) events::add);
		NodeRealizer other = new ShapeNodeRealizer();
		g.b(a, other);
		// Replacing the realizer is expected to produce one kc event with the old and new
		// realizers.
		kc event = (kc) events.get(0);
		assertEquals("realizer", event.getPropertyName());
		assertSame(r, event.getOldValue());
		assertSame(other, event.getNewValue());
		assertSame(other, g.ib(a));
	}

	@Test
	void selectingANodeAndDeletingTheSelectionTakesItsEdgesAlong() {
		kd g = new kd();
		y_2 a = g.b(0, 0), b = g.b(100, 0);
		g.b(a, b);
		assertTrue(g.uc());

		// Selecting a is expected to turn uc from true to false and pc to true.
		g.b(a, true);
		assertFalse(g.uc());
		assertTrue(g.pc());

		// bd is expected to delete the selected a along with its edge, leaving only b.
		g.bd();
		assertEquals(1, g.g());
		assertEquals(0, g.j());
		assertSame(b, g.n().j());
	}

	@Test
	void reversingAnEdgeKeepsItsDrawingWhenAskedTo() {
		kd g = new kd();
		y_2 a = g.b(0, 0), b = g.b(200, 0);
		i e = g.b(a, b);
		EdgeRealizer er = g.z(e);
		er.l(50, 50);
		er.l(150, 50);
		er.b(new y.j.n(0, 5));
		er.d(graph.view.Cluster.HOLLOW_DELTA);

		// The two flags are combined with a bitwise or and applied in one call.
		g.b(e, kd.hd | kd.wc);

		assertSame(b, e.y());
		// The bends are expected in reverse order, 150 before 50, and the two end offsets are
		// expected to swap.
		assertEquals(150, er.i(0).c());
		assertEquals(50, er.i(1).c());
		assertEquals(5, er.kc().y);
		assertEquals(0, er.jc().y);
		assertSame(graph.view.Cluster.HOLLOW_DELTA, er.jd());
		assertSame(hb.cb, er.od());
	}

	@Test
	void asALayoutGraphItSizesAndPlacesNodesAsLayoutersExpect() {
		kd g = new kd();
		y_2 n = g.b(0, 0);
		// The same object is used through its y.h.bd interface, and the sizes and positions set
		// there are expected back from s, z, w and p.
		y.h.bd layout = g;
		layout.b(n, 50, 60);
		layout.c(n, 5, 6);
		assertEquals(50, layout.s(n));
		assertEquals(60, layout.z(n));
		assertEquals(5, layout.w(n));
		assertEquals(6, layout.p(n));
	}
}
