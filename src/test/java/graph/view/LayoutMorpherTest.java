/*
 * Morphs a GraphView toward a target GraphLayout and checks positions during and after the run.
 * Nodes and bends move linearly with progress, and the run ends exactly on the target. When a
 * target edge has more bends than the current route, the morpher inserts them on the old route in
 * route order. TargetLayout serves fixed maps for the target.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.h.EdgeLabelLayout;
import y.h.GraphLayout;
import y.h.NodeLabelLayout;
import y.layout.Bends;
import y.layout.NodeLayout;
import y.layout.SimpleNodeLayout;

class LayoutMorpherTest {

	// a layout to morph to: boxes and paths by element, no labels
	static final class TargetLayout implements GraphLayout {
		/**
		 * The keys are the graph's nodes and edges, and a missing key yields null.
		 */
		final HashMap boxes = new HashMap(), paths = new HashMap();

		public NodeLayout getNodeLayout(Object node) {
			return (NodeLayout) boxes.get(node);
		}

		public Bends getEdgeLayout(Object edge) {
			return (Bends) paths.get(edge);
		}

		public NodeLabelLayout[] getNodeLabelLayout(Object node) {
			return null;
		}

		public EdgeLabelLayout[] getEdgeLabelLayout(Object edge) {
			return null;
		}

		public Rectangle getBoundingBox() {
			// The fixed box covers the target boxes: a reaches x = 130, and b reaches y = 230.
			return new Rectangle(0, 0, 130, 230);
		}
	}

	@Test
	void movesNodesAndBendsAlongTheWayAndEndsExactlyOnTheNewLayout() {
		GraphView graph = new GraphView();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.setLocation(b, 0, 200);
		Edge e = graph.createEdge(a, b);
		graph.getEdgeRealizer(e).appendBend(50, 50);
		TargetLayout target = new TargetLayout();
		target.boxes.put(a, new SimpleNodeLayout(100, 0, 30, 30));
		target.boxes.put(b, new SimpleNodeLayout(0, 200, 30, 30));
		Bends path = new Bends();
		path.addPoint(50, 100);
		target.paths.put(e, path);

		LayoutMorpher morpher = new LayoutMorpher();
		morpher.initialize(new GraphContext(graph), target);
		morpher.start();
		morpher.setProgress(0.4);
		// a starts at x = 0 and ends at 100, so progress 0.4 gives 0 + 0.4 × 100 = 40.
		assertEquals(40, graph.getX(a), 1e-9);
		morpher.setProgress(0.5);
		Bend bend = graph.getEdgeRealizer(e).getBend(0);
		assertEquals(50, bend.getX(), 1e-9);
		// The bend moves from (50, 50) to (50, 100), so halfway its y is 50 + 0.5 × 50 = 75.
		assertEquals(75, bend.getY(), 1e-9);
		morpher.setProgress(1);
		// After progress 1 and stop, the values equal the target exactly, with no tolerance.
		morpher.stop();
		assertEquals(100, graph.getX(a));
		assertEquals(100, graph.getEdgeRealizer(e).getBend(0).getY());
	}

	@Test
	void insertsTheBendsTheNewLayoutHasMoreOfInRouteOrder() {
		GraphView graph = new GraphView();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.setLocation(b, 200, 0);
		Edge e = graph.createEdge(a, b);
		EdgeRealizer realizer = graph.getEdgeRealizer(e);
		// The old route goes from a's centre (15, 15) through (100, 15) to b's centre (215, 15), a
		// horizontal line at y = 15.
		realizer.appendBend(100, 15);
		TargetLayout target = new TargetLayout();
		target.boxes.put(a, new SimpleNodeLayout(0, 0, 30, 30));
		target.boxes.put(b, new SimpleNodeLayout(200, 0, 30, 30));
		Bends path = new Bends();
		path.addPoint(50, 15);
		path.addPoint(100, 40);
		path.addPoint(150, 15);
		target.paths.put(e, path);

		LayoutMorpher morpher = new LayoutMorpher();
		morpher.initialize(new GraphContext(graph), target);
		morpher.start();
		// the new bends lie on the old route, before and after the old bend
		assertEquals(3, realizer.bendCount());
		assertEquals(50, realizer.getBend(0).getX());
		assertEquals(100, realizer.getBend(1).getX());
		assertEquals(150, realizer.getBend(2).getX());
		morpher.setProgress(0.5);
		// The middle bend moves from y = 15 to 40, so halfway it is at 15 + 0.5 × 25 = 27.5.
		assertEquals(27.5, realizer.getBend(1).getY(), 1e-9);
	}
}
