package layout.orthogonal;

import shortestpath.MinDistanceLayering;
import shortestpath.Topology;
import y.algo.CycleDetector;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.util.GraphEditor;
import y.util.Maps;

/**
 * Layers a graph after reversing the edges that close cycles.
 */
public class DefaultLayerer implements Layerer {

    /**
     * 0 by default, so the longest-path layering runs.
     */
    private byte algorithm;

    /**
     * Specifies how the layers are found: 2 gives the layering with the smallest total edge span,
     * any other value the longest-path layering, which puts each node in the layer after the last
     * layer of its predecessors. Default value is 0.
     */
    public void setAlgorithm(byte algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Self loops are left out of the layering. The graph has to be connected for algorithm 2.
     */
    public int doLayering(LayoutGraph graph, NodeMap layers, EdgeList reversedEdges) {
        GraphEditor loops = new GraphEditor(graph);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            // A loop cannot point to a later layer, so loops are hidden for the cycle reversal and
            // the layering and shown again after.
            if (ec.edge().isSelfLoop()) {
                loops.hideEdge(ec.edge());
            }
        }
        reverseCycles(graph, reversedEdges);
        int count;
        if (algorithm == 2) {
            count = MinDistanceLayering.compute(graph, layers, null, null);
        } else {
            count = Topology.assignLayers(Topology.sort(graph), layers);
        }
        // Both ends of a loop are one node, so it needs no layer of its own.
        loops.unhideAll();
        return count;
    }

    /**
     * Reverses the edges that a depth-first search finds leading back to a node on its path, which
     * leaves the graph free of cycles, and adds them to the list.
     */
    private static void reverseCycles(Graph graph, EdgeList reversedEdges) {
        EdgeMap cycleEdges = Maps.createEdgeMap();
        CycleDetector.findCycleEdges(graph, cycleEdges);
        // An array first, so edges are reversed over a fixed set, not while walking the graph's
        // own list.
        Edge[] edges = graph.edgeArray();
        for (int i = 0; i < edges.length; i++) {
            if (cycleEdges.getBool(edges[i])) {
                graph.reverseEdge(edges[i]);
                reversedEdges.add(edges[i]);
            }
        }
    }
}
