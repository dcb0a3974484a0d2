/*
 * Builds one five-node graph per test and runs h's b with one of the kc, gc and jc constants to
 * group nodes. The tests then check h's group nodes and group edges, and the members and inner
 * edges that h reports for each group. Every test wires its own edges into the shared graph before
 * constructing h.
 */
package y.h.s;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.b.e;
import y.b.y_2;
import y.base.Edge;
import y.base.Node2;
import y.base.NodeMap;
import y.util.Maps;

class hTest {
	/**
	 * JUnit 5 makes a new test instance for each test method, so every test starts from a fresh
	 * graph and fresh nodes a, b, c, d and f.
	 */
	private final e graph = new e();
	private final Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode(),
			d = graph.createNode(), f = graph.createNode();

	@Test
	void connectedComponentsBecomeGroupNodes() {
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(d, f);
		h groups = new h(graph);

		// The edges form two components, {a, b, c} and {d, f}, so two groups with no edges between
		// them are expected.
		groups.b(h.kc);

		assertEquals(2, groups.nodeCount());
		assertEquals(0, groups.edgeCount());
		y_2 first = groups.bb(a);
		assertSame(first, groups.bb(c));
		assertEquals(3, groups.db(first).size());
		// The component {a, b, c} holds the two edges a-b and b-c, and cb is expected to list
		// both.
		assertEquals(2, groups.cb(first).size());
		assertEquals(2, groups.db(groups.bb(f)).size());
	}

	@Test
	void edgesBetweenTwoGroupsAreBundledIntoOneGroupEdge() {
		Edge inner = graph.createEdge(a, b);
		graph.createEdge(a, c);
		graph.createEdge(d, b);
		NodeMap ids = Maps.createNodeMap();
		ids.set(a, "x");
		ids.set(b, "x");
		ids.set(c, "y");
		ids.set(d, "y");
		ids.set(f, "y");
		// The ids under lc put a and b in group x and c, d and f in group y, and h reads them once
		// it is constructed.
		graph.addDataProvider(h.lc, ids);
		h groups = new h(graph);

		groups.b(h.gc);

		assertEquals(2, groups.nodeCount());
		// The edges a-c and d-b both cross from x to y, so one group edge is expected and y is
		// expected to list both of them.
		assertEquals(1, groups.edgeCount());
		Edge groupEdge = groups.firstNode().getEdge(groups.getNodeArray()[1]);
		assertEquals(2, groups.y(groupEdge).size());
		assertEquals(1, groups.cb(groups.bb(a)).size());
		assertSame(inner, groups.cb(groups.bb(a)).rf());
	}

	@Test
	void biconnectedComponentsAreGroupedAroundTheirCutNode() {
		// two triangles a b c and c d f that share c
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(c, a);
		graph.createEdge(c, d);
		graph.createEdge(d, f);
		graph.createEdge(f, c);
		h groups = new h(graph);

		groups.b(h.jc);

		assertEquals(3, groups.nodeCount());
		assertEquals(2, groups.edgeCount());
		// The cut node c is expected to form a group of its own, between the groups {a, b} and {d,
		// f}.
		assertEquals(1, groups.db(groups.bb(c)).size());
		assertSame(groups.bb(a), groups.bb(b));
		assertSame(groups.bb(d), groups.bb(f));
		assertNotSame(groups.bb(a), groups.bb(d));
		// The edges b-c and c-a both join the {a, b} group to c's group, so that group edge is
		// expected to carry two edges.
		assertEquals(2, groups.y(groups.bb(a).d(groups.bb(c))).size());
		// the chain edges would join b and a, which are joined already
		assertEquals(6, graph.edgeCount());
	}
}
