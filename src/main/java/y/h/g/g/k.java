package y.h.g.g;

/**
 * The step of an orthogonal layout that finds the bends of a shape.
 */
public interface k {
}
