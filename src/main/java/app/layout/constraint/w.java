package app.layout.constraint;

/**
 * A cell under the obfuscated names: e() and g() its smallest and largest x, h() and j() its
 * smallest and largest y, b(key) the value it keeps under the key; Cell implements it.
 */
abstract class w {
	abstract double e();

	abstract double g();

	abstract double h();

	abstract double j();

	abstract Object b(Object key);
}
