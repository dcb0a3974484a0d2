package y.b;

/**
 * The edge list of the obfuscated scheme under the name the cluster placement uses.
 */
public class EdgeList extends b {
}
