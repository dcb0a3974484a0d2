package y.b;

import java.util.Comparator;

/**
 * A node as the obfuscated scheme sees it; y.base.Node implements it.
 */
public abstract class y_2 {
	// the graph
	public abstract e i();

	// in-degree, out-degree, degree
	public abstract int o();

	/**
	 * d() is the out-degree and n() the degree, as the comment above orders them.
	 */
	public abstract int d();

	public abstract int n();

	// the index
	public abstract int s();

	// first in-edge, first out-edge
	public abstract i q();

	public abstract i l();

	// predecessors, successors
	public abstract f g();

	public abstract f e();

	// the neighbours
	public abstract f k();

	// out-edges, in-edges, all edges
	public abstract ab h();

	public abstract ab m();

	public abstract ab j();

	// sorts the out-edges
	public abstract void b(Comparator c);

	// the last out-edge; the edge from the given node to this one, and from this one to it, or null
	public abstract i p();

	/**
	 * Direction matters here: for an edge u→v, v.b(u) and u.c(v) give it, and v.c(u) gives null
	 * unless a reverse edge exists.
	 */
	public abstract i b(y_2 source);

	public abstract i c(y_2 target);

	// the edge between this node and the other, in either direction, or null
	public abstract i d(y_2 other);
}
