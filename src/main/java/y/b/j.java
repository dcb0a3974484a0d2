package y.b;

/**
 * Values bound to nodes.
 */
public interface j extends NodeMap {
}
