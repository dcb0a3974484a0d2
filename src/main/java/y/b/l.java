package y.b;

/**
 * Values bound to edges.
 */
public interface l extends n {
}
