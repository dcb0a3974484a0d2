package y.h.q.b;

/**
 * A rank or sequence level under the obfuscated name; ranks compare by their values, and the
 * level is one.
 */
public abstract class h implements Comparable {
}
