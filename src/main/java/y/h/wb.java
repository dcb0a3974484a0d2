package y.h;

/**
 * A node's box under the obfuscated member names: d() x, b() y.
 */
public abstract class wb {
	public abstract double d();

	public abstract double b();

	// the width and the height
	public abstract double c();

	public abstract double e();
}
