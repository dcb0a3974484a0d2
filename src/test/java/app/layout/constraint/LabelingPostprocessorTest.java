/*
 * Checks that the edge router's labelling postprocessing routes again only an edge whose label,
 * put by its model, overlaps a node. AboveMiddle is a one-place label model, and TestLabel is an
 * edge label layout that keeps whatever parameter and box the router sets. The test hangs one
 * TestLabel on each of two horizontal edges under the edge label layout key and runs the router.
 * It then reads the marks, and compares the label boxes with where AboveMiddle would put them on
 * the final paths.
 */
package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.base.ObjectMap;
import y.base.PointList;
import y.geom.Offset;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Size;
import y.layout.Bends;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.Label;
import y.layout.LabelLayoutKeys;
import y.layout.LabelSolver;
import y.layout.LabelStyle;
import y.layout.NodeLayout;
import y.layout.PlacedLabelCandidate;
import y.util.Maps;

class LabelingPostprocessorTest {
	// a label model with one place: centred 5 above the middle between the ends of the path
	static final class AboveMiddle implements LabelSolver {
		/**
		 * Treats the path's end points as offsets from the node centres and adds those centres to
		 * get absolute ends. It then centres the label on the mean x of the two ends, with its
		 * lower side 5 above the smaller y of the two. The parameter is never read, so every
		 * parameter gives this same box.
		 */
		public OrientedBox getLabelPlacement(Size size, Bends path, NodeLayout source, NodeLayout target, Object parameter) {
			double sx = source.getX() + source.getWidth() / 2 + path.getSourcePoint().x;
			double tx = target.getX() + target.getWidth() / 2 + path.getTargetPoint().x;
			double y = Math.min(source.getY() + source.getHeight() / 2 + path.getSourcePoint().y,
					target.getY() + target.getHeight() / 2 + path.getTargetPoint().y);
			return new OrientedBox((sx + tx) / 2 - size.width / 2, y - 5 - size.height, size.width, size.height);
		}

		public Object defaultParameter() {
			return Integer.valueOf(0);
		}

		public PointList createCandidates(Label label, Bends path, NodeLayout source, NodeLayout target) {
			PointList candidates = new PointList();
			// The only candidate uses the default parameter and a margin of 0, so the router has
			// this one place to try.
			candidates.add(new PlacedLabelCandidate(createBox(label.getBox().size(), path, source, target, defaultParameter()),
					defaultParameter(), label, 0));
			return candidates;
		}
	}

	static final class TestLabel implements EdgeLabelLayout {
		private Object parameter = Integer.valueOf(0);
		/**
		 * Starts as a 40 x 20 box at the origin; setBox stores a new OrientedBox built from the
		 * rectangle the router passes, so getBox reports the last box set.
		 */
		private OrientedBox box = new OrientedBox(0, 0, 40, 20);

		public LabelSolver getSolver() {
			return new AboveMiddle();
		}

		public Object getParameter() {
			return parameter;
		}

		public void setParameter(Object parameter) {
			this.parameter = parameter;
		}

		public OrientedBox getBox() {
			return box;
		}

		public void setBox(OrientedRectangle box) {
			this.box = new OrientedBox(box);
		}

		public LabelStyle getStyle() {
			return () -> 0;
		}
	}

	// the model puts the upper edge's label onto the node above the middle of its path: the
	// postprocessing routes that edge again, labelling it while routing, and its label leaves the
	// node; the lower edge, whose label is clear, is left alone
	@Test
	void edgeWhoseLabelOverlapsANodeIsRoutedAndLabelledAgain() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode(), b = graph.createNode(), above = graph.createNode();
		Node2 c = graph.createNode(), d = graph.createNode();
		graph.setLocation(b, 300, 0);
		graph.setSize(above, 30, 20);
		// With a and b level at y 15, AboveMiddle puts the 40 x 20 label at x 145..185, y -10..10,
		// which cuts into above's box at x 150..180, y -20..0.
		graph.setLocation(above, 150, -20);
		graph.setLocation(c, 0, 200);
		graph.setLocation(d, 300, 200);
		Edge upper = graph.createEdge(a, b), lower = graph.createEdge(c, d);
		TestLabel upperLabel = new TestLabel(), lowerLabel = new TestLabel();
		ObjectMap labels = Maps.createHashedMap();
		labels.set(upper, new EdgeLabelLayout[] {upperLabel});
		labels.set(lower, new EdgeLabelLayout[] {lowerLabel});
		graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labels);
		// the postprocessing marks the edges it routes again
		EdgeMap rerouted = graph.createEdgeMap();
		// The string must be the key the postprocessing looks up; reading the map after the run
		// shows which edges it marked, and lower reads false.
		graph.addDataProvider("IntegratedLabelingPostprocessing.YTF_TEST_DPKEY", rerouted);
		EdgeRouter router = new EdgeRouter();
		router.og(true);
		router.doLayout(graph);

		assertTrue(rerouted.getBool(upper));
		assertFalse(rerouted.getBool(lower));
		Offset node = graph.getBounds(above);
		// The model's place is recomputed on upper's final path with a null parameter, which
		// getLabelPlacement ignores; the next assertion needs it still to overlap the node, while
		// the label's stored box does not.
		OrientedBox modelBox = new AboveMiddle().getLabelPlacement(new Size(40, 20), graph.getEdgeLayout(upper),
				graph.getNodeLayout(a), graph.getNodeLayout(b), null);
		assertTrue(OrientedRectangle.intersects(modelBox, node, 0));
		assertFalse(OrientedRectangle.intersects(upperLabel.getBox(), node, 0), upperLabel.getBox().getBounds().toString());
		// lower's ends lie level at y 215 and centred about x 165, so the kept model place is at x
		// 165 - 20 = 145 and y 215 - 5 - 20 = 190.
		assertEquals(new Offset(145, 190, 40, 20), lowerLabel.getBox().getBounds());
	}
}
