package y.layout;

import java.util.HashMap;

/**
 * The layouts of the nodes and edges of a graph, by node or edge.
 */
public class LayoutMap extends HashMap {
}
