package y.h.g.g;

/**
 * The step of an orthogonal layout that stands in a graph for one whose nodes of high degree are
 * split, and maps the layout back.
 */
public interface n {
}
