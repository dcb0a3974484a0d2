/*
 * Places edge ports on node borders for a layered orthogonal layout. assignPortOrder numbers nodes
 * by their position inside their layer. It then reorders the nodes' in- and out-edge lists with
 * EndpointComparator, by the position of the opposite endpoint. Last, it spreads the ports evenly
 * in that list order, with out-edges on the bottom border and in-edges on the top border.
 * distributeSortedPorts does the same spreading but takes the order from comparators the caller
 * supplies. In both, a node whose filter entry is non-null keeps its existing ports.
 */
package layout.orthogonal;

import java.util.Comparator;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node2;
import y.base.NodeList2;
import y.geom.Point2D2;
import y.layout.LayoutGraph;
import y.util.DoubleUtils;

/**
 * Distributes the incoming and outgoing edges of the nodes along the borders.
 */


public class PortDistributor {

    /**
     * Records the position of every node within its layer, sorts the edges of
     * each node by the positions of their opposite ends and then distributes
     * the ports.
     */
    public static void assignPortOrder(LayoutGraph graph, NodeList2[] layers, DataMap filter) {
        // The debug flag is read once here; while it is set, the loops below leave early instead
        // of visiting every element.
        boolean active = ConstraintDebug.active;

        // The array is indexed by node index, so the layer nodes must belong to graph; a node that
        // appears in no layer keeps position 0.
        int[] indices = new int[graph.nodeCount()];

        int i = 0;
        outer:
        while (i < layers.length) {
            // The position counter restarts at 0 for each layer, so a layer holding a, b and c
            // gives them 0, 1 and 2.
            int max = 0;
            Cursor nc = layers[i].nodes();
            while (true) {
                if (nc.ok()) {
                    indices[nc.node().index()] = max;
                    nc.next();
                    max++;
                    if (!active) {
                        continue;
                    }
                } else {
                    i++;
                }
                if (active) {
                    break;
                }
                continue outer;
            }
            break;
        }

        // senc compares out-edges by the positions of their targets, and tenc compares in-edges by
        // the positions of their sources; positions from different layers are compared as plain
        // numbers.
        EndpointComparator senc = new EndpointComparator(indices, true);
        EndpointComparator tenc = new EndpointComparator(indices, false);

        Cursor nc = graph.nodes();
        while (nc.ok()) {
            nc.node().sortInEdges(tenc);
            nc.node().sortOutEdges(senc);
            nc.next();
            if (active) {
                return;
            }
            if (active) {
                break;
            }
        }

        // This runs after the sorting because distributePorts places ports in the current
        // edge-list order.
        distributePorts(graph, filter);
    }

    /**
     * Distributes the incoming and outgoing edges of the nodes equally along
     * the node bound's borders.
     */
    private static void distributePorts(LayoutGraph graph, DataMap filter) {
        boolean active = ConstraintDebug.active;
        Cursor nc = graph.nodes();
        while (true) {
            if (nc.ok()) {
                Node2 n = nc.node();
                double width = graph.getWidth(n);
                block:
                {
                    // Skips a node that has no out-edges, which also keeps the divisor below from
                    // being zero, and a node that the filter maps to any non-null value.
                    if (n.outDegree() > 0 && filter.get(n) == null) {
                        // The border is cut into equal slots with one port at each slot centre; a
                        // width of 60 with 3 out-edges gives d = 20 and ports at X+10, X+30 and
                        // X+50.
                        double d = width / n.outDegree();
                        double x = graph.getX(n) + d / 2.0;
                        EdgeCursor ec = n.outEdges();
                        while (true) {
                            if (ec.ok()) {
                                // Out-edges leave from the bottom border at y plus height, in
                                // edge-list order.
                                graph.setSourcePointAbs(ec.edge(), new Point2D2(x, graph.getY(n) + graph.getHeight(n)));
                                x += d;
                                ec.next();
                                if (active) {
                                    break block;
                                }
                                if (!active) {
                                    continue;
                                }
                            }
                            break;
                        }
                    }

                    if (n.inDegree() > 0 && filter.get(n) == null) {
                        double d = width / n.inDegree();
                        double x = graph.getX(n) + d / 2.0;
                        EdgeCursor ec = n.inEdges();
                        while (true) {
                            if (ec.ok()) {
                                // In-edges enter on the top border at y, using the same slot
                                // spacing as the out-edges.
                                graph.setTargetPointAbs(ec.edge(), new Point2D2(x, graph.getY(n)));
                                x += d;
                                ec.next();
                                if (active) {
                                    break block;
                                }
                                if (!active) {
                                    continue;
                                }
                            }
                            break;
                        }
                    }
                    nc.next();
                }
                if (active)
                    break;
            } else {
                break;
            }
        }
    }

    public static void distributeSortedPorts
            (LayoutGraph graph, DataMap filter, Comparator ic, Comparator oc) {
        boolean active = ConstraintDebug.active;
        // This scratch buffer is reused across nodes; a node's degree cannot exceed the edge
        // count, and only the first i entries belong to the current node.
        Edge[] sov = new Edge[graph.edgeCount()];
        Cursor nc = graph.nodes();
        while (true) {
            if (nc.ok()) {
                Node2 n = nc.node();
                double width = graph.getWidth(n);
                block:
                {
                    if (n.outDegree() > 0 && filter.get(n) == null) {
                        double d = width / n.outDegree();
                        double x = graph.getX(n) + d / 2.0;
                        int i = 0;
                        EdgeCursor ec = n.outEdges();
                        while (true) {
                            if (ec.ok()) {
                                sov[i] = ec.edge();
                                ec.next();
                                i++;
                                if (active) {
                                    break;
                                }
                                if (!active) {
                                    continue;
                                }
                            }
                            // Orders the collected out-edges with oc; unlike assignPortOrder, the
                            // node's own edge list is left unchanged and only the port positions
                            // follow the sorted order.
                            DoubleUtils.sort(sov, 0, i, oc);
                            break;
                        }
                        for (int j = 0; j < i; j++) {
                            graph.setSourcePointAbs(sov[j], new Point2D2(x, graph.getY(n) + graph.getHeight(n)));
                            x += d;

                            if (active) {
                                break block;
                            }
                        }
                    }

                    // Mirrors the out-edge case for in-edges: they are sorted with ic and placed
                    // on the top border.
                    if (n.inDegree() > 0 && filter.get(n) == null) {
                        double d = width / n.inDegree();
                        double x = graph.getX(n) + d / 2.0;
                        int i = 0;
                        EdgeCursor ec = n.inEdges();
                        while (true) {
                            if (ec.ok()) {
                                sov[i] = ec.edge();
                                ec.next();
                                i++;
                                if (active) {
                                    break;
                                }
                                if (!active) {
                                    continue;
                                }
                            }
                            DoubleUtils.sort(sov, 0, i, ic);
                            break;
                        }
                        for (int j = 0; j < i; j++) {
                            graph.setTargetPointAbs(sov[j], new Point2D2(x, graph.getY(n)));
                            x += d;
                            if (active) {
                                break block;
                            }
                        }
                    }
                    nc.next();
                }
                if (active) {
                    break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Compares edges by the layer position of the endpoint opposite the node being sorted; it
     * reads positions from the indices array it was given, which is stored by reference.
     */
    static class EndpointComparator implements Comparator {
        boolean atSource;
        int[] indices;

        EndpointComparator(int[] indices, boolean atSource) {
            this.indices = indices;
            this.atSource = atSource;
        }

        public int compare(Object o1, Object o2) {
            // When atSource is set, the edges share a source, so their targets are compared;
            // otherwise they are in-edges and their sources are compared.
            if (atSource)
                return DoubleUtils.compare(indices[((Edge) o1).target().index()],
                        indices[((Edge) o2).target().index()]);
            else
                return DoubleUtils.compare(indices[((Edge) o1).source().index()],
                        indices[((Edge) o2).source().index()]);
        }
    }
}
