package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.GraphStructureException;
import y.base.Node2;
import y.base.PointList;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutKeys;

class NodeSequencerTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	private Node2[] children(Node2 parent, int count) {
		Node2[] result = new Node2[count];
		for (int i = 0; i < count; i++)
			graph.createEdge(parent, result[i] = graph.createNode());
		return result;
	}

	@Test
	void defaultPlacerCentresARowBelowTheParent() {
		Node2 root = graph.createNode();
		Node2[] c = children(root, 3);
		new NodeSequencer().doLayout(graph);
		assertEquals(graph.getCenterX(root), graph.getCenterX(c[1]));
		assertEquals(50, graph.getCenterX(c[2]) - graph.getCenterX(c[1]));
		assertEquals(graph.getY(c[0]), graph.getY(c[2]));
		assertTrue(graph.getY(c[0]) > graph.getY(root) + graph.getHeight(root));
	}

	@Test
	void forestTreesSideBySideAndCycleRefused() {
		Node2 a = graph.createNode(), b = graph.createNode();
		children(a, 1);
		children(b, 1);
		new NodeSequencer().doLayout(graph);
		assertEquals(graph.getY(a), graph.getY(b));
		assertTrue(graph.getX(b) >= graph.getX(a) + graph.getWidth(a) + 20);
		Node2 c = graph.createNode();
		graph.createEdge(a, c);
		graph.createEdge(b, c);
		assertThrows(GraphStructureException.class, () -> new NodeSequencer().doLayout(graph));
	}

	@Test
	void leftRightPlacerAlternatesAndCentresTheLast() {
		Node2 root = graph.createNode();
		Node2[] c = children(root, 3);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(new LeftRightPlacer());
		sequencer.doLayout(graph);
		double bus = graph.getCenterX(root);
		assertTrue(graph.getX(c[0]) > bus);
		assertTrue(graph.getX(c[1]) + graph.getWidth(c[1]) < bus);
		assertEquals(bus, graph.getCenterX(c[2]));
		assertTrue(graph.getY(c[2]) > graph.getY(c[0]) + graph.getHeight(c[0]));
	}

	@Test
	void leftRightBranchesSplitTheChildrenWithoutOverlap() {
		Node2 root = graph.createNode();
		Node2[] c = children(root, 7);
		LeftRightPlacer placer = new LeftRightPlacer();
		placer.setBranchCount(3);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(placer);
		sequencer.doLayout(graph);
		assertEquals(8, graph.nodeCount());
		assertEquals(7, root.outDegree());
		for (int i = 0; i < c.length; i++)
			for (int j = i + 1; j < c.length; j++)
				assertFalse(Math.abs(graph.getX(c[i]) - graph.getX(c[j])) < 30 && Math.abs(graph.getY(c[i]) - graph.getY(c[j])) < 30,
						"children " + i + " and " + j + " overlap");
	}

	@Test
	void pairedStrategyBundlesAGroupThroughOnePoint() {
		Node2 v = graph.createNode();
		Node2[] c = children(v, 3);
		Edge vx = v.firstOutEdge(), vy = vx.nextOutEdge();
		EdgeMap groups = graph.createEdgeMap();
		groups.set(vx, "A");
		groups.set(vy, "A");
		graph.addDataProvider(LayoutKeys.EDGE_GROUP_KEY, groups);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(new PairedStrategy(new DefaultSequencer(), new DefaultSequencer()));
		sequencer.doLayout(graph);
		assertEquals(4, graph.nodeCount());
		assertEquals(3, v.outDegree());
		PointList x = graph.getPoints(vx), y = graph.getPoints(vy);
		x.retainAll(y);
		assertFalse(x.isEmpty());
		assertFalse(graph.getPoints(vx).equals(graph.getPoints(v.lastOutEdge())));
	}

	@Test
	void multipleParentsSideBySideAboveTheirChild() {
		Node2 r = graph.createNode(), p1 = graph.createNode(), p2 = graph.createNode(), c = graph.createNode();
		graph.createEdge(r, p1);
		graph.createEdge(r, p2);
		Edge e1 = graph.createEdge(p1, c), e2 = graph.createEdge(p2, c);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setMultiParent(true);
		sequencer.doLayout(graph);
		assertEquals(4, graph.nodeCount());
		assertEquals(4, graph.edgeCount());
		assertEquals(graph.getY(p1), graph.getY(p2));
		assertTrue(Math.abs(graph.getX(p1) - graph.getX(p2)) >= 30);
		assertTrue(graph.getY(c) > graph.getY(p1) + graph.getHeight(p1));
		assertEquals(graph.getCenter(c), graph.getTargetPointAbs(e1));
		assertEquals(graph.getCenter(c), graph.getTargetPointAbs(e2));
	}

	@Test
	void multipleParentsWithoutACommonParent() {
		Node2 p1 = graph.createNode(), p2 = graph.createNode(), c = graph.createNode();
		graph.createEdge(p1, c);
		graph.createEdge(p2, c);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setMultiParent(true);
		sequencer.doLayout(graph);
		assertEquals(3, graph.nodeCount());
		assertEquals(graph.getY(p1), graph.getY(p2));
		assertTrue(graph.getY(c) > graph.getY(p1));
	}
}
