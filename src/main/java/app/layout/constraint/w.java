package app.layout.constraint;

/**
 * A cell of the partition as the obfuscated parts see it; Cell implements it.
 */
abstract class w {
	// the value the cell keeps under the key
	abstract Object b(Object key);
}
