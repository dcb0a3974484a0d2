package app.layout.constraint;

/**
 * The penalties under the obfuscated names: m() a bend, n() a unit of length, p() a too short
 * first or last segment, l() crossing a label, o() a step off the route of the edge's group; c()
 * is a copy. LayoutMetrics implements them.
 */
abstract class m {
	abstract double m();

	abstract double n();

	abstract double p();

	abstract double l();

	abstract double o();

	abstract m c();
}
