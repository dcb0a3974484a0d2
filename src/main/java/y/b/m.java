package y.b;

/**
 * A cell of a list under the obfuscated names: b() its element, d() the next cell or null;
 * y.base.ListCell is it.
 */
public abstract class m {
	public abstract Object b();

	public abstract m d();
}
