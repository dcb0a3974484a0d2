package layout.orthogonal;

import shortestpath.MinDistanceLayering;
import shortestpath.Topology;
import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.util.GraphEditor;

/**
 * Layers a graph after reversing the edges that close cycles.
 */
public class DefaultLayerer implements Layerer {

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
        loops.unhideAll();
        return count;
    }

    /**
     * Reverses the edges that a depth-first search finds leading back to a node on its path, which
     * leaves the graph free of cycles, and adds them to the list.
     */
    private static void reverseCycles(Graph graph, EdgeList reversedEdges) {
        // 0 for a node not reached yet, 1 for a node on the path, 2 for a finished node
        int[] state = new int[graph.nodeCount()];
        Node2[] path = new Node2[graph.nodeCount()];
        // the next out-edge to follow from each node on the path
        Edge[] next = new Edge[graph.nodeCount()];
        EdgeList backEdges = new EdgeList();
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            if (state[c.node().index()] != 0) {
                continue;
            }
            int top = 0;
            path[0] = c.node();
            next[0] = c.node().firstOutEdge();
            state[c.node().index()] = 1;
            while (top >= 0) {
                Edge e = next[top];
                if (e == null) {
                    state[path[top--].index()] = 2;
                    continue;
                }
                next[top] = e.nextOutEdge();
                Node2 w = e.target();
                if (state[w.index()] == 1) {
                    backEdges.add(e);
                } else if (state[w.index()] == 0) {
                    state[w.index()] = 1;
                    path[++top] = w;
                    next[top] = w.firstOutEdge();
                }
            }
        }
        for (EdgeCursor ec = backEdges.edges(); ec.ok(); ec.next()) {
            graph.reverseEdge(ec.edge());
            reversedEdges.add(ec.edge());
        }
    }
}
