package app.layout.constraint;

/**
 * A routing run as the obfuscated parts see it; LayoutContext implements it: b() the graph, c()
 * the setup of the run, e() what it knows of its edges.
 */
abstract class i {
	abstract y.h.bd b();

	abstract LayoutContext2 c();

	abstract ab e();
}
