package y.layout.edgeplacement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node2;
import y.layout.hierarchic.PlanarInformation;

class LayoutContextTest {
	/**
	 * One classifier is shared by path() and the stages, so classOf reads back the classes the
	 * stage under test assigned.
	 */
	private final EdgeClassifier classifier = new EdgeClassifier();

	// a path of n nodes, each edge with its reverse
	private PlanarInformation path(int n) {
		y.b.e graph = new y.b.e();
		PlanarInformation info = new PlanarInformation(graph);
		Node2 last = graph.createNode();
		for (int i = 1; i < n; i++) {
			Node2 next = graph.createNode();
			info.b(graph.createEdge(last, next), graph.createEdge(next, last));
			last = next;
		}
		classifier.init(info);
		return info;
	}

	private void assertTwinsInOppositeClasses(PlanarInformation info) {
		for (EdgeCursor ec = info.getGraph().edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			// Every edge is checked, reverses included, so the rule must hold from both sides of
			// each pair.
			assertEquals(EdgeClassifier.oppositeClass(classifier.classOf(edge)), classifier.classOf(info.getReverse(edge)), edge.toString());
		}
	}

	@Test
	void inFastModeTheNodesBeyondTheSinkAreOrderedToo() {
		PlanarInformation info = path(4);
		LayoutContext stage = new LayoutContext();
		stage.setFastMode(true);
		stage.setThreshold(0);
		stage.setEdgeClassifier(classifier);
		stage.setInfo(info);
		// the two nodes behind the sink get an edge from the source and one to the sink
		assertEquals(4, stage.getAddedEdges().size());
		assertTwinsInOppositeClasses(info);
	}

	@Test
	void aSecondEmbeddingIsOrientedFromItsOwnEdges() {
		LayoutContext stage = new LayoutContext();
		stage.setEdgeClassifier(classifier);
		stage.setInfo(path(4));
		PlanarInformation second = path(3);
		// The same stage takes a second embedding; its source and added edges must come from the
		// new path alone, not pile onto the first one's.
		stage.setInfo(second);
		assertSame(second.getGraph(), stage.getSource().getGraph());
		// only the edge from the source to the node behind the sink, and its reverse
		assertEquals(2, stage.getAddedEdges().size());
		assertTwinsInOppositeClasses(second);
	}
}
