package y.view;

import y.b.ab;

/**
 * A cursor over the bends of all edges of a view graph, edge by edge.
 */
public class we implements vc {
	private final vc bends;

	public we(kd graph) {
		// The bends are collected once, here; bends added to the edges later are not in this
		// cursor.
		yb all = new yb();
		for (ab c = graph.f(); c.d(); c.c())
			for (vc b = graph.z(c.l()).yc(); b.d(); b.c())
				all.add(b.m());
		bends = all.zf();
	}

	public boolean d() {
		return bends.d();
	}

	public void c() {
		bends.c();
	}

	public Object e() {
		return bends.e();
	}

	public cf m() {
		return bends.m();
	}

	public void f() {
		bends.f();
	}

	public int g() {
		return bends.g();
	}
}
