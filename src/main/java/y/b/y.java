package y.b;

/**
 * A node under a second obfuscated name; y_2, the node with its members, is one.
 */
public abstract class y {
}
