package y.h.q.b;

/**
 * A layer constraint of a node under the obfuscated names.
 */
public abstract class qc {
}
