package y.b;

/**
 * The object cursor of the obfuscated scheme under the name the cluster placement uses.
 */
public interface YCursor extends h {
}
