package y.view;

/**
 * Something painted on a view (graph.view.zc): b paints it within getBounds().
 */
public interface zc extends graph.view.zc {
}
