package app.layout.constraint;

/**
 * A routing run under the obfuscated names; LayoutContext implements it: b() its graph, c() the
 * setup of the run, e() what it knows of its edges.
 */
abstract class i {
	abstract y.h.bd b();

	abstract LayoutContext2 c();

	abstract ab e();
}
