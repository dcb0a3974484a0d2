package layout.compaction;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import app.tree.placement.NodeSequencer;
import app.tree.placement.TreeReductionStage;
import y.base.Cursor;
import y.base.Edge;
import y.base.Node2;
import y.geom.Offset;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;
import y.util.DataProviderAdapter;

class EdgeCompactorTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private CompactionContext context;

	// a root with three children of two leaves each, 280 wide once laid out
	private Node2[] wideTree() {
		// Index 0 is the root. For child i, 1 + 3i is the child and 2 + 3i and 3 + 3i are its
		// leaves, 10 nodes in all.
		Node2[] nodes = new Node2[10];
		nodes[0] = graph.createNode();
		for (int i = 0; i < 3; i++) {
			Node2 child = nodes[1 + 3 * i] = graph.createNode();
			graph.createEdge(nodes[0], child);
			graph.createEdge(child, nodes[2 + 3 * i] = graph.createNode());
			graph.createEdge(child, nodes[3 + 3 * i] = graph.createNode());
		}
		return nodes;
	}

	private ArrayList layout(Size maxSize) {
		// Kept in the field so record() can read this run's node records.
		context = new CompactionContext(new NodeSequencer(), maxSize);
		return context.layout(graph);
	}

	private NodeRecord record(Node2 node) {
		return context.getNodeInfo().getNodeRecord(node);
	}

	// the node of the part that stands for the input node and is no connector
	private Node2 copyOf(LayoutGraph part, Node2 node) {
		for (Cursor c = part.nodes(); c.ok(); c.next())
			if (record(c.node()).getNode() == node && record(c.node()).getCount() == 0)
				return c.node();
		return null;
	}

	@Test
	void pathThatFitsIsOneResultUnchanged() {
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		// Laid out first, so the part's bounds can be compared with the input's.
		new NodeSequencer().doLayout(graph);
		ArrayList parts = layout(new Size(400, 300));
		assertEquals(1, parts.size());
		LayoutGraph part = (LayoutGraph) parts.get(0);
		assertEquals(2, part.edgeCount());
		for (Node2 n : new Node2[] { a, b, c })
			assertEquals(graph.getBounds(n), part.getBounds(copyOf(part, n)));
		assertEquals(3, part.nodeCount());
	}

	// each child's subtree becomes a part under a connector for the root, and the root keeps a
	// connector for each child, linked with the one in the child's part
	@Test
	void wideTreeSplitsIntoSubtreePartsThatFit() {
		Node2[] nodes = wideTree();
		new NodeSequencer().doLayout(graph);
		// Precondition: the tree is wider than the 150 limit, so it must split.
		assertTrue(graph.getBounds().getWidth() > 150);
		ArrayList parts = layout(new Size(150, 300));
		// Three subtree parts come first, then the main part at index 3.
		assertEquals(4, parts.size());
		for (Object p : parts) {
			assertTrue(((LayoutGraph) p).getBounds().getWidth() <= 150);
			assertTrue(((LayoutGraph) p).getBounds().getHeight() <= 300);
		}
		LayoutGraph main = (LayoutGraph) parts.get(3);
		Node2 root = copyOf(main, nodes[0]);
		// The root plus one connector for each of its three children.
		assertEquals(4, main.nodeCount());
		assertEquals(3, root.outDegree());
		for (int i = 0; i < 3; i++) {
			LayoutGraph part = (LayoutGraph) parts.get(i);
			// The connector for the root, the child and its two leaves.
			assertEquals(4, part.nodeCount());
			// The part's first node is the child, and its in-edge comes from the connector above
			// it.
			Node2 top = part.firstNode().firstInEdge().source();
			assertSame(nodes[0], record(top).getNode());
			assertEquals(2, record(top).getPartner().size());
			Node2 child = record(part.firstNode()).getNode();
			for (Cursor c = root.successors(); c.ok(); c.next())
				if (record(c.node()).getNode() == child)
					assertSame(record(top).getPartner(), record(c.node()).getPartner());
		}
	}

	// a non-tree edge is replaced by a connector at each end, standing for the other end
	@Test
	void nonTreeEdgeBecomesTwoLinkedConnectors() {
		Node2[] nodes = wideTree();
		// It links a leaf of the first subtree with a leaf of the third, so its ends land in
		// different parts.
		final Edge extra = graph.createEdge(nodes[2], nodes[9]);
		graph.addDataMap(TreeReductionStage.NON_TREE_EDGES_KEY, new DataProviderAdapter() {
			public Object get(Object edge) {
				return edge == extra ? Boolean.TRUE : null;
			}
		});
		ArrayList parts = layout(new Size(150, 300));
		NodeRecord[] ends = new NodeRecord[2];
		for (Object p : parts)
			for (Cursor c = ((LayoutGraph) p).nodes(); c.ok(); c.next())
				if (record(c.node()).getCount() == 1 && c.node().inDegree() == 1) {
					Node2 at = record(c.node().firstInEdge().source()).getNode();
					if (at == nodes[2] || at == nodes[9]) {
						// Each connector stands for the opposite end of the extra edge.
						assertSame(at == nodes[2] ? nodes[9] : nodes[2], record(c.node()).getNode());
						ends[at == nodes[2] ? 0 : 1] = record(c.node());
					}
				}
		assertSame(ends[0].getPartner(), ends[1].getPartner());
		assertEquals(2, ends[0].getPartner().size());
	}

	// a tree reduction stage counts by its core: with a sequencer there the part comes out laid out,
	// the children side by side below the root, and the input keeps its edges
	@Test
	void reductionStageWithASequencerCoreGivesAPlacedPart() {
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(a, c);
		// There is no layout beforehand: the placement must come from the stage's core.
		context = new CompactionContext(new TreeReductionStage(new NodeSequencer()), new Size(400, 300));
		ArrayList parts = context.layout(graph);
		assertEquals(1, parts.size());
		LayoutGraph part = (LayoutGraph) parts.get(0);
		Offset pa = part.getBounds(copyOf(part, a)), pb = part.getBounds(copyOf(part, b)), pc = part.getBounds(copyOf(part, c));
		assertEquals(pb.y, pc.y);
		assertTrue(pa.y + pa.height < pb.y);
		assertFalse(Offset.intersects(pb, pc));
		// The input graph keeps its two edges.
		assertEquals(2, graph.edgeCount());
		assertEquals(2, a.outDegree());
	}

	// no subtree fits and nothing can be split off: the tree stays one part instead of looping
	@Test
	void treeWithoutAnyFittingSubtreeIsKeptAsOnePart() {
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(a, c);
		context = new CompactionContext(new NodeSequencer(), new Size(20, 20));
		context.chainLimit = 1;
		// The timeout turns a split that never ends into a failure instead of a hang.
		ArrayList parts = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> context.layout(graph));
		assertEquals(1, parts.size());
		LayoutGraph part = (LayoutGraph) parts.get(0);
		assertEquals(3, part.nodeCount());
		assertEquals(2, part.edgeCount());
	}
}
