package app.layout.constraint;

/**
 * A routing run under the obfuscated names: b() its graph.
 */
abstract class i {
	abstract y.h.bd b();
}
