package y.h;

import java.util.ArrayList;

import y.base.EdgeCursor;
import y.base.PointList;
import y.geom.Point;
import y.layout.LayoutGraph;

/**
 * A stage that takes out the bends of each edge that do not turn its path: those on the line
 * between the points before and after them, the same point twice among them.
 */
public class h_2 extends ad {
	public boolean bb(bd graph) {
		return true;
	}

	public void ab(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
			ArrayList path = new ArrayList(g.getPath(ec.edge()));
			int size = path.size();
			// Going backwards keeps the earlier indices valid after a removal. Each test sees the
			// current neighbours, so a run of collinear points shrinks to its ends.
			for (int k = path.size() - 2; k > 0; k--) {
				Point a = (Point) path.get(k - 1), b = (Point) path.get(k), c = (Point) path.get(k + 1);
				// A zero cross product means a, b and c lie on one line, including b equal to a or
				// c. The test is exact, so a nearly straight bend stays.
				if ((b.x - a.x) * (c.y - a.y) == (c.x - a.x) * (b.y - a.y))
					path.remove(k);
			}
			if (path.size() < size)
				g.setPath(ec.edge(), new PointList(path));
		}
	}
}
