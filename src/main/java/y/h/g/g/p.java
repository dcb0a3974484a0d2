package y.h.g.g;

/**
 * The context of an orthogonal layout run.
 */
public class p {
}
