package app.layout.constraint;

/**
 * The costs of a path search as the obfuscated parts see them; LayoutMetrics implements them.
 */
abstract class m {
	// what a step off the route of its edge group costs
	abstract double o();
}
