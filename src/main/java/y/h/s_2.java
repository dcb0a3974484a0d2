package y.h;

/**
 * The path of an edge under the obfuscated names; y.layout.Bends is it.
 */
public abstract class s_2 {
}
