package y.h;

/**
 * The layout of a node label under the obfuscated names; the labels of a view graph are it.
 */
public interface rb {
}
