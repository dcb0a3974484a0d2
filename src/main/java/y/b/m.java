package y.b;

/**
 * A cell of a list as the obfuscated scheme sees it: b() its element, c() the previous cell, d()
 * the next one (null at the ends); y.base.ListCell implements it.
 */
public abstract class m {
	/**
	 * db casts the cells it is given to y.base.ListCell, so they must be of that kind.
	 */
	public abstract Object b();

	public abstract m c();

	public abstract m d();
}
