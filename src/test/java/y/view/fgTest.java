package y.view;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.GraphContext;
import graph.view.GraphView;
import graph.view.NodeSnapContext;
import y.b.y_2;

class fgTest {

	@Test
	void aDraggedLabelSnapsToTheNearestCandidateAndTheHandlerServesASecondDrag() {
		kd g = new kd();
		y_2 a = g.b(0, 0), b = g.b(200, 0);
		EdgeRealizer er = g.z(g.b(a, b));
		EdgeLabel label = er.ae();
		label.d(20, 10);
		uc model = new uc(false);
		label.b(model, model.b());
		er.c(label);
		// The label starts centred at x 100, the middle of the 200-long edge.
		assertEquals(100, label.y().getCenter().x, 1e-9);

		// One mode and one handler serve both drags, so the second drag must start free of the
		// first's snap.
		xf mode = new xf(new GraphContext(new GraphView()), new NodeSnapContext());
		fg handler = new fg(model);
		// from the middle to 1 short of the candidate three quarters along the edge, 2 below it
		handler.d(new xf._b(mode, label, 100, 0, true));
		handler.b(new xf._b(mode, label, 149, 2, true));
		handler.c(new xf._b(mode, label, 149, 2, true));
		assertEquals(150, label.y().getCenter().x, 1e-9);
		assertEquals(0, label.y().getCenter().y, 1e-9);

		// without snapping the label follows the pointer along the edge
		handler.d(new xf._b(mode, label, 150, 0, false));
		handler.b(new xf._b(mode, label, 120, 0, false));
		handler.c(new xf._b(mode, label, 120, 0, false));
		// 120 is not a snap candidate, so the label staying there shows no snapping took place.
		assertEquals(120, label.y().getCenter().x, 1e-9);
	}
}
