package y.b;

/**
 * The edge map of the obfuscated scheme under the name the cluster placement uses.
 */
public interface EdgeMap extends y.base.DataMap, l {
}
