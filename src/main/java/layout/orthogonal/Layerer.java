package layout.orthogonal;

import y.base.EdgeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Assigns each node of a graph a layer.
 */
public interface Layerer {

    /**
     * Stores the layer of each node, counted from 0, in <code>layers</code> and returns the number
     * of layers. The edges that point against the layering go to <code>reversedEdges</code>; a
     * layerer may reverse them in the graph first, so that every edge points to a later layer.
     */
    int doLayering(LayoutGraph graph, NodeMap layers, EdgeList reversedEdges);
}
