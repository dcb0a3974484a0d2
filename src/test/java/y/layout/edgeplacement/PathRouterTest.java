package y.layout.edgeplacement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node2;
import y.layout.hierarchic.PlanarInformation;

class PathRouterTest {

	@Test
	void onATreeEachEdgesTwinGetsTheOppositeClass() {
		// a - b - c, each edge with its reverse; both edges between b and c count as the graph's own,
		// so both start in class 1
		y.b.e graph = new y.b.e();
		PlanarInformation info = new PlanarInformation(graph);
		Node2 a = graph.createNode();
		Node2 b = graph.createNode();
		Node2 c = graph.createNode();
		Edge ab = graph.createEdge(a, b);
		Edge ba = graph.createEdge(b, a);
		Edge bc = graph.createEdge(b, c);
		Edge cb = graph.createEdge(c, b);
		info.b(ab, ba);
		info.b(bc, cb);
		// Only b-a is not passed to m.
		info.m(ab);
		info.m(bc);
		info.m(cb);
		PathRouter router = new PathRouter();
		EdgeClassifier classifier = new EdgeClassifier();
		// The router needs its info before doLayout; the test below checks the refusal without it.
		router.setInfo(info);
		router.setEdgeClassifier(classifier);
		router.doLayout();

		// The twin relation is checked from every edge, so both edges of each pair are covered.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			assertEquals(EdgeClassifier.oppositeClass(classifier.classOf(ec.edge())),
					classifier.classOf(info.getTwin(ec.edge())));
		// Both b-c edges start in class 1, so one of them has to move: b-c stays, c-b goes to
		// class 2.
		assertEquals(1, classifier.classOf(bc));
		assertEquals(2, classifier.classOf(cb));
		// b's edges sorted class 1 first: its left edge is the first of them, its right edge the
		// first of class 2
		assertSame(bc, classifier.getLeftEdge(b));
		assertSame(ba, classifier.getRightEdge(b));
	}

	@Test
	void withoutPlanarInformationDoLayoutRefuses() {
		PathRouter router = new PathRouter();
		router.setEdgeClassifier(new EdgeClassifier());
		// Any RuntimeException is accepted; only the message is fixed.
		RuntimeException e = assertThrows(RuntimeException.class, router::doLayout);
		assertEquals("Forgot to set PlanarInformation!", e.getMessage());
	}

	@Test
	void aGraphWithoutEdgesKeepsItsOneFaceAsTheOuterFace() {
		y.b.e graph = new y.b.e();
		graph.createNode();
		PlanarInformation info = new PlanarInformation(graph);
		PathRouter router = new PathRouter();
		router.setInfo(info);
		router.setEdgeClassifier(new EdgeClassifier());
		router.doLayout();
		// With no edges there is exactly one face, and it is the one l() returns.
		assertEquals(1, info.getFaces().size());
		assertSame(info.getFaces().first(), info.l());
	}
}
