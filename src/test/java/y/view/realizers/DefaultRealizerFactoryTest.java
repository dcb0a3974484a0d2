package y.view.realizers;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.GraphView;
import graph.view.NodeRealizer;
import y.base.Node;

class DefaultRealizerFactoryTest {

	@Test
	void createRealizerGivesAnOpenGroupCopyAndCreateNodePutsItOnANewNode() {
		DefaultRealizerFactory factory = new DefaultRealizerFactory();
		NodeRealizer r = factory.createRealizer("x");
		assertTrue(r instanceof ShapeGroupRealizer);
		assertFalse(((ShapeGroupRealizer) r).isCollapsed());
		assertEquals(100, r.getWidth());
		assertEquals(60, r.getHeight());
		assertNotSame(factory.getPlainRealizer(), r);

		GraphView view = new GraphView();
		Node n = factory.createNode(view, "x");
		assertEquals(1, view.nodeCount());
		NodeRealizer nr = view.getNodeRealizer(n);
		assertTrue(nr instanceof ShapeGroupRealizer && !((ShapeGroupRealizer) nr).isCollapsed());
		assertEquals(100, nr.getWidth());
		assertSame(n, nr.getNode());
	}
}
