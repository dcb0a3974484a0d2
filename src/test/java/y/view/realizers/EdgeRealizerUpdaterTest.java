/*
 * Checks EdgeRealizerUpdater.updateEdge after GraphView.changeEdge has moved an edge's source from
 * b to a. The edge should lose its bends, end at the new source's centre and keep its target
 * offset. The view's listener should be notified only after this reset.
 */
package y.view.realizers;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.EdgeRealizer;
import graph.view.GraphView;
import graph.view.GraphViewListener;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.geom.Point;

class EdgeRealizerUpdaterTest {

	@Test
	void reconnectingTheSourceOfAnUnselectedEdgeOnAViewWithoutGroupsDropsItsBendsAndEndsItAtTheNewSource() {
		GraphView view = new GraphView();
		Node a = view.createNode(), b = view.createNode(), c = view.createNode();
		view.setCenter(a, 200, 100);
		Edge e = view.createEdge(b, c);
		EdgeRealizer er = view.getEdgeRealizer(e);
		er.appendBend(50, 50);
		er.appendBend(80, 50);
		er.setSourcePoint(new Point(5, 5));
		er.setTargetPoint(new Point(-3, 4));

		view.changeEdge(e, a, c);
		new EdgeRealizerUpdater().updateEdge(e, true, b, c);
		assertEquals(0, er.bendCount());
		// The absolute source equals a's centre (200, 100), so the relative source offset was
		// reset to zero.
		assertEquals(200, view.getSourcePoint(e).getX());
		assertEquals(100, view.getSourcePoint(e).getY());
		// The target is still c, so its offset (-3, 4) is kept.
		assertEquals(new Point(-3, 4), er.getTargetPoint());
	}

	// the view's listener is told after the reset, so it reads the new geometry
	@Test
	void theViewsListenerSeesTheEdgeWithoutItsOldBendsAndEnds() {
		GraphView view = new GraphView();
		Node a = view.createNode(), b = view.createNode(), c = view.createNode();
		Edge e = view.createEdge(b, c);
		EdgeRealizer er = view.getEdgeRealizer(e);
		er.appendBend(50, 50);
		er.setSourcePoint(new Point(5, 5));
		// Records whether the notified edge is e, and its bend count and source offset at that
		// moment.
		StringBuilder seen = new StringBuilder();
		view.addGraphViewListener(new GraphViewListener() {
			public void edgesChanged(GraphView v, EdgeCursor edges) {
				seen.append(edges.edge() == e).append(' ').append(er.bendCount()).append(' ').append(er.getSourcePoint());
			}
		});

		view.changeEdge(e, a, c);
		new EdgeRealizerUpdater().updateEdge(e, true, b, c);
		// Exactly one notification arrives for e, with no bends and the source offset at the
		// origin.
		assertEquals("true 0 " + Point.ORIGIN, seen.toString());
	}
}
