package layout.orthogonal;

import java.util.HashMap;

import y.base.Cursor;
import y.base.DataMap;
import y.base.DataStore;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCursor;
import y.base.Node2;
import y.base.NodeList2;
import y.base.NodeMap;
import y.base.PointList;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import layout.hierarchic.samelayer.LayerAssigner;
import layout.hierarchic.samelayer.LayererWrapper;
import layout.hierarchic.samelayer.Layers;
import layout.hierarchic.samelayer.LayoutData;
import shortestpath.CancelChecker;
import y.algo.Connectivity;
import y.algo.GraphChecker;
import shortestpath.MinDistanceLayering;
import shortestpath.Topology;
import y.util.DataMaps;
import y.util.DataProviders;
import y.util.GraphEditor;
import y.util.PartitionHider;

/**
 * Layers a graph while honouring per-node constraints (same layer, at least or at most some
 * distance from another node, topmost, bottommost) held in a memento under
 * ConstraintFactory.MEMENTO_KEY. The constraints are solved on a separate work graph in which
 * nodes forced into one layer are merged into a single representative.
 */
public class ConstraintLayerer implements Layerer, LayerAssigner {

    public Layerer getLayerer() {
        return layerer;
    }

    public void setLayerer(Layerer layerer) {
        this.layerer = layerer;
    }

    private Layerer layerer = new DefaultLayerer();
    private NodeList2 constraintNodes;
    /**
     * @see ConstraintFactory#MEMENTO_KEY
     */
    private DataMap constraintFactoryMap;
    /**
     * Maps the original of each input node to the input node.
     */
    private HashMap nodeOriginals;
    /**
     * EdgeMap
     */
    private EdgeMap constraintWeights, constraintMinDistances;
    /**
     * Maps each node of workGraph to the list of input nodes it represents.
     * NodeMap of NodeList2 objects
     */
    private NodeMap nodeChains;
    /**
     * NodeMap of Integer
     */
    private NodeMap constraintLayers;
    /**
     * Maps each input node to its representative in workGraph.
     */
    private NodeMap nodeMap;
    public static final String EDGE_WEIGHTS_DPKEY = "y.layout.hierarchic.ConstraintLayerer.EDGE_WEIGHTS_DPKEY";
    private DataMap edgeWeights;
    private int layerOffset;
    //input edges whose end nodes lie in different components of the work graph
    private EdgeList reversedEdges;
    //input edges whose end nodes lie in the same component of the work graph
    private EdgeList forwardEdges;
    /**
     * True as long as no node constraints have been found.
     */
    private boolean simpleLayering = true;
    private boolean compactLayers;
    private Node2 firstNode;
    private Node2 lastNode;
    private LayoutGraph workGraph;

    public ConstraintLayerer(Layerer layerer)
    {
        this.layerer = layerer;
    }

    public ConstraintLayerer() {
        this(new DefaultLayerer());
        ((DefaultLayerer) this.layerer).setAlgorithm((byte) 2);
    }


    /**
     * Specifies whether or not layers of constrained nodes should be compacted.
     */
    public boolean isCompactLayers() {
        return compactLayers;
    }

    /**
     * Specifies whether or not layers of constrained nodes should be compacted.
     * Default value is <code>false</code>.
     */
    public void setCompactLayers(boolean compactActiveLayers) {
        this.compactLayers = compactActiveLayers;
    }

    //  Layerer implementation -------------------------------------------------------

    public int doLayering(LayoutGraph gi, NodeMap nodeToIntegerLayerMap, /* output */EdgeList reversedEdges) {
        // The work graph is a copy, so merging nodes and adding helper nodes and edges never
        // alters the input graph.
        workGraph = new DefaultLayoutGraph();
        CancelChecker.copy(gi,workGraph);

        // The provider under MEMENTO_KEY is asked for the same key again. A constant provider, as
        // registered by ConstraintFactoryImpl, returns its memento for any key.
        DataMap constraintFactoryMap = gi.getDataProvider(ConstraintFactory.MEMENTO_KEY);
        if (constraintFactoryMap != null) {
            this.constraintFactoryMap = (DataMap) constraintFactoryMap.get(ConstraintFactory.MEMENTO_KEY);
        } else {
            this.constraintFactoryMap = null;
        }
        DataMap originals = gi.getDataProvider(LayoutKeys.ORIGINAL_NODE_KEY);
        nodeOriginals = new HashMap();
        edgeWeights = gi.getDataProvider(EDGE_WEIGHTS_DPKEY);
        nodeMap = gi.createNodeMap();
        nodeChains = workGraph.createNodeMap();
        layerOffset = 0;
        simpleLayering = true;
        // Constraints name nodes by their original where an ORIGINAL_NODE_KEY provider exists.
        // This map lets those values be resolved back to nodes of gi.
        if (originals != null) {
            for (Cursor c=gi.nodes(); c.ok(); c.next()) {
                Node2 n = c.node();
                Object o = originals.get(n);
                nodeOriginals.put(o, n);
            }
        } else {
            for (Cursor c=gi.nodes(); c.ok(); c.next()) {
                Node2 n = c.node();
                nodeOriginals.put(n, n);
            }
        }

        layerConstraints(gi);

        // With no node constraints and no edge weights there is nothing to solve, so each
        // component is handed straight to the wrapped layerer.
        if (simpleLayering && edgeWeights == null) {
            gi.disposeNodeMap(nodeMap);
            return layerComponents(gi, nodeToIntegerLayerMap, reversedEdges);
        }
        //check for cycles
        checkAcyclic();
        //prepare the input graph for layering
        //compute an initial layering to improve the placement of the layout
        //for nodes which have not been constrained with respect to other nodes
        prepareGraph(gi);
        //write constraint edges into the graph
        buildConstraints(gi);
        //compute layering according to the constraint edges
        int layer = layerWithConstraints(gi, nodeToIntegerLayerMap);
        // Without compaction, each input edge is re-solved with a minimum span equal to the span
        // found in the first pass. The second pass then keeps those gaps instead of pulling
        // constrained layers together.
        if (!compactLayers) {
            addSpanConstraints(gi, nodeToIntegerLayerMap);
            layer = layerWithConstraints(gi, nodeToIntegerLayerMap);
        }
        //append results of layering
        appendResults(gi, nodeToIntegerLayerMap, reversedEdges);
        gi.disposeNodeMap(nodeMap);
        nodeOriginals.clear();
        return layer;
    }

    /**
     * Replaces the constraint nodes by direct edges between their two successors
     * according to the given layering.
     */
    private void addSpanConstraints(LayoutGraph gi, NodeMap layers) {
        boolean debug=ConstraintDebug.debug;
        NodeList2 reversed = new NodeList2();
        int addedConstraints = 0;
        HashMap predecessor = new HashMap();
        HashMap successor = new HashMap();
        // The first successor is taken as pred and the second as succ, matching the order in which
        // addEdgePair creates the two edges.
        for (Cursor c = constraintNodes.nodes(); c.ok(); c.next()) {
            Node2 constraintNode = c.node();
            Cursor c2 = constraintNode.successors();
            Node2 pred = c2.node();
            c2.next();
            Node2 succ = c2.node();
            predecessor.put(constraintNode, pred);
            successor.put(constraintNode, succ);
        }
        for (Cursor c = constraintNodes.nodes(); c.ok(); c.next()) {
            Node2 constraintNode = c.node();
            workGraph.removeNode(constraintNode);
            if(debug)break;
        }
        for (Cursor c = constraintNodes.nodes(); c.ok(); c.next()) {
            Node2 constraintNode = c.node();
            Node2 pred = (Node2) predecessor.get(constraintNode);
            Node2 succ = (Node2) successor.get(constraintNode);
            // Layers are looked up through the first input node each representative stands for.
            // All nodes in a chain share one layer.
            int layerBegin = layers.getInt(((NodeList2) nodeChains.get(pred)).firstNode());
            int layerEnd = layers.getInt(((NodeList2) nodeChains.get(succ)).firstNode());
            if (pred == succ) {
                //ignore self loops
            } else if (layerBegin == layerEnd) {
                //both end points are in the same layer
                reversed.add(constraintNode);
            } else if (layerBegin < layerEnd) {
                // An existing edge in this direction already links the pair, so no duplicate is
                // made.
                if (pred.getEdgeTo(succ) == null) {
                    //add edge with minDistance layerEnd-layerBegin
                    Edge newEdge = workGraph.createEdge(pred, succ);
                    // The required span equals the span just computed. For example, layers 2 and 5
                    // give a minimum distance of 3 with weight 1.
                    constraintMinDistances.setInt(newEdge, layerEnd - layerBegin);
                    constraintWeights.setInt(newEdge, 1);
                    addedConstraints++;
                }
            } else { //layerbegin > layerEnd
                if (pred.getEdgeFrom(succ) == null) {
                    //add edge with minDistance layerBegin-layerEnd
                    Edge newEdge = workGraph.createEdge(succ, pred);
                    constraintMinDistances.setInt(newEdge, layerBegin - layerEnd);
                    constraintWeights.setInt(newEdge, 1);
                    addedConstraints++;
                }
            }
            if(debug)break;
        }
        // A topological layering of the updated work graph orders each same-layer pair. The edge
        // added below then follows that order and cannot close a cycle.
        NodeMap fakeLayers = workGraph.createNodeMap();
        //layer the graph to decide the direction of the edges for end points
        //which have been placed in the same layer
        Topology.assignLayers(Topology.sort(workGraph),fakeLayers);
        for (Cursor c = reversed.nodes(); c.ok(); c.next()) {
            Node2 constraintNode = c.node();

            Node2 pred = (Node2) predecessor.get(constraintNode);
            int predLayer = fakeLayers.getInt(pred);
            Node2 succ = (Node2) successor.get(constraintNode);
            int succLayer = fakeLayers.getInt(succ);
            if(debug)break;
            if (predLayer <= succLayer) {
                if (pred.getEdgeTo(succ) == null) {
                    Edge newEdge = workGraph.createEdge(pred, succ);
                    constraintMinDistances.setInt(newEdge, 1);
                    // Weight 100 against weight 1 for the spanning edges makes the solver strongly
                    // prefer keeping these pairs exactly one layer apart.
                    constraintWeights.setInt(newEdge, 100);
                    addedConstraints++;
                }
            } else {
                if (pred.getEdgeFrom(succ) == null) {
                    Edge newEdge = workGraph.createEdge(succ, pred);
                    constraintMinDistances.setInt(newEdge, 1);
                    constraintWeights.setInt(newEdge, 100);
                    addedConstraints++;
                }
            }
        }
        workGraph.disposeNodeMap(fakeLayers);
    }

    /**
     * Adds the edges that point against the computed layering to the given list.
     */
    private void appendResults(LayoutGraph gi, NodeMap nodeToIntegerLayerMap, EdgeList dfl) {
        // Reports input edges whose direction runs against the final layer numbers, as found by
        // BackEdgeFinder.
        dfl.addAll(BackEdgeFinder.findBackEdges(gi,nodeToIntegerLayerMap));
    }

    /**
     * Inserts a specific structure for each input edge into the work graph.
     * The structure consists of a constraint node and two edges to the end nodes
     * of the input edge.
     */
    private void buildConstraints(LayoutGraph gi) {
        boolean debug=ConstraintDebug.debug;
        constraintNodes = new NodeList2();
        // The offset is larger than any possible layer span: node count plus 10, added to the one
        // added for each greater/less constraint. As the weight on the constraint node's edge to
        // src, it keeps each constraint node tight against its first end node.
        layerOffset += gi.nodeCount() + 10;

        for (EdgeCursor ec = forwardEdges.edges(); ec.ok(); ec.next()) {
            Edge forward = ec.edge();
            Node2 src = (Node2) nodeMap.get(forward.source());
            Node2 tgt = (Node2) nodeMap.get(forward.target());
            addConstraint(src, tgt, forward, false);
            if (debug) {
                break;
            }
        }

        for (EdgeCursor ec = reversedEdges.edges(); ec.ok(); ec.next()) {
            Edge reversed = ec.edge();
            Node2 src = (Node2) nodeMap.get(reversed.source());
            Node2 tgt = (Node2) nodeMap.get(reversed.target());
            addConstraint(src, tgt, reversed, true);
            if (debug) {
                break;
            }
        }
    }

    /**
     * Turns one input edge into constraint edges between the representatives of its end nodes,
     * oriented by the initial layering in constraintLayers.
     */
    private void addConstraint(Node2 src, Node2 tgt, Edge origEdge, boolean reversedEdge) {
        int srcLayer = constraintLayers.getInt(src);
        int tgtLayer = constraintLayers.getInt(tgt);

        Edge maybeExisting = src.getEdge(tgt);
        // Several input edges can map to the same pair of representatives. Only the largest weight
        // is kept, and no second structure is built.
        if (maybeExisting != null) {
            //update weight
            int newWeight = (edgeWeights == null ? 1 : edgeWeights.getInt(origEdge));
            int max = Math.max(newWeight, constraintWeights.getInt(maybeExisting));
            constraintWeights.setInt(maybeExisting, max);
        } else if (src == tgt) {//ignore self edges
        } else if (srcLayer < tgtLayer) {
            addEdgePair(src, tgt, origEdge, false, false);
        } else if (srcLayer == tgtLayer) {
            //src==tgt is handled above
            addEdgePair(src, tgt, origEdge, true, true);
        } else { //srcLayer > tgtLayer
            // The end nodes are swapped so the structure always points from the lower initial
            // layer to the higher one. mustReverse marks the edge as running against the input
            // direction.
            addEdgePair(tgt, src, origEdge, false, true);
        }
    }

    /**
     * Builds one helper node with edges to src (weight layerOffset, distance 0) and to tgt. When
     * reverse is false, the tgt edge has distance 1 and the input edge weight, so tgt lies at
     * least one layer below src.
     */
    private void addEdgePair(Node2 src, Node2 tgt, Edge edge, boolean reverse, boolean mustReverse) {
        Node2 const1 = workGraph.createNode();
        constraintNodes.add(const1);
        Edge e1 = workGraph.createEdge(const1, src);
        int weight = (edgeWeights == null ? 1 : edgeWeights.getInt(edge));
        constraintWeights.setInt(e1, layerOffset);
        constraintMinDistances.setInt(e1, 0);
        Edge e2 = workGraph.createEdge(const1, tgt);
        constraintWeights.setInt(e2, reverse ? layerOffset : weight);
        constraintMinDistances.setInt(e2, reverse ? 0 : 1);
    }

    //computes an initial layering of the work graph and sorts the input edges
    private void prepareGraph(Graph gi) {
        boolean debug=ConstraintDebug.debug;
        constraintLayers = workGraph.createNodeMap();
        reversedEdges = new EdgeList();
        forwardEdges = new EdgeList();
        EdgeList newNodes = new EdgeList();
        EdgeList newEdges = new EdgeList();
        GraphEditor ge = new GraphEditor(workGraph);

        // Edges of the top and bottom nodes reach every other node. They are hidden so they
        // neither join all components into one nor distort the initial layering.
        if (firstNode != null) {
            ge.hideEdges(firstNode.edges());
        }
        if (lastNode != null) {
            ge.hideEdges(lastNode.edges());
        }
        NodeMap layerMap = workGraph.createNodeMap();
        // Component ids before the input edges are added. An input edge between different
        // constraint components is sorted into reversedEdges, one inside a component into
        // forwardEdges.
        Connectivity.connectedComponents(workGraph, layerMap);
        for (EdgeCursor ec = gi.edges(); ec.ok(); ec.next()) {
            Edge orig = ec.edge();
            Node2 src = (Node2) nodeMap.get(orig.source());
            Node2 tgt = (Node2) nodeMap.get(orig.target());
            if(debug)break;
            if (src == tgt) {
                //ignore self edges
                continue;
            }

            int srcLayer = layerMap.getInt(src);
            int tgtLayer = layerMap.getInt(tgt);

            // Temporary copies of the input edges steer the initial layering. They are collected
            // in newEdges and removed again below.
            Edge srcTgt = workGraph.createEdge(src, tgt);
            newEdges.add(srcTgt);
            if (srcLayer != tgtLayer) {
                reversedEdges.add(orig);
            } else {
                forwardEdges.add(orig);
            }
        }
        // Edges added to connect the graph are temporary as well and go in the same removal list.
        newEdges.addAll(Connectivity.makeConnected(workGraph));
        //compute an initial layering of the work graph
        int size = layerer.doLayering(workGraph, constraintLayers, newNodes);
        //restore the edges reversed by the layerer
        for (EdgeCursor ec = newNodes.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            workGraph.reverseEdge(e);
            if(debug)break;
        }
        //remove construction edges
        for (EdgeCursor ec = newEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            workGraph.removeEdge(e);
            if(debug)break;
        }
        ge.unhideAll();
        // The top node is placed above layer 0 and the bottom node below the deepest layer, so
        // addConstraint orders them against every other node.
        if (firstNode != null) {
            constraintLayers.setInt(firstNode, -1);
        }
        if (lastNode != null) {
            constraintLayers.setInt(lastNode, size + 1);
        }
        workGraph.disposeNodeMap(layerMap);
    }

    /**
     * Computes the layering of the work graph for each component and transfers
     * it to the input nodes.
     */
    private int layerWithConstraints(LayoutGraph gi, NodeMap layers) {
        boolean debug=ConstraintDebug.debug;
        NodeMap realLayers = workGraph.createNodeMap();
        NodeMap origLayers = gi.createNodeMap();
        NodeMap components = workGraph.createNodeMap();
        int numberOfComponents = Connectivity.connectedComponents(workGraph, components);
        PartitionHider nc = new PartitionHider(workGraph, components);

        for (int i = 0; i < numberOfComponents; i++) {
            // Only component i is visible, so the layering sees one component at a time.
            nc.showOnly(new Integer(i));

            MinDistanceLayering.compute(workGraph, realLayers, constraintWeights, constraintMinDistances);

            for (Cursor c = workGraph.nodes(); c.ok(); c.next()) {
                Node2 cn = c.node();
                int cnLayer = realLayers.getInt(cn);
                NodeList2 list = (NodeList2) nodeChains.get(cn);
                if(debug)break;
                if (list != null) {
                    for (Cursor c2 = list.nodes(); c2.ok(); c2.next()) {
                        Node2 orig = c2.node();
                        origLayers.setInt(orig, cnLayer);
                        if(debug)break;

                    }
                }
            }

        }
        // Components are solved independently, so their raw layers can overlap or have gaps.
        // LayerNormalizer maps them into the output range and returns the layer count.
        int layerCount = new LayerNormalizer().normalize(gi, origLayers, layers);
        gi.disposeNodeMap(origLayers);
        workGraph.disposeNodeMap(realLayers);
        workGraph.disposeNodeMap(components);
        nc.unhideAll();
        return layerCount;
    }

    /**
     * Layers each connected component separately with the wrapped layerer.
     */
    private int layerComponents(LayoutGraph gi, NodeMap nmap, EdgeList dfl) {
        boolean debug=ConstraintDebug.debug;
        NodeMap components = gi.createNodeMap();
        int numberOfComponents = Connectivity.connectedComponents(gi, components);
        PartitionHider nc = new PartitionHider(gi, components);
        int layerCount = 0;
        for (int i = 0; i < numberOfComponents; i++) {
            nc.showOnly(new Integer(i));

            layerCount = Math.max(layerCount, layerer.doLayering(gi, nmap, dfl));
            if(debug)break;

        }
        nc.unhideAll();
        gi.disposeNodeMap(components);
        return layerCount;
    }

    /**
     * Checks if the constraint graph contains a directed cycle and throws an
     * <code>IllegalArgumentException</code> if necessary.
     */
    protected void checkAcyclic() {
        if (!GraphChecker.isAcyclic(workGraph)) {
            throw new IllegalArgumentException("Circular constraints detected");
        }
    }

    /**
     * Builds the work graph from the stored constraints. Equal and top/bottom groups are recorded
     * as edges first and merged afterwards, so each group collapses into one representative node.
     */
    private void layerConstraints(LayoutGraph gi) {
        boolean debug=ConstraintDebug.debug;
        EdgeMap constEdges = workGraph.createEdgeMap();
        constraintWeights = workGraph.createEdgeMap();
        constraintMinDistances = workGraph.createEdgeMap();
        DataMap originals = gi.getDataProvider(LayoutKeys.ORIGINAL_NODE_KEY);

        //edges whose end nodes are merged afterwards
        EdgeList edges = new EdgeList();
        NodeMap inDegreeNodeMap = workGraph.createNodeMap();
        NodeMap outDegreeNodeMap = workGraph.createNodeMap();
        NodeMap touched = workGraph.createNodeMap();
        firstNode = null;
        lastNode = null;
        for (Cursor nc = gi.nodes(); nc.ok(); nc.next()) {
            Node2 n = nc.node();
            if(debug)break;
            Node2 rep = representativeNode(n);
            if (constraintFactoryMap == null) {
                continue;
            }
            // Constraints are keyed by the original node when originals exist, matching the keys
            // used by the factory.
            Object nodeForConstraint = (originals == null) ? n : originals.get(n);
            PointList l = (PointList) constraintFactoryMap.get(nodeForConstraint);
            if(debug)break;
            if (l != null) {
                simpleLayering = false;
                for (ListCursor lc = l.cursor(); lc.ok(); lc.next()) {
                    Object value = lc.current();
                    if (!(value instanceof Constraint)) {
                        continue;
                    }
                    Constraint c = (Constraint) value;
                    // The value is an original node. nodeOriginals turns it back into the input
                    // node, and representativeNode returns null when that lookup finds nothing.
                    Object networkNode = c.getValue();
                    Node2 networkNodeRep = representativeNode((Node2) nodeOriginals.get(networkNode));
                    Edge e1;
                    switch (c.getType()) {
                        case Constraint.TYPE_EQUAL:
                            if (rep == null || networkNodeRep == null) {
                                continue;
                            }
                            //both nodes are merged later on
                            e1 = workGraph.createEdge(rep, networkNodeRep);
                            edges.add(e1);
                            constEdges.setBool(e1, true);
                            break;
                        case Constraint.TYPE_GREATER_EQUAL:
                            if (rep == null || networkNodeRep == null) {
                                continue;
                            }
                            int distance = c.getDistance();
                            // The factory stores addGreaterEqual(node, other) under other with
                            // value node. This edge, node to other with minimum distance d, makes
                            // other lie at least d layers below node.
                            e1 = workGraph.createEdge(networkNodeRep, rep);
                            constraintMinDistances.setInt(e1, distance);
                            constraintWeights.setInt(e1, c.getWeight());
                            layerOffset++;
                            break;
                        case Constraint.TYPE_LESS_EQUAL:
                            if (rep == null || networkNodeRep == null) {
                                continue;
                            }
                            distance = c.getDistance();
                            e1 = workGraph.createEdge(rep, networkNodeRep);
                            constraintMinDistances.setInt(e1, distance);
                            // Weight 0 keeps this bound a hard minimum distance without pulling
                            // the two nodes closer.
                            constraintWeights.setInt(e1, 0);
                            layerOffset++;
                            break;
                        case Constraint.TYPE_LAYER:
                            if (rep == null) {
                                continue;
                            }
                            // The first node given a top constraint becomes the top node. Later
                            // ones get an edge to it and are merged into it.
                            if (firstNode == null) {
                                firstNode = rep;
                            } else {
                                e1 = workGraph.createEdge(rep, firstNode);
                                edges.add(e1);
                                constEdges.setBool(e1, true);
                            }
                            // Marks nodes in the top group so they do not also get an edge from
                            // the top node below.
                            outDegreeNodeMap.setBool(rep, true);
                            break;
                        case Constraint.TYPE_REMOVE:
                            if (rep == null) {
                                continue;
                            }
                            // Bottom constraints mirror the top case, with lastNode as the
                            // collecting node.
                            if (lastNode == null) {
                                lastNode = rep;
                            } else {
                                e1 = workGraph.createEdge(rep, lastNode);
                                edges.add(e1);
                                constEdges.setBool(e1, true);
                            }
                            inDegreeNodeMap.setBool(rep, true);
                            break;
                    }
                    if(debug)break;
                }
            }
        }
        // Every node outside the top group must lie at least one layer below the top node.
        if (firstNode != null) {
            for (Cursor c=workGraph.nodes(); c.ok(); c.next()) {
                Node2 n = c.node();
                if(debug)break;
                if (!touched.getBool(n) && !outDegreeNodeMap.getBool(n)) {
                    //add constraints firstNode-n >= 1 for all other nodes n
                    Edge e1 = workGraph.createEdge(firstNode, n);
                    constraintMinDistances.setInt(e1, 1);
                    constraintWeights.setInt(e1, 0);
                }
            }
        }
        // Every node outside the bottom group must lie at least one layer above the bottom node.
        if (lastNode != null) {
            for (Cursor c=workGraph.nodes(); c.ok(); c.next()) {
                Node2 n = c.node();
                if (!touched.getBool(n) && !inDegreeNodeMap.getBool(n)) {
                    //add constraints n-lastNode >= 1 for all other nodes n
                    Edge e1 = workGraph.createEdge(n, lastNode);
                    constraintMinDistances.setInt(e1, 1);
                    constraintWeights.setInt(e1, 0);
                }
                if(debug)break;
            }
        }
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node2 src = e.source();
            Node2 tgt = e.target();
            // The edge is removed before merging, so it does not become a self loop on src.
            workGraph.removeEdge(e);
            if(debug)break;
            if (!(src == tgt && constEdges.getBool(e))) {
                //merge the target node into the source node
                EdgeList outEdges = new EdgeList(tgt.outEdges());
                for (EdgeCursor ec2 = outEdges.edges(); ec2.ok(); ec2.next()) {
                    Edge outEdge = ec2.edge();
                    workGraph.changeEdge(outEdge, src, outEdge.target());
                    if(debug)break;
                }
                EdgeList inEdges = new EdgeList(tgt.inEdges());
                for (EdgeCursor ec2 = inEdges.edges(); ec2.ok(); ec2.next()) {
                    Edge inEdge = ec2.edge();
                    workGraph.changeEdge(inEdge, inEdge.source(), src);
                    if(debug)break;
                }

                // The input nodes represented by tgt move over to src, and nodeMap is redirected.
                // Later lookups then land on the surviving node.
                NodeList2 children = (NodeList2) nodeChains.get(tgt);
                NodeList2 parent_children = (NodeList2) nodeChains.get(src);
                //maintain original nodes
                if (children != null) {
                    for (Cursor c2 = children.nodes(); c2.ok(); c2.next()) {
                        Node2 child = c2.node();
                        parent_children.add(child);
                        nodeMap.set(child, src);
                        if(debug)break;
                    }
                }

                // firstNode and lastNode are kept pointing at a node that still exists after tgt
                // is removed.
                if (tgt == lastNode) {
                    lastNode = src;
                }
                if (tgt == firstNode) {
                    firstNode = src;
                }
                workGraph.removeNode(tgt);
            }
        }
        workGraph.disposeEdgeMap(constEdges);
        workGraph.disposeNodeMap(touched);
        workGraph.disposeNodeMap(outDegreeNodeMap);
        workGraph.disposeNodeMap(inDegreeNodeMap);
    }

    /**
     * Returns the work-graph node for an input node, creating it together with a one-element chain
     * on first use. Returns null for a null input.
     */
    private Node2 representativeNode(Node2 n) {
        if (n == null) return null;
        Node2 ret = (Node2) nodeMap.get(n);
        if (ret == null) {
            ret = workGraph.createNode();
            nodeMap.set(n, ret);
            NodeList2 chain = new NodeList2();
            chain.add(n);
            nodeChains.set(ret, chain);
        }
        return ret;
    }

    /**
     * Assigns the layers using a <code>LayererWrapper</code> around this layerer.
     */
    public void assignLayers(LayoutGraph G, Layers layers, LayoutData dm) {
        // Adapts this Layerer to the LayerAssigner interface through LayererWrapper.
        new LayererWrapper(this).assignLayers(G, layers, dm);
    }

    /**
     * A single layer constraint stored for a node.
     */
    private static class Constraint {

        private int weight = 0;

        public int getWeight() {
            return weight;
        }

        /**
         * Constraint type constant for nodes placed in the same layer.
         */
        private static final byte TYPE_EQUAL = 0;
        /**
         * Constraint type constant for a less or equal relation.
         */
        private static final byte TYPE_LESS_EQUAL = -1;
        /**
         * Constraint type constant for a greater or equal relation.
         */
        private static final byte TYPE_GREATER_EQUAL = 1;
        /**
         * Constraint type constant for specifying the topmost layer assignment.
         */
        private static final byte TYPE_LAYER = 2;
        /**
         * Constraint type constant for placing a node in the bottommost layer.
         */
        private static final byte TYPE_REMOVE = -2;

        private Object value;
        private int distance;
        private byte type;

        public byte getType() {
            return type;
        }

        /**
         * Creates a new instance of <code>Constraint</code>.
         */
        public Constraint(byte type, Object value, int distance) {
            this(type, value, distance, 0);
        }

        /**
         * Creates a new instance of <code>Constraint</code>.
         */
        public Constraint(byte type, Object value, int distance, int weight) {
            this.value = value;
            this.distance = distance;
            this.type = type;
            this.weight = weight;
        }

        /**
         * Returns the value associated to this constraint.
         */
        public Object getValue() {
            return value;
        }

        /**
         * Returns the distance used for this constraint.
         */
        public int getDistance() {
            return distance;
        }

    }

    /**
     * Factory and disposer for specifying the constraints for a node.
     */
    public static interface ConstraintFactory {

        /**
         * The key under which the memento of a factory is registered with the graph.
         */
        static final Object MEMENTO_KEY = initMementoKey();

        static Object initMementoKey() {
            return "y.layout.hierarchic.ConstraintLayerer.ConstraintFactory.LAYER_CONSTRAINTS_MEMENTO_DPKEY";
        }

        /**
         * Returns the memento object associated with this factory.
         */
        Object getMemento();

        /**
         * Disposes this constraint factory. After that no more constraints can be added
         * nor removed.
         */
        void dispose();

        /**
         * Adds a greater or equal constraint between <code>node</code> and
         * <code>otherNode</code> with distance 1.
         */
        void addGreaterEqual(Object node, Object otherNode);

        /**
         * Adds a greater or equal constraint between <code>node</code> and
         * <code>otherNode</code> with minimum distance <code>d</code>.
         */
        void addGreaterEqual(Object node, Object otherNode, int d);

        /**
         * Adds a greater or equal constraint between <code>node</code> and
         * <code>otherNode</code> with minimum distance <code>d</code> and the given weight.
         */
        void addGreaterEqual(Object node, Object otherNode, int d, int weight);

        /**
         * Adds a less or equal constraint between <code>node</code> and
         * <code>otherNode</code> with distance 1.
         */
        void addLessEqual(Object node, Object otherNode);

        /**
         * Adds a less or equal constraint between <code>node</code> and
         * <code>otherNode</code> with minimum distance <code>d</code>.
         */
        void addLessEqual(Object node, Object otherNode, int d);

        /**
         * Adds a less or equal constraint between <code>node</code> and
         * <code>otherNode</code> with minimum distance <code>d</code> and the given weight.
         */
        void addLessEqual(Object node, Object otherNode, int d, int weight);

        /**
         * Specifies that the node given by <code>node</code> will be placed in the
         * same layer as the node given by <code>otherNode</code>.
         */
        void addEqual(Object node, Object otherNode);

        /**
         * Specifies that the node given by <code>node</code>
         * should be layered on top.
         */
        void addLayer(Object node);
        /**
         * Specifies that the node given by <code>node</code> should be layered at the bottom.
         */
        void addRemove(Object node);

        /**
         * Removes all previously specified constraints for the given node.
         */
        void removeConstraint(Object node);

        // The names the layer compaction uses: placeBelow(a, b, d) puts b at least d layers below
        // a, placeAbove(a, b, d) puts b at least d layers above a, placeAboveDirectly(a, b) puts a
        // at least one layer above b.
        default void placeBelow(Object node, Object otherNode, int d) {
            addGreaterEqual(node, otherNode, d);
        }

        default void placeBelowWeighted(Object node, Object otherNode, int d, int weight) {
            addGreaterEqual(node, otherNode, d, weight);
        }

        default void placeAbove(Object node, Object otherNode, int d) {
            addLessEqual(node, otherNode, d);
        }

        // as the greater or equal constraint seen from the other node, so that the weight counts
        default void placeAboveWeighted(Object node, Object otherNode, int d, int weight) {
            addGreaterEqual(otherNode, node, d, weight);
        }

        default void placeAboveDirectly(Object node, Object otherNode) {
            addGreaterEqual(node, otherNode);
        }

        default void placeInSameLayer(Object node, Object otherNode) {
            addEqual(node, otherNode);
        }

        default void placeAtTop(Object node) {
            addLayer(node);
        }

        default void placeAtBottom(Object node) {
            addRemove(node);
        }

    }

    /**
     * Implementation of <code>ConstraintFactory</code>.
     */
    private static class ConstraintFactoryImpl implements ConstraintFactory {

        private Graph graph;
        private DataStore memento;

        /**
         * Creates a new instance of constraint factory based on the given graph
         * instance.
         */
        public ConstraintFactoryImpl(Graph graph) {
            // With a null graph the memento is only reachable through getMemento().
            this.graph = graph;
            memento = DataMaps.create();
            if (graph != null) {
                graph.addDataProvider(MEMENTO_KEY, DataProviders.constant((Object) memento));
            }
        }

        /**
         * Returns the memento object associated with this factory.
         */
        public Object getMemento() {
            return memento;
        }

        /**
         * Disposes this constraint factory. After that no more constraints can be added
         * nor removed.
         */
        public void dispose() {
            if (graph != null) {
                graph.removeDataProvider(MEMENTO_KEY);
                graph = null;
            }
            // Any use of a method that stores or removes constraints after dispose fails, because
            // the memento is gone.
            memento = null;
        }

        /**
         * Adds a greater or equal constraint between <code>node</code> and
         * <code>otherNode</code> with distance 1.
         */
        public void addGreaterEqual(Object node, Object otherNode) {
            // The constraint is stored under otherNode with node as its value. The layerer reads
            // it as: otherNode lies at least 1 layer below node.
            put(otherNode, new Constraint(Constraint.TYPE_GREATER_EQUAL, node, 1));
        }

        /**
         * Adds a greater or equal constraint between <code>node</code> and
         * <code>otherNode</code> with minimum distance <code>dist</code>.
         */
        public void addGreaterEqual(Object node, Object otherNode, int dist) {
            put(otherNode, new Constraint(Constraint.TYPE_GREATER_EQUAL, node, dist));
        }

        public void addGreaterEqual(Object node, Object target, int distance, int weight) {
            put(target, new Constraint(Constraint.TYPE_GREATER_EQUAL, node, distance, weight));
        }

        /**
         * Adds a less or equal constraint between <code>node</code> and
         * <code>otherNode</code> with distance 1.
         */
        public void addLessEqual(Object node, Object otherNode) {
            put(otherNode, new Constraint(Constraint.TYPE_LESS_EQUAL, node, 1));
        }

        /**
         * Adds a less or equal constraint between <code>node</code> and
         * <code>otherNode</code> with minimum distance <code>dist</code>.
         */
        public void addLessEqual(Object node, Object otherNode, int dist) {
            put(otherNode, new Constraint(Constraint.TYPE_LESS_EQUAL, node, dist));
        }

        public void addLessEqual(Object node, Object target, int distance, int weight) {
            put(target, new Constraint(Constraint.TYPE_LESS_EQUAL, node, distance, weight));
        }

        /**
         * Specifies that the node given by <code>node</code> will be placed in the
         * same layer as the node given by <code>otherNode</code>.
         */
        public void addEqual(Object node, Object otherNode) {
            put(otherNode, new Constraint(Constraint.TYPE_EQUAL, node, 0));
        }

        /**
         * Specifies that the node given by <code>node</code>
         * should be layered on top.
         */
        public void addLayer(Object node) {
            put(node, new Constraint(Constraint.TYPE_LAYER, null, 0));
        }
        public void addRemove(Object node) {
            put(node, new Constraint(Constraint.TYPE_REMOVE, null, 0));
        }

        /**
         * Removes all previously specified constraints for the given node.
         */
        public void removeConstraint(Object node) {
            // Storing null drops the whole list, so every constraint kept for this node is removed
            // at once.
            memento.set(node, null);
        }

        /**
         * Adds the specified constraint for the given node.
         */
        private void put(Object node, Constraint constraint) {
            // Lists are created lazily, so a node without constraints has no entry and is skipped
            // by the layerer.
            PointList l = (PointList) memento.get(node);
            if (l == null) {
                l = new PointList();
                memento.set(node, l);
            }
            l.add(constraint);
        }

    }

    /**
     * Creates a factory for specifying layer constraints for nodes.
     *
     * @param graph if not <code>null</code>, the factory registers its memento with this
     *              graph under {@link ConstraintFactory#MEMENTO_KEY}.
     * @see ConstraintFactory#MEMENTO_KEY
     * @see ConstraintFactory#getMemento()
     * @return a newly created constraints factory.
     */
    public static ConstraintFactory createFactory(Graph graph) {
        // Each call creates a new factory. A non-null graph gets a provider under MEMENTO_KEY,
        // replacing whatever was there before.
        return new ConstraintFactoryImpl(graph);
    }

}
