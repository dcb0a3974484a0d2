package y.b;

/**
 * Read and write access to values bound to graph elements.
 */
public interface n extends k, g {
}
