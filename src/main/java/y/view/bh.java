package y.view;

import java.util.Iterator;

import y.b.ab;
import y.b.f;

/**
 * What lies at a point of a view graph, looked for kind by kind in the order given: 0 the ends of
 * edges, 1 bends, 2 edge labels, 3 edges, 4 nodes, 5 node labels, 6 node ports. With firstOnly
 * only the first one found is kept. b() gives them in the order found.
 */
public class bh {
	private final y.b.db hits = new y.b.db();

	public bh(kd graph, double x, double y, boolean firstOnly, int... kinds) {
		// With firstOnly, the loop stops once any kind yielded a hit, so the order of kinds is
		// their priority. Without a hit, the next kind is still searched.
		for (int k = 0; k < kinds.length && !(firstOnly && hits.size() > 0); k++)
			collect(graph, x, y, kinds[k], firstOnly);
	}

	public y.b.h b() {
		return hits.cf();
	}

	private void collect(kd graph, double x, double y, int kind, boolean firstOnly) {
		if (kind == 1) {
			for (vc c = graph.mc(); c.d(); c.c())
				if (c.m().contains(x, y) && add(c.m(), firstOnly))
					return;
			return;
		}
		if (kind == 0 || kind == 2 || kind == 3) {
			for (ab c = graph.f(); c.d(); c.c()) {
				EdgeRealizer er = graph.z(c.l());
				if (kind == 0) {
					// Both ends are tested, the source end first. With firstOnly, a hit on it
					// returns before the target end is looked at.
					if (er.oc().contains(x, y) && add(er.oc(), firstOnly) || er.wc().contains(x, y) && add(er.wc(), firstOnly))
						return;
				} else if (kind == 3) {
					// Any positive value from er.k(x, y) counts as a hit on the edge.
					if (er.k(x, y) > 0 && add(c.l(), firstOnly))
						return;
				} else
					for (int i = er.ed() - 1; i >= 0; i--)
						if (er.k(i).y().containsPoint(x, y, true) && add(er.k(i), firstOnly))
							return;
			}
			return;
		}
		for (f c = graph.n(); c.d(); c.c()) {
			NodeRealizer nr = graph.ib(c.j());
			if (kind == 4) {
				// Points on the border of the box count as inside.
				if (x >= nr.d() && x <= nr.d() + nr.c() && y >= nr.b() && y <= nr.b() + nr.e() && add(c.j(), firstOnly))
					return;
			} else if (kind == 5) {
				for (int i = nr.r() - 1; i >= 0; i--)
					if (nr.f(i).getRealizerBox().containsPoint(x, y, true) && add(nr.f(i), firstOnly))
						return;
			} else if (kind == 6)
				for (Iterator it = nr.fb(); it.hasNext();) {
					// Ports must be graph.view.NodePort, or this cast throws.
					graph.view.NodePort port = (graph.view.NodePort) it.next();
					if (port.contains(x, y) && add(port, firstOnly))
						return;
				}
		}
	}

	// keeps the hit; true when the search is over
	private boolean add(Object hit, boolean firstOnly) {
		// Every hit is kept. Returning true under firstOnly ends collect, and the constructor's
		// condition then ends the whole search.
		hits.add(hit);
		return firstOnly;
	}
}
