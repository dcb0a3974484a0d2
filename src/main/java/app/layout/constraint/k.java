package app.layout.constraint;

/**
 * A link under the obfuscated names: d() and g() its source and target anchors, n() and l()
 * whether they are nodes, p() and m() whether its source and target end are to be hit exactly.
 */
abstract class k {
	abstract Anchor d();

	abstract Anchor g();

	abstract boolean n();

	abstract boolean l();

	abstract boolean p();

	abstract boolean m();
}
