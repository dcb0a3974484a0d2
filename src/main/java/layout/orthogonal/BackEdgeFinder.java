package layout.orthogonal;

import y.base.DataMap;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;

/**
 * Finds the edges that run against a layering.
 */
public class BackEdgeFinder {

    private BackEdgeFinder() {
    }

    /**
     * Returns the edges whose source lies in a later layer than their target.
     */
    public static EdgeList findBackEdges(Graph graph, DataMap layers) {
        EdgeList backEdges = new EdgeList();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            // Strictly later only; an edge within one layer is no back edge.
            if (layers.getInt(ec.edge().source()) > layers.getInt(ec.edge().target())) {
                backEdges.add(ec.edge());
            }
        }
        return backEdges;
    }

    /**
     * Reverses the edges whose source lies in a later layer than their target and returns them.
     */
    public static EdgeList reverseBackEdges(Graph graph, DataMap layers) {
        EdgeList backEdges = findBackEdges(graph, layers);
        // Collected first and reversed after, so reversing never disturbs the cursor over the
        // graph's edges.
        for (EdgeCursor ec = backEdges.edges(); ec.ok(); ec.next()) {
            graph.reverseEdge(ec.edge());
        }
        return backEdges;
    }
}
