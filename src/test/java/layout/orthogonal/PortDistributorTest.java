/*
 * Checks where PortDistributor places edge ends on node sides. In one case ports follow the order
 * of the target nodes in the next layer. In the other they follow a comparator over the edges, and
 * nodes marked in a filter map are skipped. The expected points follow from 30 by 30 nodes whose
 * sides are split into equal slots, with each end placed at the centre of its slot.
 */
package layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import java.util.Comparator;

import y.base.Edge;
import y.base.NodeMap;
import y.base.Node2;
import y.base.NodeList2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;

class PortDistributorTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	@Test
	void outEdgesLeaveTheBottomInTheOrderOfTheirTargets() {
		Node2 n = graph.createNode();
		NodeList2 lower = new NodeList2();
		for (int i = 0; i < 3; i++) {
			lower.add(graph.createNode());
		}
		// The edges are created in the target order 2, 0, 1, so the assertions show that the slot
		// order follows the targets' places in lower and not the order of edge creation.
		Edge toPos2 = graph.createEdge(n, (Node2) lower.elementAt(2));
		Edge toPos0 = graph.createEdge(n, (Node2) lower.elementAt(0));
		Edge toPos1 = graph.createEdge(n, (Node2) lower.elementAt(1));
		NodeList2 upper = new NodeList2();
		upper.add(n);
		PortDistributor.assignPortOrder(graph, new NodeList2[] {upper, lower}, graph.createNodeMap());
		// n is at the origin, so its bottom side is at y 30 and 30 wide. Three edges split it into
		// slots 10 wide, whose centres are at x 5, 15 and 25 in the order of the targets.
		assertEquals(new Point(5, 30), graph.getSourcePointAbs(toPos0));
		assertEquals(new Point(15, 30), graph.getSourcePointAbs(toPos1));
		assertEquals(new Point(25, 30), graph.getSourcePointAbs(toPos2));
		// The single in-edge of the middle target ends at the centre of that node's top side, x 15
		// at y 0.
		assertEquals(new Point(15, 0), graph.getTargetPointAbs(toPos1));
	}

	@Test
	void sortedPortsFollowTheComparatorAndSkipFilteredNodes() {
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.setLocation(b, 40, 0);
		graph.setLocation(c, 100, 100);
		Edge fromA = graph.createEdge(a, c), fromB = graph.createEdge(b, c);
		NodeMap filter = graph.createNodeMap();
		filter.set(a, Boolean.TRUE);
		// Sorts edges by descending source x, so b's edge (source at x 40) comes before a's edge
		// (source at x 0) on both ends.
		Comparator rightFirst = (e1, e2) -> Double.compare(graph.getX(((Edge) e2).source()), graph.getX(((Edge) e1).source()));
		PortDistributor.distributeSortedPorts(graph, filter, rightFirst, rightFirst);
		// c spans x 100 to 130. Its two in-edges split the top side at y 100 into slots 15 wide,
		// so b's edge takes 107.5 and a's edge takes 122.5.
		assertEquals(new Point(107.5, 100), graph.getTargetPointAbs(fromB));
		assertEquals(new Point(122.5, 100), graph.getTargetPointAbs(fromA));
		// b is not filtered, so its edge leaves the centre of b's bottom side: 40 + 15 = 55 at y
		// 30. a is marked true in the filter, so its edge end stays at a's centre, (15, 15).
		assertEquals(new Point(55, 30), graph.getSourcePointAbs(fromB));
		assertEquals(new Point(15, 15), graph.getSourcePointAbs(fromA));
	}
}
