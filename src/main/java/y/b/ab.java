package y.b;

/**
 * A cursor over edges: d() tells whether it points at one, l() gives it (e() as an object), c()
 * moves on.
 */
public interface ab extends h {
	i l();
}
