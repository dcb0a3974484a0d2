/*
 * Checks the series-parallel layout stage on a diamond s->a, s->b, a->t, b->t and on variations of
 * it. The variations add a bridge edge, a wider acyclic graph, a cycle and a group node. stage()
 * wires in a core layouter that records every edge marked in the edge selection before it runs the
 * default layout. The tests can therefore tell which edges the stage leaves to that router and
 * which it places itself. Compactor.compact is checked directly on the diamond with and without
 * extra edges.
 */
package layout.seriesparallel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node2;
import y.base.NodeMap;
import y.geom.Offset;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.layout.routing.core.NodeInfoMap;
import y.util.Maps;

class SeriesParallelLayouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node2 s = graph.createNode(), a = graph.createNode(), b = graph.createNode(), t = graph.createNode();
	// the edges the stage hands to its router
	private final List routed = new ArrayList();

	/**
	 * Adds the four diamond edges, so any edge a test adds after this call is created later than
	 * those four.
	 */
	private SeriesParallelLayouter stage() {
		graph.createEdge(s, a);
		graph.createEdge(s, b);
		graph.createEdge(a, t);
		graph.createEdge(b, t);
		SeriesParallelLayouter stage = new SeriesParallelLayouter();
		// Collects the edges for which the provider under EDGE_SELECTION_KEY answers true, then
		// hands the graph to the inherited doLayout for the actual placement.
		stage.setCoreLayouter(new NodeInfoMap() {
			public void doLayout(LayoutGraph g) {
				DataMap selection = g.getDataProvider(Layouter.EDGE_SELECTION_KEY);
				for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
					if (selection.getBool(ec.edge()))
						routed.add(ec.edge());
				super.doLayout(g);
			}
		});
		return stage;
	}

	/**
	 * Asserts the expected diamond: a and b on one row without overlapping in x, s above them and
	 * t below them with a gap, and s and t centred on the same vertical line.
	 */
	private void assertDiamondLayout() {
		assertEquals(graph.getY(a), graph.getY(b));
		assertTrue(graph.getX(a) + graph.getWidth(a) <= graph.getX(b) || graph.getX(b) + graph.getWidth(b) <= graph.getX(a));
		assertTrue(graph.getY(s) + graph.getHeight(s) < graph.getY(a));
		assertTrue(graph.getY(a) + graph.getHeight(a) < graph.getY(t));
		assertEquals(graph.getCenterX(s), graph.getCenterX(t));
	}

	@Test
	void diamondLaysOutWithTheBranchesSideBySide() {
		stage().doLayout(graph);

		assertDiamondLayout();
		// The plain diamond needs no help from the router, so the selection marks no edge.
		assertTrue(routed.isEmpty());
	}

	@Test
	void theBridgeEdgeIsTheOnlyOneRouted() {
		SeriesParallelLayouter stage = stage();
		Edge ab = graph.createEdge(a, b);
		stage.doLayout(graph);

		// Adding a->b leaves the diamond otherwise unchanged, and that edge is the only one
		// selected for routing.
		assertEquals(List.of(ab), routed);
		assertDiamondLayout();
		// the helper nodes and edges are gone, every edge runs from its source centre to its
		// target centre, the routed one straight across between the side by side nodes
		assertEquals(4, graph.nodeCount());
		assertEquals(5, graph.edgeCount());
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			assertEquals(graph.getCenter(ec.edge().source()).x, graph.getSourcePointAbs(ec.edge()).x);
			assertEquals(graph.getCenter(ec.edge().target()).y, graph.getTargetPointAbs(ec.edge()).y);
		}
		// Routing across keeps the edge's direction from a to b and gives it no bends.
		assertSame(a, ab.source());
		assertEquals(0, graph.getBends(ab).pointCount());
	}

	@Test
	void theDefaultStagePlacesTheNodesTopDownWithoutOverlaps() {
		Node2 c = graph.createNode(), m = graph.createNode();
		graph.createEdge(s, a);
		graph.createEdge(s, b);
		graph.createEdge(s, c);
		graph.createEdge(a, t);
		graph.createEdge(b, m);
		graph.createEdge(m, t);
		graph.createEdge(c, t);
		new SeriesParallelLayouter().doLayout(graph);

		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			assertTrue(graph.getY(ec.edge().source()) + graph.getHeight(ec.edge().source()) < graph.getY(ec.edge().target()));
		Node2[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				assertFalse(Offset.intersects(graph.getBounds(nodes[i]), graph.getBounds(nodes[j])));
	}

	@Test
	void theDefaultStageTakesACycleThroughTheGeneralPath() {
		graph.createEdge(s, a);
		graph.createEdge(a, b);
		Edge back = graph.createEdge(b, s);

		// s->a->b->s is a cycle and t has no edges, which is why the counts after the layout are 4
		// nodes and 3 edges.
		assertDoesNotThrow(() -> new SeriesParallelLayouter().doLayout(graph));
		// the cycle edge was reversed for the layout and is reversed back
		assertEquals(4, graph.nodeCount());
		assertEquals(3, graph.edgeCount());
		// The edge b->s ends with its original direction.
		assertSame(b, back.source());
		assertSame(s, back.target());
	}

	@Test
	void compactRecognisesSeriesParallelGraphs() {
		graph.createEdge(s, a);
		graph.createEdge(s, b);
		graph.createEdge(a, t);
		graph.createEdge(b, t);
		// The diamond compacts and keeps its 4 edges. Adding s->t and the bridge a->b makes the
		// second call return false.
		assertTrue(Compactor.compact(graph));
		assertEquals(4, graph.edgeCount());

		graph.createEdge(s, t);
		graph.createEdge(a, b);
		assertFalse(Compactor.compact(graph));
	}

	@Test
	void aGroupTakesTheBoxOfItsChildrenOnly() {
		// The group node has no edges, and a is its only child through PARENT_KEY.
		Node2 group = graph.createNode();
		NodeMap groups = Maps.createNodeMap(), parents = Maps.createNodeMap();
		groups.setBool(group, true);
		parents.set(a, group);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
		graph.addDataProvider(BalloonModel.PARENT_KEY, parents);
		SeriesParallelLayouter stage = stage();
		graph.createEdge(a, b);
		stage.doLayout(graph);

		// After the layout, the group's bounds equal exactly the bounds of its single child a.
		assertEquals(graph.getBounds(a), graph.getBounds(group));
	}
}
