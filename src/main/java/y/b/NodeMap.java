package y.b;

/**
 * The node map of the obfuscated scheme under the name the cluster placement uses.
 */
public interface NodeMap extends n {
}
