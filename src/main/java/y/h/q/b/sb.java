package y.h.q.b;

/**
 * The layers of a layered graph under the obfuscated names; the layer list is it.
 */
public abstract class sb {
}
