package y.b;

/**
 * The node of the obfuscated scheme under the name the cluster placement uses.
 */
public abstract class Node extends y_2 {
}
