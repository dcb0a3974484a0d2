package y.h;

/**
 * A label placed by a position model (graph.view.NodeLabel).
 */
public interface ModelledLabel {
}
