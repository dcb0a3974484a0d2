package app.circular;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.base.NodeMap;
import y.b.db;
import y.j.l;
import y.j.n;
import y.layout.DefaultLayoutGraph;
import y.util.Maps;

class TreeCompactionStageTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	private Node2 node(double x, double y) {
		Node2 node = graph.createNode();
		graph.setCenter(node, x, y);
		return node;
	}

	@Test
	void childMovesAlongItsEdgeTowardTheRoot() {
		Node2 root = node(0, 0), child = node(0, 200);
		Edge edge = graph.createEdge(root, child);
		TreeCompactionStage stage = new TreeCompactionStage();
		stage.setSpacing(10);
		stage.setMinDistance(10);

		// bb accepts this two-node tree.
		assertTrue(stage.bb(graph));
		stage.ab(graph);

		// moves by 100 and 50 are kept, 25 and 12.5 bring the box within spacing of the root's
		assertEquals(43.75, graph.getCenterY(child));
		// The child moves only along its edge, which is vertical here. Its x stays 0 and the root
		// stays put.
		assertEquals(0, graph.getCenterX(child));
		assertEquals(0, graph.getCenterY(root));
		// Compaction leaves the edge's direction as it was.
		assertSame(root, edge.source());
	}

	@Test
	void subtreeMovesAsOneAndStaysClearOfOtherNodesAndEdges() {
		Node2 root = node(0, 0), b = node(0, 400), c = node(200, 100), d = node(-200, 100);
		graph.createEdge(root, b);
		graph.createEdge(root, c);
		graph.createEdge(c, d);

		// Default spacing and minimum distance apply here.
		new TreeCompactionStage().ab(graph);

		// d, the deepest, goes first and stops short of the edge root-b; b would land on the edge
		// c-d at 100 and too near d at 125; c then takes d along
		assertEquals(143.75, graph.getCenterY(b));
		assertEquals(43.75, graph.getCenterX(c));
		assertEquals(21.875, graph.getCenterY(c));
		assertEquals(-175, graph.getCenterX(d));
		assertEquals(21.875, graph.getCenterY(d));
	}

	@Test
	void childKeepsOffTheRootsLabel() {
		Node2 root = node(0, 0), child = node(0, 200);
		graph.createEdge(root, child);
		db boxes = new db();
		// One label box for the root, x -20, y 20, 40 x 20, given as a db under
		// NODE_LABEL_BOXES_KEY.
		boxes.add(new l(-20, 20, 40, 20));
		NodeMap labels = Maps.createNodeMap();
		labels.set(root, boxes);
		graph.addDataProvider(TreeCompactionStage.NODE_LABEL_BOXES_KEY, labels);

		new TreeCompactionStage().ab(graph);

		// the label spans y 20 to 40 below the root; the child's box must not meet it
		assertEquals(56.25, graph.getCenterY(child));
	}

	@Test
	void fixedNodesAreTestedAsCircles() {
		Node2 root = node(0, 0), child = node(200, 200);
		graph.createEdge(root, child);
		NodeMap shapes = Maps.createNodeMap();
		// With shape 1 on both nodes, the distance is tested between circles rather than boxes.
		shapes.setInt(root, 1);
		shapes.setInt(child, 1);
		graph.addDataProvider(TreeCompactionStage.NODE_SHAPE_KEY, shapes);

		new TreeCompactionStage().ab(graph);

		// as boxes the child would stop at 43.75; circles of radius 25 (spaced) and 15 allow 31.25
		assertEquals(31.25, graph.getCenterX(child));
		// At 31.25 on both axes the centres are about 44.2 apart, beyond the 25 + 15 = 40 the
		// circles need.
		assertEquals(31.25, graph.getCenterY(child));
	}

	@Test
	void portSegmentsKeepTheMinimumDistance() {
		Node2 root = node(0, 0), child = node(0, 200);
		Edge edge = graph.createEdge(root, child);
		db ports = new db();
		// The edge's port at the root is 15 below its centre, and the port at the child is 15
		// above the child's centre.
		ports.add(new TreeCompactionStage.EdgePorts(edge, new n(0, 15), new n(0, -15)));
		EdgeMap multiEdges = Maps.createEdgeMap();
		multiEdges.set(edge, ports);
		graph.addDataProvider(TreeCompactionStage.EDGE_MULTI_KEY, multiEdges);
		TreeCompactionStage stage = new TreeCompactionStage();
		stage.setMinDistance(60);

		stage.ab(graph);

		// the port segment runs from y 15 to the child's centre minus 15 and must stay 60 long
		assertEquals(93.75, graph.getCenterY(child));
	}
}
