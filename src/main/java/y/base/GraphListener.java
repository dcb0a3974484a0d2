package y.base;

/**
 * Listens to a graph (Graph.addGraphListener); views pass their graph listeners on to the graphs
 * made for them.
 */
public interface GraphListener {
}
