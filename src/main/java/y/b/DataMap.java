package y.b;

/**
 * The map of the obfuscated scheme over any keys, under the name the cluster placement uses.
 */
public interface DataMap extends n {
}
