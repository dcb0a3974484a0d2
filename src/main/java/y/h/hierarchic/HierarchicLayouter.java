/*
 * Computes a linear order of the nodes of a Layering's graph, gets two edge sets and a list of
 * planar edges for it from EdgeSetBuilder, and then fixes the cyclic order of the edges around
 * each node. doLayout drives the steps. First, assignLayerIndices numbers the nodes from 1 in the
 * Orderer's order and can retry to cut the number of planar edges. Then buildEdgeMaps finds the
 * edges that join neighbours in that order, and sortNodesInLayers reorders each node's incident
 * edges. The number array, the reusable comparators and the rootNode and referenceEdge fields are
 * shared between these steps, so the calls must run in doLayout's order.
 */
package y.h.hierarchic;

import java.util.ArrayList;
import java.util.Comparator;

import y.util.DoubleUtils;
import y.util.Logger;
import y.util.ObjectIntMapper;
import y.base.EdgeList;
import y.base.Edge;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeList2;
import y.base.Cursor;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.NodeMap;
import y.layout.BendLayout;
import y.layout.LayoutMap;
import y.layout.NodeLayout;

/**
 * An instance keeps state between runs: planarized stays true once set, while referenceEdge is
 * cleared at the end of each run on a non-empty graph.
 */
public class HierarchicLayouter implements Layouter {
    protected Graph graph;
    protected Layering layering;
    /**
     * Set by both branches of doLayout and never reset to false here; the three getters check only
     * this flag.
     */
    protected boolean planarized;
    /**
     * While improveOrdering retries, this holds the last trial's planar edges, and its size is the
     * score being minimized.
     */
    protected EdgeList planarEdgeList;
    /**
     * First and last nodes of the chosen order, set by assignLayerIndices; a run on a graph with
     * no nodes or no edges leaves them as they were.
     */
    protected Node2 firstNode = null;
    protected Node2 lastNode = null;
    protected Orderer orderer;
    private boolean improveOrdering;
    /**
     * Upper bound on the trial orders made when improveOrdering is on.
     */
    private int iterationLimit = 50;
    /**
     * First node in the chosen order with at least one incident edge; sortNodesInLayers takes the
     * reference edge from its edge order.
     */
    protected Node2 rootNode = null;
    /**
     * Passed to layering.locate at the end of doLayout; filled in by sortNodesInLayers or set to
     * the graph's first edge, then cleared so the next run picks it again.
     */
    protected Edge referenceEdge = null;
    /**
     * These comparators are reused for every node and hold state, so positions and the reference
     * node must be set before each sort.
     */
    protected HierarchicLayouter.OrderComparator orderComparator;
    protected HierarchicLayouter.ReverseOrderComparator reverseOrderComparator;
    protected HierarchicLayouter.NodeIndexComparator nodeIndexComparator;

    /**
     * planarized starts false, so the getters throw until doLayout has run once.
     */
    public HierarchicLayouter() {
        this.planarized = false;
        this.orderComparator = new HierarchicLayouter.OrderComparator();
        this.reverseOrderComparator = new HierarchicLayouter.ReverseOrderComparator();
        this.nodeIndexComparator = new HierarchicLayouter.NodeIndexComparator();
        this.orderer = new Orderer();
    }

    public void setImproveOrdering(boolean improveOrdering) {
        this.improveOrdering = improveOrdering;
    }

    public boolean getImproveOrdering() {
        return this.improveOrdering;
    }

    public void setIterationLimit(int iterationLimit) {
        this.iterationLimit = iterationLimit;
    }

    public int getIterationLimit() {
        return this.iterationLimit;
    }

    /**
     * Throws a RuntimeException until doLayout has run; after a run on an empty graph it returns
     * an empty list.
     */
    public EdgeList getPlanarEdgeList() {
        if(this.planarized) {
            return this.planarEdgeList;
        } else {
            throw new RuntimeException("Invalid Execution Order: call \'createPlanarization\' first!");
        }
    }

    /**
     * After a run on a graph with no nodes or no edges this returns null, unless an earlier run
     * set the node.
     */
    public Node2 getFirstNode() {
        if(this.planarized) {
            return this.firstNode;
        } else {
            throw new RuntimeException("Invalid Execution Order: call \'assignUpward\' first!");
        }
    }

    public Node2 getLastNode() {
        if(this.planarized) {
            return this.lastNode;
        } else {
            throw new RuntimeException("Invalid Execution Order: call \'assignUpward\' first!");
        }
    }

    public void doLayout(Layering layering) {
        this.layering = layering;
        this.graph = layering.getGraph();
        // A graph with no nodes or no edges skips ordering and edge sorting and only gets an empty
        // planar edge list.
        if(this.graph.nodeCount() != 0 && this.graph.edgeCount() != 0) {
            this.orderer.setGraph(this.graph);
            this.orderer.setImproveOrdering(this.improveOrdering);
            // Indexed by Node2.index(), so it is sized by node capacity rather than node count;
            // nodes in the order get numbers from 1 upward.
            int[] layerIndices = new int[this.graph.nodeCapacity()];
            ObjectIntMapper ranks = new ObjectIntMapper() {
                public int rank(Object element) {
                    // Edges are ranked by the layering; any other element ranks 1.
                    return element instanceof Edge?HierarchicLayouter.this.layering.getRank((Edge)element):1;
                }
            };
            EdgeSetBuilder builder = new EdgeSetBuilder(this.graph, ranks);
            // Fixes the node order and fills layerIndices; with improveOrdering on, this step has
            // already built and scored several orders.
            NodeList2 nodeOrder = this.assignLayerIndices(layerIndices, builder);
            // Builds the edge sets again for the chosen order, because the retry loop leaves the
            // builder holding its last trial, which need not be the best one.
            builder.build(nodeOrder, layerIndices);
            this.planarEdgeList = builder.getPlanarEdges();
            NodeMap predecessorEdges = this.graph.createNodeMap();
            NodeMap successorEdges = this.graph.createNodeMap();
            // Must follow build and come before sortNodesInLayers, which reads both maps.
            this.buildEdgeMaps(predecessorEdges, successorEdges, nodeOrder);
            EdgeList set1 = new EdgeList(builder.getSet1().iterator());
            EdgeList set2 = new EdgeList(builder.getSet2().iterator());
            this.sortNodesInLayers(set1, set2, predecessorEdges, successorEdges, layerIndices);
            // Both maps are needed only while sorting, so they are freed right after.
            this.graph.disposeNodeMap(predecessorEdges);
            this.graph.disposeNodeMap(successorEdges);
            layering.update();
            // Falls back to the graph's first edge when sortNodesInLayers set no reference edge
            // for the root node.
            if(this.referenceEdge == null) {
                this.referenceEdge = this.graph.firstEdge();
            }

            layering.setReference(layering.locate(this.referenceEdge));
            this.planarized = true;
            // afterLayout still sees this run's referenceEdge, because the field is cleared only
            // after the hook returns.
            this.afterLayout();
            this.referenceEdge = null;
        } else {
            // This branch does not touch firstNode, lastNode or rootNode, so they keep their
            // earlier values.
            this.planarEdgeList = new EdgeList();
            this.planarized = true;
        }

    }

    /**
     * Numbers the nodes from 1 in the Orderer's order and returns that order, so a best order [a,
     * b, c] gives a=1, b=2, c=3. With improveOrdering on, it computes up to iterationLimit orders
     * and keeps the one whose build gives the fewest planar edges. It also sets firstNode,
     * lastNode and rootNode.
     */
    protected NodeList2 assignLayerIndices(int[] layerIndices, EdgeSetBuilder builder) {
        int flag = ControlFlags.flag;
        NodeList2 order = new NodeList2();
        NodeList2 bestOrder = null;
        int firstIndex;
        search:
        {
            if(this.improveOrdering) {
                // repeat the ordering and keep the order that yields the fewest planar edges
                int fewestPlanarEdges = Integer.MAX_VALUE;
                int iteration = 0;

                iterations:
                while(iteration < this.iterationLimit) {
                    firstIndex = fewestPlanarEdges;
                    if(flag != 0) {
                        break search;
                    }

                    // A best score of zero cannot be improved, so the retries stop early.
                    if(firstIndex <= 0) {
                        break;
                    }

                    // Each trial reuses the same list object, which is why a better order is
                    // copied node by node below.
                    this.orderer.computeOrder(order);
                    int index = 1;
                    Cursor cursor = order.nodes();

                    numbering:
                    {
                        while(cursor.ok()) {
                            // Trial numbering also starts at 1, so each order is scored with the
                            // same numbers the final pass assigns.
                            layerIndices[cursor.node().index()] = index++;
                            cursor.next();
                            if(flag != 0) {
                                break numbering;
                            }
                        }

                        builder.build(order, layerIndices);
                        this.planarEdgeList = builder.getPlanarEdges();
                    }

                    // Only a strictly smaller count replaces the best, so on ties the earliest
                    // order wins.
                    if(fewestPlanarEdges > this.planarEdgeList.size()) {
                        fewestPlanarEdges = this.planarEdgeList.size();
                        bestOrder = new NodeList2();
                        Cursor copyCursor = order.nodes();

                        while(copyCursor.ok()) {
                            bestOrder.addLast(copyCursor.node());
                            copyCursor.next();
                            if(flag != 0) {
                                continue iterations;
                            }
                        }
                    }

                    // Reinserts the planar edges from this trial's build, so the next trial and
                    // the final build start from the graph with those edges restored.
                    EdgeCursor edgeCursor = this.planarEdgeList.edges();

                    while(edgeCursor.ok()) {
                        this.graph.reInsertEdge(edgeCursor.edge());
                        edgeCursor.next();
                        if(flag != 0) {
                            break;
                        }
                    }

                    ++iteration;
                    if(flag != 0) {
                        break;
                    }
                }

                // From here on, order and bestOrder refer to the same list.
                order = bestOrder;
            } else {
                // Without improveOrdering, one order is computed and not scored here; doLayout's
                // own build call handles its edge sets.
                this.orderer.computeOrder(order);
                bestOrder = order;
            }

            firstIndex = 1;
        }

        int index = firstIndex;
        // Renumbers from the best order, because layerIndices still holds the numbers of the last
        // trial.
        Cursor cursor = bestOrder.nodes();

        numbering:
        {
            while(cursor.ok()) {
                layerIndices[cursor.node().index()] = index++;
                cursor.next();
                if(flag != 0) {
                    break numbering;
                }
            }

            Cursor ends = order.nodes();
            ends.toFirst();
            this.firstNode = ends.node();
            ends.toLast();
            this.lastNode = ends.node();
        }

        // rootNode becomes the first node in order whose degree is not zero.
        Cursor rootCursor = order.nodes();

        while(rootCursor.ok()) {
            Node2 node = rootCursor.node();
            if(node.degree() != 0) {
                this.rootNode = node;
                if(flag == 0) {
                    return order;
                }
            }

            rootCursor.next();
            if(flag != 0) {
                return order;
            }
        }

        return order;
    }

    /**
     * For each node, records the edge to the node just before it in nodeOrder in predecessorEdges
     * and the edge to the node just after it in successorEdges. For example, order [a, b, c] with
     * edges a-b and b-c gives b the predecessor a-b and the successor b-c, gives a only the
     * successor a-b, and gives c only the predecessor b-c. If several edges join the same two
     * neighbours, the last one met in the node's edge list wins.
     */
    protected void buildEdgeMaps(NodeMap predecessorEdges, NodeMap successorEdges, NodeList2 nodeOrder) {
        int flag = ControlFlags.flag;
        Cursor cursor = nodeOrder.nodes();

        clear:
        {
            while(cursor.ok()) {
                Node2 node = cursor.node();
                // Clears both maps first, so nodes without a neighbour edge read null rather than
                // an old value.
                predecessorEdges.set(node, null);
                successorEdges.set(node, null);
                cursor.next();
                if(flag != 0) {
                    break clear;
                }
            }

            cursor = nodeOrder.nodes();
        }

        while(cursor.ok()) {
            Node2 node = cursor.node();
            ListCell cell = nodeOrder.findCell(node);
            EdgeCursor edges = node.edges();

            while(edges.ok()) {
                Edge edge = edges.edge();
                if(flag != 0) {
                    edges = node.edges();
                    continue;
                }

                // The first and last tests keep cellBefore and cellAfter from reaching past the
                // ends of the list; because of the else-if, an edge is tried as a successor edge
                // only when it does not lead to the predecessor.
                if(node != nodeOrder.first() && edge.opposite(node) == nodeOrder.cellBefore(cell).getInfo()) {
                    predecessorEdges.set(node, edge);
                } else if(node != nodeOrder.last() && edge.opposite(node) == nodeOrder.cellAfter(cell).getInfo()) {
                    successorEdges.set(node, edge);
                }

                edges.next();
            }

            cursor.next();
            if(flag != 0) {
                return;
            }
        }

    }

    /**
     * Adds each edge to the lists of both of its endpoints, creating a list the first time a node
     * is met, so nodes that no edge touches get no list. For example, edges a-b and b-c give
     * a:[a-b], b:[a-b, b-c] and c:[b-c]. A self-loop is added twice to its node's list.
     */
    protected void mapEdgesToNodes(EdgeList edgeList, NodeMap edgesByNode) {
        int flag = ControlFlags.flag;
        EdgeCursor cursor = edgeList.edges();

        while(cursor.ok()) {
            Edge edge = cursor.edge();
            Node2 source = edge.source();
            Node2 target = edge.target();
            if(edgesByNode.get(source) == null) {
                EdgeList list = new EdgeList();
                list.add(edge);
                edgesByNode.set(source, list);
                if(flag != 0) {
                    ((EdgeList)edgesByNode.get(source)).add(edge);
                }
            } else {
                ((EdgeList)edgesByNode.get(source)).add(edge);
            }

            if(edgesByNode.get(target) == null) {
                EdgeList list = new EdgeList();
                list.add(edge);
                edgesByNode.set(target, list);
                if(flag != 0) {
                    ((EdgeList)edgesByNode.get(target)).add(edge);
                }
            } else {
                ((EdgeList)edgesByNode.get(target)).add(edge);
            }

            cursor.next();
            if(flag != 0) {
                break;
            }
        }

    }

    /**
     * Sets each node's cyclic edge order in this sequence: the predecessor edge, then its set1
     * edges sorted by OrderComparator, then the successor edge, then its set2 edges sorted by
     * ReverseOrderComparator. Each edge enters this order pointing away from the node: as itself
     * when the node is its source, otherwise as the layering's reverse edge. node.sortEdges then
     * sorts the incident edges by their place in that list.
     */
    protected void sortNodesInLayers(EdgeList set1, EdgeList set2, NodeMap predecessorEdges, NodeMap successorEdges, int[] layerIndices) {
        int flag = ControlFlags.flag;
        NodeMap set1Edges = this.graph.createNodeMap();
        NodeMap set2Edges = this.graph.createNodeMap();
        this.mapEdgesToNodes(set1, set1Edges);
        this.mapEdgesToNodes(set2, set2Edges);
        // prepareEdge is applied to every edge before any node's edges are reordered.
        this.removeNodeEdges();
        // Both comparators read the numbers from the same array that assignLayerIndices filled.
        this.orderComparator.setPositions(layerIndices);
        this.reverseOrderComparator.setPositions(layerIndices);
        Cursor nodes = this.graph.nodes();

        while(nodes.ok()) {
            Node2 node = nodes.node();
            EdgeList edgeOrder = new EdgeList();
            EdgeList firstEdges = (EdgeList)set1Edges.get(node);
            if(flag != 0) {
                return;
            }

            if(firstEdges != null) {
                this.orderComparator.setReferenceNode(node);
                firstEdges.sort(this.orderComparator);
            }

            EdgeList secondEdges = (EdgeList)set2Edges.get(node);
            if(secondEdges != null) {
                this.reverseOrderComparator.setReferenceNode(node);
                secondEdges.sort(this.reverseOrderComparator);
            }

            // The predecessor edge always comes first and is never taken as the reference edge.
            Edge edge = (Edge)predecessorEdges.get(node);
            if(edge != null) {
                if(edge.source() == node) {
                    edgeOrder.add(edge);
                } else {
                    edgeOrder.add(this.layering.getReverseEdge(edge));
                }
            }

            EdgeCursor cursor;
            if(firstEdges != null) {
                cursor = firstEdges.edges();

                while(cursor.ok()) {
                    edge = cursor.edge();
                    if(edge.source() == node) {
                        edgeOrder.add(edge);
                    } else {
                        edgeOrder.add(this.layering.getReverseEdge(edge));
                    }

                    // At the root node, the first edge added after the predecessor edge becomes
                    // the reference edge; once referenceEdge is set, it is not replaced.
                    if(node == this.rootNode && this.referenceEdge == null) {
                        this.referenceEdge = (Edge)edgeOrder.last();
                    }

                    cursor.next();
                    if(flag != 0) {
                        break;
                    }
                }
            }

            // The successor edge sits between the two sorted sets.
            edge = (Edge)successorEdges.get(node);
            if(edge != null) {
                if(edge.source() == node) {
                    edgeOrder.add(edge);
                } else {
                    edgeOrder.add(this.layering.getReverseEdge(edge));
                }

                if(node == this.rootNode && this.referenceEdge == null) {
                    this.referenceEdge = (Edge)edgeOrder.last();
                }
            }

            if(secondEdges != null) {
                cursor = secondEdges.edges();

                while(cursor.ok()) {
                    edge = cursor.edge();
                    if(edge.source() == node) {
                        edgeOrder.add(edge);
                    } else {
                        edgeOrder.add(this.layering.getReverseEdge(edge));
                    }

                    if(node == this.rootNode && this.referenceEdge == null) {
                        this.referenceEdge = (Edge)edgeOrder.last();
                    }

                    cursor.next();
                    if(flag != 0) {
                        break;
                    }
                }
            }

            // edgeOrder is new for each node and the comparator only keeps a reference to it, so
            // it must be set again before every sortEdges call.
            this.nodeIndexComparator.setNodeList(edgeOrder);
            node.sortEdges(this.nodeIndexComparator);
            nodes.next();
            if(flag != 0) {
                break;
            }
        }

        this.graph.disposeNodeMap(set1Edges);
        this.graph.disposeNodeMap(set2Edges);
    }

    /**
     * Hands every edge to layering.prepareEdge, iterating over a copied EdgeList instead of the
     * graph's own edge cursor.
     */
    protected void removeNodeEdges() {
        int flag = ControlFlags.flag;
        EdgeList edgeList = new EdgeList(this.graph.edges());
        EdgeCursor cursor = edgeList.edges();

        while(cursor.ok()) {
            this.layering.prepareEdge(cursor.edge());
            cursor.next();
            if(flag != 0) {
                break;
            }
        }

    }

    /**
     * Empty hook, run at the end of doLayout on a non-empty graph while referenceEdge and
     * planarEdgeList still hold this run's values.
     */
    public void afterLayout() {
    }

    /**
     * Logs each node with its number from layerIndices, in the graph's node order rather than the
     * computed order.
     */
    protected void printVertexOrder(int[] layerIndices) {
        int flag = ControlFlags.flag;
        Logger.print(0, "VERTEX ORDER");
        Cursor cursor = this.graph.nodes();

        while(cursor.ok()) {
            Node2 node = cursor.node();
            Logger.print(0, "Node: " + node + " index: " + layerIndices[node.index()]);
            cursor.next();
            if(flag != 0) {
                break;
            }
        }

    }

    /**
     * Logs both edge sets and then planarEdgeList under the heading for hidden edges, so
     * planarEdgeList must already be set.
     */
    protected void printEdgePartition(ArrayList setOne, ArrayList setTwo) {
        int flag = ControlFlags.flag;
        Logger.print(0, "EDGE PARTITION RESULT");
        Logger.print(0, "SET ONE");
        int index = 0;

        first:
        {
            while(index < setOne.size()) {
                Logger.print(0, " edge: " + setOne.get(index));
                ++index;
                if(flag != 0) {
                    break first;
                }
            }

            Logger.print(0, "SET TWO");
        }

        int secondIndex = 0;

        second:
        {
            while(secondIndex < setTwo.size()) {
                Logger.print(0, " edge: " + setTwo.get(secondIndex));
                ++secondIndex;
                if(flag != 0) {
                    break second;
                }
            }

            Logger.print(0, "HIDDEN EDGES");
        }

        EdgeCursor cursor = this.planarEdgeList.edges();

        while(cursor.ok()) {
            Logger.print(0, " edge: " + cursor.edge());
            cursor.next();
            if(flag != 0) {
                break;
            }
        }

    }

    /**
     * Builds a LayoutMap for a simple preview. Nodes are 20 by 20 squares on one row at x = number
     * * 40 and y = 0, so number 3 sits at x 120. Each set1 or set2 edge gets one bend whose
     * distance from the row grows with the number span between its ends.
     */
    protected void assignBendPoints(EdgeList set1, EdgeList set2, int[] layerIndices) {
        int flag = ControlFlags.flag;
        LayoutMap layoutMap = new LayoutMap();
        Cursor nodes = this.graph.nodes();

        while(nodes.ok()) {
            Node2 node = nodes.node();
            NodeLayout nodeLayout = new NodeLayout();
            nodeLayout.setSize(20.0D, 20.0D);
            nodeLayout.setLocation(layerIndices[node.index()] * 40, 0.0D);
            layoutMap.put(node, nodeLayout);
            nodes.next();
            if(flag != 0) {
                break;
            }
        }

        EdgeCursor edges = set1.edges();

        first:
        {
            while(edges.ok()) {
                BendLayout bend = new BendLayout();
                // span is signed: for source number 5 and a target numbered 3, span is -2, and the
                // set1 bend lands at x 170 and y 40.
                int span = layerIndices[edges.edge().target().index()] - layerIndices[edges.edge().source().index()];
                // x is the layer index of the edge's source node times 40, offset by half the span;
                // for span 3 and source index 2 this gives 2*40+60+10 = 150 and y = -60. set1 bends
                // lie above the node row, set2 bends below it.
                bend.setPosition(layerIndices[edges.edge().source().index()] * 40 + span * 20 + 10, -span * 20);
                layoutMap.put(edges.edge(), bend);
                edges.next();
                if(flag != 0) {
                    break first;
                }
            }

            edges = set2.edges();
        }

        while(edges.ok()) {
            BendLayout bend = new BendLayout();
            int span = layerIndices[edges.edge().target().index()] - layerIndices[edges.edge().source().index()];
            // set2 edges take x from the source node's index too; for source index 2 and span
            // 3 this gives 150 and y = 60.
            bend.setPosition(layerIndices[edges.edge().source().index()] * 40 + span * 20 + 10, span * 20);
            layoutMap.put(edges.edge(), bend);
            edges.next();
            if(flag != 0) {
                break;
            }
        }

    }

    /**
     * Logs for each node its outgoing and incoming edge from the EdgeMaps, looked up by node,
     * followed by its firstLists entries as MIS1 and its secondLists entries as MIS2; null lists
     * are skipped.
     */
    protected void printIncidentEdges(NodeMap firstLists, NodeMap secondLists, EdgeMap incomingEdges, EdgeMap outgoingEdges) {
        int flag = ControlFlags.flag;
        Logger.print(0, "INCIDENT EDGES");
        Cursor nodes = this.graph.nodes();

        while(nodes.ok()) {
            Node2 node = nodes.node();
            Logger.print(0, " Node: " + node + " ->: " + (Edge)outgoingEdges.get(node));
            Logger.print(0, " Node: " + node + " <-: " + (Edge)incomingEdges.get(node));
            EdgeList edgeList = (EdgeList)firstLists.get(node);

            first:
            {
                if(edgeList != null) {
                    EdgeCursor cursor = edgeList.edges();

                    while(cursor.ok()) {
                        Logger.print(0, "  MIS1: Node: " + node + " Edge: " + cursor.edge());
                        cursor.next();
                        if(flag != 0) {
                            break first;
                        }
                    }
                }

                edgeList = (EdgeList)secondLists.get(node);
            }

            second:
            {
                if(edgeList != null) {
                    EdgeCursor cursor = edgeList.edges();

                    while(cursor.ok()) {
                        Logger.print(0, "  MIS2: Node: " + node + " Edge: " + cursor.edge());
                        cursor.next();
                        if(flag != 0) {
                            break second;
                        }
                    }
                }

                nodes.next();
            }

            if(flag != 0) {
                break;
            }
        }

    }

    /**
     * Orders edges by their position in the list given to setNodeList, so sorting a node's edges
     * with it reproduces that list's order; the two int positions are compared through
     * DoubleUtils.
     */
    public static class NodeIndexComparator implements Comparator {
        EdgeList nodeList;

        public void setNodeList(EdgeList nodeList) {
            this.nodeList = nodeList;
        }

        public int compare(Object first, Object second) {
            Edge edge1 = (Edge)first;
            Edge edge2 = (Edge)second;
            return DoubleUtils.compare(this.nodeList.indexOf(edge1), this.nodeList.indexOf(edge2));
        }
    }

    /**
     * At the reference node, orders edges by the number of their other end. Ends numbered above
     * the reference come first in ascending order, then ends below it, also ascending. For
     * example, reference 5 with other ends 2, 7, 3, 9 gives 7, 9, 2, 3.
     */
    public static class ReverseOrderComparator implements Comparator {
        Node2 referenceNode;
        int[] positions;

        public void setReferenceNode(Node2 referenceNode) {
            this.referenceNode = referenceNode;
        }

        public void setPositions(int[] positions) {
            this.positions = positions;
        }

        public int compare(Object first, Object second) {
            Edge edge1 = (Edge)first;
            Edge edge2 = (Edge)second;
            int reference = this.positions[this.referenceNode.index()];
            int position1 = this.positions[edge1.opposite(this.referenceNode).index()];
            int position2 = this.positions[edge2.opposite(this.referenceNode).index()];
            // A pair with one end on each side is ordered by the opposite rule from a same-side
            // pair, and this is what splits the result into two runs.
            return position1 > reference && position2 > reference?(position1 > position2?1:(position1 < position2?-1:0)):(position1 < reference && position2 < reference?(position1 > position2?1:(position1 < position2?-1:0)):(position1 > position2?-1:(position1 < position2?1:0)));
        }
    }

    /**
     * Ends numbered below the reference come first in descending order, then ends above it, also
     * descending. For example, reference 5 with other ends 2, 7, 3, 9 gives 3, 2, 9, 7.
     */
    public static class OrderComparator implements Comparator {
        Node2 referenceNode;
        int[] positions;

        public void setPositions(int[] positions) {
            this.positions = positions;
        }

        public void setReferenceNode(Node2 referenceNode) {
            this.referenceNode = referenceNode;
        }

        public int compare(Object first, Object second) {
            Edge edge1 = (Edge)first;
            Edge edge2 = (Edge)second;
            int reference = this.positions[this.referenceNode.index()];
            int position1 = this.positions[edge1.opposite(this.referenceNode).index()];
            int position2 = this.positions[edge2.opposite(this.referenceNode).index()];
            return position1 > reference && position2 > reference?(position1 > position2?-1:(position1 < position2?1:0)):(position1 < reference && position2 < reference?(position1 > position2?-1:(position1 < position2?1:0)):(position1 > position2?1:(position1 < position2?-1:0)));
        }
    }
}
