/*
 * Checks nb, which takes a leaf out of the graph before layering and puts it back afterwards on a
 * layer beside its neighbour. group() runs the calls in a fixed order: nb's b with a null second
 * argument removes the leaf, gc layers what is left, and two more b calls insert the leaf and
 * finish. A source port constraint on the leaf's edge changes the leaf's layer and leaves the edge
 * turned until the single-argument b(graph) turns it back.
 */
package y.h.q.b;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import layout.hierarchic.samelayer.LayerList;
import layout.hierarchic.samelayer.LayoutData;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.layout.DefaultLayoutGraph;
import y.layout.PortConstraint;

class nbTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node top = graph.createNode(), center = graph.createNode(), leaf = graph.createNode();
	private final Edge toLeaf;
	private final LayerList layers = new LayerList();
	/**
	 * data shares the layers list, so the LayerList filled by gc is the one that
	 * data.get(...).getLayer() refers to.
	 */
	private final LayoutData data = new LayoutData(graph, layers);

	nbTest() {
		graph.createEdge(top, center);
		toLeaf = graph.createEdge(center, leaf);
		// the leaf's edge may span no layer, the other one has to span one
		EdgeMap minLengths = graph.createEdgeMap();
		minLengths.setDouble(toLeaf, 0);
		// firstEdge() is top->center, the first edge created, so its minimum length is 1 while the
		// leaf edge's minimum length is 0.
		minLengths.setDouble(graph.firstEdge(), 1);
		graph.addDataProvider(y.h.q.rb.kzb, minLengths);
	}

	// hides the leaf, layers the rest with the cycle-breaking layerer, then puts the leaf back
	private nb group() {
		nb grouping = new nb(new rd(), new b(data), data, graph);
		grouping.b(graph, (y.b.k) null);
		assertFalse(graph.contains(leaf));
		new gc(new y.h.q.q()).b(graph, layers, data);
		grouping.b(graph, layers);
		// The three nb calls after construction must come in this order around the gc call. The
		// assertions after group() rely on the leaf having been reinserted.
		grouping.b(graph, layers, new td());
		return grouping;
	}

	@Test
	void aSameLayerLeafEndsBesideItsNeighbour() {
		group();
		assertTrue(graph.contains(leaf));
		// top and center fill two layers, and the leaf joins center on layer 1 as the last node in
		// that layer's list.
		assertEquals(2, layers.size());
		assertEquals(1, data.get(leaf).getLayer());
		assertEquals(1, data.get(center).getLayer());
		assertSame(center, layers.getLayer(1).getNodes().first());
		assertSame(leaf, layers.getLayer(1).getNodes().last());
	}

	@Test
	void aPortOnTheNorthSideSendsTheLeafUpAndItsEdgeIsTurnedBackAfterwards() {
		EdgeMap sourcePorts = graph.createEdgeMap();
		sourcePorts.set(toLeaf, PortConstraint.create((byte) 1));
		graph.addDataProvider(PortConstraint.SOURCE_PORT_CONSTRAINT_KEY, sourcePorts);

		nb grouping = group();
		assertEquals(0, data.get(leaf).getLayer());
		// With the port constraint, the leaf ends on layer 0, above center, and toLeaf stays
		// reversed until b(graph) restores center as its source.
		assertSame(leaf, toLeaf.source());
		grouping.b(graph);
		assertSame(center, toLeaf.source());
	}
}
