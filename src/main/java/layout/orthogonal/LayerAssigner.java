package layout.orthogonal;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.algo.GraphSorter;
import y.algo.PathFinder;
import y.algo.RootFinder;
import shortestpath.ShortestPaths;
import y.algo.TopologicalSorter;
import y.base.DataAcceptor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import layout.hierarchic.samelayer.GroupingSupport;
import layout.hierarchic.samelayer.LayerList;
import layout.hierarchic.samelayer.LayoutData;
import layout.hierarchic.samelayer.LayoutExecutor;
import layout.hierarchic.samelayer.SameLayerHost;
import y.util.DoubleUtils;
import y.util.GraphEditor;
import y.util.MapFactory;

/**
 * Assigns an integral layer to each node of a graph.
 */
public class LayerAssigner implements Layerer, SameLayerHost
{
    private boolean recursiveLayering;
    int layerTolerance;
    boolean fixedLayers;
    
    public LayerAssigner() {
        this.recursiveLayering = true;
        this.layerTolerance = 5;
        this.fixedLayers = false;
    }

    
    /**
     * Specifies whether the depth-first layering is used instead of the iterated layering.
     * @param recursiveLayering <code>true</code> if the depth-first layering should be used;<code>false</code> otherwise.
     */
    public void setRecursiveLayering(final boolean recursiveLayering) {
        this.recursiveLayering = recursiveLayering;
    }
    
    /**
     * Returns whether the depth-first layering is used.
     * @return <code>true</code> if the depth-first layering is used; <code>false</code> otherwise.
     */
    public boolean isRecursiveLayering() {
        return this.recursiveLayering;
    }
    
    /**
     * Specifies the layer tolerance to use.
     * A node may always be moved into a layer that holds fewer nodes (and crossing edges)
     * than this tolerance.
     * @param layerTolerance
     */
    public void setLayerTolerance(final int layerTolerance) {
        this.layerTolerance = layerTolerance;
    }
    
    /**
     * Returns the current layering tolerance value.
     * @see #setLayerTolerance(int)
     * @return the current layering tolerance value.
     */
    public int getLayerTolerance() {
        return this.layerTolerance;
    }
    
    private int assignLayersByDfs(final LayoutGraph graph, final NodeMap layerMap, final EdgeList reversed) {
        int maxLayer = 0;
        
        // hide the group nodes
        GraphEditor compTree = new GraphEditor(graph);
        // The graph must provide a GroupingSupport under "groupingSupport", or this line throws.
        // Group nodes stay hidden until the end, so this method writes no layer for them.
        GroupingSupport support = (GroupingSupport) graph.getDataProvider("groupingSupport").get(graph);
        for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            if(support.isGroupNode(n)) {
                compTree.hide(n);   
            }
        }
        
        // connect a temporary root to all nodes without incoming edges
        Node root = graph.createNode();
        
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            if (n != root) {
                if (n.inDegree() == 0)
                    graph.createEdge(root, n);
            }
        }
        
        if(!fixedLayers) {
            // After the root was added it is the only node without in-edges, so greedy layering
            // puts it at 0 and every other node in its own layer up to nodeCount - 1. Sizing the
            // count arrays at nodeCount + 1 covers every index.
            assignLayersGreedy(graph, layerMap, root);
            maxLayer = graph.nodeCount() + 1;
        } else {
            CoordinateLayerer layerer = new CoordinateLayerer();
            // The root gets the lowest possible y coordinate, so it lies before every node for the
            // coordinate-based layering.
            graph.setLocation(root, 0.0, -Double.MAX_VALUE);
            maxLayer = layerer.assignLayers(graph, layerMap, reversed);
        }
        
        NodeMap maxTargetLayerMap = MapFactory.createNodeMap(new int[graph.nodeCount()]);
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            propagateLayer(maxTargetLayerMap, nc.node(), layerMap);
        }
        
        // For each node count the nodes reachable from it
        NodeMap succMap = MapFactory.createNodeMap(new int[graph.nodeCount()]);
        for (NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            succMap.setInt(n, ShortestPaths.reachableNodes(graph, new NodeList(n), Integer.MAX_VALUE).size());
        }
        
        // Sort the nodes by layer, then by number of reachable nodes
        Comparator sorter = new Comparator() {
            public int compare(Object arg0, Object arg1) {
                int result = DoubleUtils.compare(layerMap.getInt(arg0), layerMap.getInt(arg1));
                if (result == 0) {
                    // If same layer, increasing number of reachable nodes
                    result = DoubleUtils.compare(succMap.getInt(arg0), succMap.getInt(arg1));
                }
                return result;
            }
        };
        NodeList sorted = new NodeList(graph.getNodeArray());
        // Ascending order, and popNode takes nodes from the front: the lowest layer is handled
        // first, and within a layer the node reaching fewer nodes goes first.
        sorted.sort(sorter);
        
        DataMap edgeTag1 = graph.getDataProvider(LayoutKeys.SOURCE_GROUP_KEY);
        DataMap edgeTag2 = graph.getDataProvider(LayoutKeys.TARGET_GROUP_KEY);

        placeNodes: while(!sorted.isEmpty()) {
           Node n = sorted.popNode();

           int layer = layerMap.getInt(n);
           // Determine the number of nodes per layer
           int[] nodesInLayer = new int[maxLayer];
           for(NodeCursor nc=graph.nodes();nc.ok(); nc.next()) {           
                Node currentNode = nc.node();
                nodesInLayer[layerMap.getInt(currentNode)]++;
           }
           
           // Add the layers crossed by edges that do not leave the root
           for(EdgeCursor ec=graph.edges(); ec.ok(); ec.next()) {
               Edge e = ec.edge();
               Node from = e.source();

               if(from != root) {
                   // An edge adds to the layers it crosses unless both tag maps exist and its
                   // source and target tags are equal. Edges with equal non-null tags are counted
                   // once per tag by collectSpanRanges instead, and edges whose tags are both null
                   // are counted by neither.
                   if((edgeTag1 == null || edgeTag2 == null) || 
                     !((edgeTag1.get(e) == edgeTag2.get(e)) ||
                     (edgeTag1.get(e) != null && edgeTag1.get(e).equals(edgeTag2.get(e))))) {
                       // Only layers strictly between the endpoints count: an edge from layer 2 to
                       // layer 5 adds one to layers 3 and 4, and an edge between adjacent layers
                       // adds nothing.
                       for(int rrr = Math.min(layerMap.getInt(e.source()), layerMap.getInt(e.target())) + 1; 
                           rrr <= Math.max(layerMap.getInt(e.source()), layerMap.getInt(e.target())) - 1; rrr++){
                           nodesInLayer[rrr]++; 
                       }
                   }
               }              
           }

           // Add grouped edge spans to node counts
           Map minMax = new HashMap();         
           collectSpanRanges(graph, layerMap, minMax);      

           for(Iterator mmi = minMax.entrySet().iterator(); mmi.hasNext(); ) {
             Map.Entry entry = (Map.Entry) mmi.next();
             int[] minmax = (int[])entry.getValue();
             for(int c=minmax[0]; c<=minmax[1]; c++) {
                 nodesInLayer[c]++;
             }
           }
           int layerTolerance = getLayerTolerance();
           // This stays -1 only for a node without in-edges, which here is the root alone.
           int maxParentLayer = -1;

           for(Edge e=n.firstInEdge(); e != null; e = e.nextInEdge()) {
               maxParentLayer = Math.max(layerMap.getInt(e.source()), maxParentLayer);
           }
        
           // The node moves up layer by layer, but stays below its highest parent
           for (int i=layer-1; i>maxParentLayer; --i) {
             int count = nodesInLayer[i];
             // The two clauses reduce to count >= layerTolerance together with
             // isSingleInEdgeAbove. The move stops only at a layer holding at least layerTolerance
             // entries whose node passes that check, and any other layer is entered even when it
             // is full. On a stop the node keeps the last layer set, i + 1.
             if ((count >= layerTolerance) && (count < layerTolerance
                  || isSingleInEdgeAbove(n, layerMap, root))) {
               continue placeNodes;
             }
             layerMap.setInt(n, i);
           }
        }
        
        // Nodes are then pushed the other way, toward their successors, under the same tolerance.
        assignLayersUpward(graph, layerMap, maxLayer, root); 
        maxLayer = 0;
        
        if(root != null) {
          graph.removeNode(root);
          for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            layerMap.setInt(n, layerMap.getInt(n) - 1);
          }
        }
        for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
            maxLayer = Math.max(maxLayer, layerMap.getInt(nc.node()));
        }
        // layerMap is both source and target. The sort finishes before any write, and each node's
        // layer is read before that node is written, so the renumbering can run in place.
        maxLayer = assignSequentialLayers(graph, layerMap, layerMap);
        
        compTree.unhideAll();

        return maxLayer;
    }

    /**
     * Stores for the node the maximum of its own layer and the layers of its targets.
     */
    private void propagateLayer(NodeMap maxTargetLayerMap, Node node, DataMap layerMap) {
      int initial = layerMap.getInt(node);
      for(Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        initial = Math.max(initial, layerMap.getInt(e.target()));
      }
      maxTargetLayerMap.setInt(node, initial);
    }
    
    /**
     * Returns false unless the node has exactly one in-edge. Returns true if that parent is the
     * root, or if the parent has at least two out-edges whose target lies in the node's layer or
     * later; the node's own in-edge is one of them. Example: a parent with children at layers 4
     * and 6 and the node at 4 gives posUp 2, so the result is true.
     */
    private boolean isSingleInEdgeAbove(Node node, NodeMap dataMap, Node root) {
        int posUp = 0;
        if (node.inDegree() != 1)
            return false;
        Node parent = node.firstInEdge().source();
        if (parent == root)
            return true;
        int nodeLayer = dataMap.getInt(node);
        for (Edge e = parent.firstOutEdge(); e != null; e = e.nextOutEdge()) {
            int layer = dataMap.getInt(e.target());
            if (layer>=nodeLayer)
                posUp++;
        }          
        return (posUp > 1);
    }   
    
    /**
     * Mirrors isSingleInEdgeAbove: the node needs exactly one out-edge, and its child must be the
     * root or have at least two in-edges from the node's layer or earlier, the node's own edge
     * included.
     */
    private boolean isSingleOutEdgeBelow(Node node, NodeMap dataMap, Node root) {
        int posDown = 0;
        if (node.outDegree() != 1)
            return false;
        Node child = node.firstOutEdge().target();
        if (child == root)
            return true;
        int nodeLayer = dataMap.getInt(node);
        for (Edge e = child.firstInEdge(); e != null; e = e.nextInEdge()) {
            int layer = dataMap.getInt(e.source());
            if (layer<=nodeLayer)
                posDown++;
        }          
        return (posDown > 1);
    }   

    /**
     * Specifies whether the layers are assigned by {@link CoordinateLayerer} instead of the greedy assignment.
     */
    public void setFixedLayers(boolean value) {
        this.fixedLayers = value;
    }
    
    /**
     * Hides the edges found by {@link ShortestPaths} through removedEditor and all edges that are
     * not part of the weighted tree computed by {@link PathFinder} through graphEditor.
     */
    private void markRemovableEdges(LayoutGraph graph, GraphEditor graphEditor, GraphEditor removedEditor) {
        final DataMap edgeTag1 = graph.getDataProvider(LayoutKeys.SOURCE_GROUP_KEY);
        
        // These edges are hidden below through removedEditor, until the end of the pass.
        EdgeList removable = ShortestPaths.findRemovableEdges(graph);

        // count the edges per tag
        Map sameTmp = new HashMap();
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if(edgeTag1 != null) {
                Object tag = edgeTag1.get(e);
                if(tag != null) {
                    Integer cnt = (Integer)sameTmp.get(tag);
                    if(cnt != null) {
                        sameTmp.put(tag, new Integer(cnt.intValue() + 1));                 
                    } else {
                        sameTmp.put(tag, new Integer(1));
                    }
                }
            }
        }

        // Each tagged edge weighs 1 divided by the number of edges carrying that tag, so a tag on
        // 4 edges gives 0.25. cnt cannot be null here, because every tag met was counted above.
        EdgeMap weights = MapFactory.createEdgeMap();
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if(edgeTag1 != null) {
                Object tag = edgeTag1.get(e);
                if(tag != null) {
                    Integer cnt = (Integer)sameTmp.get(tag);
                    if(cnt != null) {
                        weights.setDouble(e, 1.0 / cnt.doubleValue());
                    } else {
                        weights.setDouble(e, 1.0);
                    }
                }
            }
        }
        // The tree is computed before the removable edges are hidden, so it may contain some of
        // them. Those edges are dropped from routed below.
        EdgeList routed = PathFinder.spanningTree(graph, weights);
        
        removedEditor.hide(removable);
        
        // drop the edges that were hidden from the graph
        for(EdgeCursor rc = routed.edges(); rc.ok(); rc.next()) {
            if(rc.edge().getGraph() == null) {
                routed.removeAt(rc);
            }
        }
        
        EdgeList tmp = new EdgeList(graph.edges());
        tmp.removeAll(routed);
        
        // Every remaining edge outside the tree is hidden, so until the edges are unhidden the
        // graph shows only tree edges.
        graphEditor.hide(tmp);
    }

    /**
     * For each non-null tag shared by the source and target tags of an edge, stores one range that
     * lies strictly between the lowest and the highest endpoint layer over all such edges. Edges
     * tagged A from 2 to 5 and from 3 to 7 give [3, 6], so edges sharing a tag fill one slot per
     * layer. A lone edge from 2 to 3 gives [3, 2], which counts no layer. Existing entries in
     * minMax are widened, not replaced.
     */
    private void collectSpanRanges(Graph g, DataMap layerMap, Map minMax) {
        DataMap pkte = g.getDataProvider(LayoutKeys.SOURCE_GROUP_KEY);
        DataMap pkts = g.getDataProvider(LayoutKeys.TARGET_GROUP_KEY);
        for(EdgeCursor ec=g.edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          if(pkte != null && pkts != null &&
             pkts.get(e) != null && pkts.get(e).equals(pkte.get(e))) {
            Object id = pkts.get(e);
            int[] minmax = (int[])minMax.get(id);
            if(minmax == null) {
              minmax = new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE};
              minMax.put(id, minmax);
            }
            minmax[0] = Math.min(minmax[0], layerMap.getInt(e.source()) + 1);
            minmax[0] = Math.min(minmax[0], layerMap.getInt(e.target()) + 1);
            minmax[1] = Math.max(minmax[1], layerMap.getInt(e.source()) - 1);
            minmax[1] = Math.max(minmax[1], layerMap.getInt(e.target()) - 1);
    	  }    
        }
    }

    private static void computeSubtreeSizes(final Graph graph, final NodeMap subtreeSizes) {
      computeSubtreeSize(RootFinder.findRoot(graph), subtreeSizes);
    }
    
    /**
     * The size includes the node itself. The recursion goes as deep as the longest downward path.
     */
    private static int computeSubtreeSize(final Node node, final NodeMap subtreeSizes) {
      int size = 1;
      Edge edge = node.firstOutEdge();
      while(edge != null) {
        size += computeSubtreeSize(edge.target(), subtreeSizes);
        edge = edge.nextOutEdge();
      }
      subtreeSizes.setInt(node, size);
      return size;
    }    
    
    /**
     * Computes a value for each node on a copy of the graph and stores it in the given map.
     * 
     * @param graph The graph to layer.
     * @param dataMap The map that receives the computed values.
     */
    private static void computeAcyclicLayers(final Graph graph, final NodeMap dataMap) {
        Graph copy = new Graph();
        
        NodeMap nodeMap1 = graph.createNodeMap();
        NodeMap nodeMap2 = copy.createNodeMap();
        for(NodeCursor nodes=graph.nodes();nodes.ok(); nodes.next()) {
          Node node = nodes.node();
          Node newNode = copy.createNode();
          nodeMap1.set(node, newNode);
          nodeMap2.set(node, newNode);
        }
        for(EdgeCursor edges=graph.edges(); edges.ok(); edges.next()) {
          Edge edge = edges.edge();
          copy.createEdge((Node)nodeMap1.get(edge.source()), 
                        (Node)nodeMap1.get(edge.target()));
        }
        
        GraphSorter.sortNodes(copy);
        
        // All nodes start unmarked (-1)
        NodeMap lpMap = copy.createNodeMap();
        for(NodeCursor nodes=copy.nodes(); nodes.ok(); nodes.next()) {
          lpMap.setInt(nodes.node(), -1);
        }
        for(NodeCursor nodes=copy.nodes();nodes.ok(); nodes.next()) {
          Node node = nodes.node();
          
          int longestPath = node.index();
          int children = node.outDegree();
          for(Edge edge=node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
              lpMap.setInt(edge.target(), node.index());
          }           
          
          for(Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
              for(Edge inEdge = node.firstInEdge(); inEdge != null; inEdge = edge.nextInEdge()) {
                  Node node2 = inEdge.source();
                  int lp2 = lpMap.getInt(node2);
                  if(lp2 != longestPath) {
                    lpMap.setInt(node2, longestPath);
                    ++children;              
                  }
              }
          }
          
          dataMap.setInt(nodeMap2.get(node), children);
        } 
    }
    
  /**
   * Counts the nodes reached downward from the node and its unvisited siblings
   * plus the unvisited nodes reaching those or the visited nodes upward.
   */
  int countReachableNodes(Graph graph, Node root, boolean[] visited) {
      int size = 0;
      boolean[] tmpVisited = new boolean[graph.nodeCount()];
      for(NodeCursor c = collectUnvisitedSuccessors(graph, root, visited).nodes();c.ok();
        c.next()) {
        Node node = c.node();
        size += markDescendants(node, tmpVisited);
      }
      
      // visited nodes count as reached
      for(NodeCursor c = graph.nodes();c.ok();c.next()) {
        Node node = c.node();
        if(visited[node.index()]) {
          tmpVisited[node.index()] = true;
        }
      }
      // tmpVisited2 marks visited nodes and the descendants just found, so the upward walk passes
      // only through other nodes. parentsVisited is never cleared, so each node, starting nodes
      // included, adds at most one to the upward phase.
      boolean[] tmpVisited2 = new boolean[graph.nodeCount()];
      
      for(int i = 0; i < tmpVisited.length; i++)
        tmpVisited2[i] = visited[i] || tmpVisited[i];
      boolean[] parentsVisited = new boolean[graph.nodeCount()];
        
      for(NodeCursor nc = graph.nodes(); nc.ok();nc.next()) {
        Node n = nc.node();      
        // By now tmpVisited also holds every visited node, so the upward walks start from those as
        // well.
        if(tmpVisited[n.index()]) {
          size += markReachableParents(n, tmpVisited2, parentsVisited);
          for(int i = 0; i < parentsVisited.length; i++)
            tmpVisited2[i] = tmpVisited2[i] || parentsVisited[i];
        }
      }       
      return size;
  }


  /**
   * Returns the node together with the unvisited targets of its parent's other out-edges
   * that carry the same tag as the node's single incoming edge.
   */
  private NodeList collectUnvisitedSuccessors(Graph graph, Node root,
      boolean[] visited) {
    NodeList candidates = new NodeList(root);
    DataMap edgeTag1 = graph.getDataProvider(LayoutKeys.SOURCE_GROUP_KEY);
    if(edgeTag1 != null && root.inDegree() == 1) {
      Edge inEdge = root.firstInEdge();
      Object tag = edgeTag1.get(inEdge);
      
      Node parent = inEdge.source();
      for(Edge edge = parent.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
        // Tags are compared by identity, not with equals().
        if(edge != inEdge && edgeTag1.get(edge) == tag && !visited[edge.target().index()]) {
          candidates.add(edge.target());
        }
      }
    }
    return candidates;
  }

  /**
   * Marks a node and all nodes downward as visited. 
   * 
   * @return the number of nodes newly marked.
   */
  private int markDescendants(Node node, boolean[] visited) {
    int size = 0;
    if(!visited[node.index()]) {
      ++size;
      visited[node.index()] = true;      
    }
    for(Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
      Node node2 = edge.target();
      if(!visited[node2.index()]) {
        size += markDescendants(node2, visited);
      }
    }
    return size;
  }

  /**
   * Marks a node and all nodes that are not already visited and which reach the
   * given node upward in tmpVisited.
   * 
   * @return the number of nodes newly marked.
   */
  private int markReachableParents(Node node, boolean[] visited, boolean[] tmpVisited) {
    int size = 0;
    if(!tmpVisited[node.index()]) {
      ++size;
      tmpVisited[node.index()] = true;
    }
    for(Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
      Node node2 = edge.source();
      if(!visited[node2.index()] && !tmpVisited[node2.index()]) {
        size += markReachableParents(node2, visited, tmpVisited);
      }
    }
    return size;        
  }
  
  
    /**
     * Assigns consecutive layer numbers in a topological order. Among the ready nodes,
     * the one that reaches the fewest nodes is placed next.
     */
    private void assignLayersGreedy(Graph graph, NodeMap dataMap, Node rootNode) {
        // Counters contain number of unvisited incoming edges for a node
        int[] in = new int[graph.N()];
        
        // Contains unvisited nodes without any unvisited predecessors
        NodeList readyNodes = new NodeList();
        
        // visited[i] tells whether node no i has already been assigned a layer
        boolean[] visited = new boolean[graph.nodeCount()];
        int layer = 0;

        for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            in[node.index()] = node.inDegree();
            if(in[node.index()] == 0) {
                readyNodes.add(node);
            }
        }
        
        // Assign a layer number to each node
        while(!readyNodes.isEmpty()) {
          // Take the node that reaches the least number of nodes
          int minReached = Integer.MAX_VALUE;
          ListCell reached = null;
          for(ListCell cell = readyNodes.firstCell(); cell != null; cell = cell.succ()) {
            Node node2 = (Node)cell.getInfo();
            int size = countReachableNodes(graph, node2, visited);
            boolean hasAlternative = hasAlternativePath(graph, node2, visited, rootNode);
            // Subtracting the node count gives candidates with an alternative path a lead of that
            // many over those without one.
            if (hasAlternative)
                size = size - graph.nodeCount();
            // The strict comparison keeps the earliest ready cell among equal scores.
            if(size < minReached) {
              minReached = size;
              reached = cell;
            }
          }

          Node next = (Node)reached.getInfo();
          readyNodes.removeCell(reached);
          
          // Update our counters: the unvisited in-degree of the incident
          // nodes must be decremented as "next" is now visited
          for(Edge edge=next.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
            Node node = edge.target();
            if(--in[node.index()] == 0) {
              readyNodes.add(node);
            }
          }
    
          // Mark next as visited and assign a layer number of it
          visited[next.index()] = true;
          // Each node gets its own layer, so the layers run from 0 in pick order. Nodes whose
          // in-counter never reaches zero, such as nodes on a cycle, get no layer here.
          dataMap.setInt(next, layer++);
        }       
    }
    
    /**
     * Checks whether the node is reached upward from an unvisited target of an edge
     * that leaves a visited node other than the root.
     */
    private boolean hasAlternativePath(Graph graph, Node root, boolean[] visited, Node rootNode) {
      // One upward walk is done for each edge from a placed non-root node to an unplaced node.
      // This repeats for every candidate at every pick.
      for(EdgeCursor ec = graph.edges();ec.ok();ec.next()) {
        Edge ce = ec.edge();
        if (ce.source() != rootNode)
            if (visited[ce.source().index()])
                if (!visited[ce.target().index()]) {
                    Node node = ce.target();
                    boolean[] tmpVisited = new boolean[graph.nodeCount()];
                    markReachableParents(node, visited, tmpVisited);
                    if (tmpVisited[root.index()])
                        return true;
                }
      }
        return false;
    }
    
    
    
  /**
   * Moves the nodes, starting with those in the highest layers, into later layers
   * as long as they stay before their successors and the layer is not full.
   */
  private void assignLayersUpward(Graph graph, NodeMap dataMap, int layerCount, Node rootNode) {
        // decreasing layer order
        Comparator sorter = new Comparator() {
            public int compare(Object arg0, Object arg1) {
                return DoubleUtils.compare(dataMap.getInt(arg1), dataMap.getInt(arg0));
            }
      };

      NodeList sortednodes = new NodeList(graph.getNodeArray());
      
      sortednodes.sort(sorter);    

      DataMap edgeTag1 = graph.getDataProvider(LayoutKeys.SOURCE_GROUP_KEY);
      DataMap edgeTag2 = graph.getDataProvider(LayoutKeys.TARGET_GROUP_KEY);
      
      placeNodes:
        while(!sortednodes.isEmpty())  {
          // The node to be placed in the current layer
          Node n = sortednodes.popNode();
          
          int layer = dataMap.getInt(n);
          // Determine the number of nodes per layer
          int[] nodesInLayer = new int[layerCount];
          for(NodeCursor nc=graph.nodes();nc.ok(); nc.next()) {           
              Node currentNode = nc.node();
              nodesInLayer[dataMap.getInt(currentNode)]++;
          }
          for(EdgeCursor ec=graph.edges(); ec.ok(); ec.next()) {
              Edge e = ec.edge();
              Node from = e.source();
              
              /* don't count edges leaving the root */
              if(from != rootNode) {
                  if((edgeTag1 == null || edgeTag2 == null) || 
                    !((edgeTag1.get(e) == edgeTag2.get(e)) ||
                    (edgeTag1.get(e) != null && edgeTag1.get(e).equals(edgeTag2.get(e))))) {
       	                for(int rrr = Math.min(dataMap.getInt(e.source()), dataMap.getInt(e.target())) + 1; 
       	                    rrr <= Math.max(dataMap.getInt(e.source()), dataMap.getInt(e.target())) - 1; rrr++){
       	                    nodesInLayer[rrr]++; 
       	                }
                    }
         		}              
          }
          
          Map minMax = new HashMap();       
          collectSpanRanges(graph, dataMap, minMax);      

          for(Iterator mmi = minMax.entrySet().iterator(); mmi.hasNext(); ) {
            Map.Entry entry = (Map.Entry) mmi.next();
            int[] minmax = (int[])entry.getValue();
            for(int c=minmax[0]; c<=minmax[1]; c++) {
                nodesInLayer[c]++;
            }
          }
          int layerTolerance = this.getLayerTolerance();
        
          // The node must stay before its lowest successor
          int minSuccLayer = Integer.MAX_VALUE;
          for(Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
              minSuccLayer = Math.min(dataMap.getInt(e.target()), minSuccLayer);
          }
          // A node without successors keeps its layer.
          if (minSuccLayer >= Integer.MAX_VALUE)
              continue;
          for (int i=layer+1;i<minSuccLayer;i++) {
              // As above, this reduces to nodesInLayer[i] >= layerTolerance together with
              // isSingleOutEdgeBelow. On a stop the node keeps layer i - 1, and it never reaches
              // minSuccLayer.
              if (nodesInLayer[i] >= layerTolerance && (nodesInLayer[i] < layerTolerance
                      || isSingleOutEdgeBelow(n, dataMap, rootNode)))
              {
                  continue placeNodes;
              }
              dataMap.setInt(n, i);
          }
        }
    }
    
  private boolean hasEnoughNodesOnLayer (Graph graph, DataMap dataMap, int layer, int nodesInOtherLayer) {
      int nodesOnCurrentLayer = 0;
      for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
          Node n = nc.node();
          if (dataMap.getInt(n) == layer) {
              nodesOnCurrentLayer++;
            }
      }
    return nodesOnCurrentLayer >= nodesInOtherLayer;
  }
    
    
    
    /**
     * Renumbers the layers so that they start with 0 and no layer in between stays empty.
     * @return the number of layers
     */
    private int assignSequentialLayers(Graph graph, DataMap nodeMap, DataAcceptor result) {
      if(graph.isEmpty()) {
        return 0;
      }
      Node[] ids = graph.getNodeArray();
      DoubleUtils.sort(ids, DoubleUtils.createComparator(nodeMap));
      // The shift logic treats ids[0] as the node in the lowest layer.
      int offset = nodeMap.getInt(ids[0]);
      
      // Amount by which the layers are shifted: the first layer plus all empty layers so far
      int shift = offset;
      // Layer number of the last node
      int maxLayer = offset;
      
      // Example: layers {2, 2, 5, 6} start with shift 2, which grows to 4 at layer 5. The nodes
      // end at 0, 0, 1, 2, and the method returns 3.
      for(int i = 0; i < ids.length;++i) {
          int layer = nodeMap.getInt(ids[i]);
          if(layer - maxLayer > 1) {
            shift += layer - maxLayer - 1;
          }
          result.setInt(ids[i], layer - shift);
        maxLayer = layer;
      }
      return maxLayer - shift + 1;        
    }      
  
    /**
     * defaultSinks is passed on as reversed. Among the paths shown, only the coordinate branch of
     * the depth-first layering reads it.
     */
    public int doLayering(LayoutGraph graph, NodeMap layerMap, EdgeList defaultSinks) {
      if(recursiveLayering)
          return assignLayersByDfs(graph, layerMap, defaultSinks);
        return assignLayersIterated(graph, layerMap, defaultSinks);
    }
    
    private int assignLayersIterated(LayoutGraph graph, NodeMap layerMap, EdgeList reversed) {
        int max = assignLayersPass(graph, layerMap, reversed, false);
        int max2 = assignLayersPass(graph, layerMap, reversed, true);
        // Passes repeat on the previous result while the returned layer count keeps shrinking. The
        // count stays positive, so the loop ends. The value returned, and the layers left in
        // layerMap, come from the last pass, whose count is not smaller than the one before it.
        while(max > max2) {
          max = max2;
          max2 = assignLayersPass(graph, layerMap, reversed, true);
        }
        return max2;
    }
    
    public int assignLayersPass(LayoutGraph graph, NodeMap layerMap, EdgeList reversed, boolean processed) {
        int maxLayer = 0;
        
        // hide the group nodes
        GraphEditor compTree = new GraphEditor(graph);
        GroupingSupport support = (GroupingSupport) graph.getDataProvider("groupingSupport").get(graph);
        for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            if(support.isGroupNode(n)) {
                compTree.hide(n);   
          }
        }
        
        EdgeMap numSourceEdge = MapFactory.createEdgeMap();

        // connect a temporary root to all nodes without incoming edges
        Node root;
        root = graph.createNode();
        
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node n = nc.node();
              if (n != root) {
                    if (n.inDegree() == 0) {
                        numSourceEdge.setBool(graph.createEdge(root, n), true);
                    }
              }
        }

        GraphEditor removed = new GraphEditor(graph);
        markRemovableEdges(graph, compTree, removed);
        
        NodeMap subTreeSizeMap = MapFactory.createNodeMap(new int[graph.nodeCount()]);
        // This runs while only the tree edges are visible. A node reachable along several visible
        // paths is counted once per path.
        computeSubtreeSizes(graph, subTreeSizeMap);
        graph.sortEdges(null, DoubleUtils.createEdgeComparator(subTreeSizeMap));
        
        compTree.unhideEdges();
          
        if(!processed) {
            // Initial layers follow the topological order
            NodeList order = TopologicalSorter.sort(graph);
            // Each node, root included, gets its own layer, so maxLayer ends at the node count and
            // sizes nodesInLayer.
            for(NodeCursor nc = order.nodes(); nc.ok(); nc.next()) {
              layerMap.setInt(nc.node(), maxLayer++);
            }    
        } else {
            // Shift the existing layers so that the root gets layer 0
            layerMap.setInt(root, -1);
            maxLayer = 0;
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node n = nc.node();
                layerMap.setInt(n, layerMap.getInt(n) + 1);
                maxLayer = Math.max(maxLayer, layerMap.getInt(n));
            }
            maxLayer++;
        }
        
        NodeMap maxTargetLayerMap = MapFactory.createNodeMap(new int[graph.nodeCount()]);
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            propagateLayer(maxTargetLayerMap, nc.node(), layerMap);
        }

        Comparator sorter = new Comparator() {
            public int compare(Object arg0, Object arg1) {
                int result = DoubleUtils.compare(layerMap.getInt(arg0), layerMap.getInt(arg1));
                if (result == 0) {
                    // If same layer, increasing subtree size
                    result = DoubleUtils.compare(subTreeSizeMap.getInt(arg0), subTreeSizeMap.getInt(arg1));
                }
                return result;
            }
        };
        NodeList sorted = new NodeList(graph.getNodeArray());
        sorted.sort(sorter);
        
        DataMap edgeTag1 = graph.getDataProvider(LayoutKeys.SOURCE_GROUP_KEY);
        DataMap edgeTag2 = graph.getDataProvider(LayoutKeys.TARGET_GROUP_KEY);
        
        placeNodes: while(!sorted.isEmpty()) {
            Node n = sorted.popNode();
            int layer = layerMap.getInt(n);
            // Determine the number of nodes per layer
            int[] nodesInLayer = new int[maxLayer];
            for(NodeCursor nc=graph.nodes();nc.ok(); nc.next()) {           
              Node currentNode = nc.node();
              nodesInLayer[layerMap.getInt(currentNode)]++;
            }
            for(EdgeCursor ec=graph.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                Node from = e.source();
                
                /* don't count edges leaving the root */
                if(from != root) {
                    if((edgeTag1 == null || edgeTag2 == null) || 
                      !((edgeTag1.get(e) == edgeTag2.get(e)) ||
                      (edgeTag1.get(e) != null && edgeTag1.get(e).equals(edgeTag2.get(e))))) {
                          for(int rrr = Math.min(layerMap.getInt(e.source()), layerMap.getInt(e.target())) + 1; 
                              rrr <= Math.max(layerMap.getInt(e.source()), layerMap.getInt(e.target())) - 1; rrr++){
                              nodesInLayer[rrr]++; 
                          }
                      }
                  }
              }
            Map minMax = new HashMap();         
            collectSpanRanges(graph, layerMap, minMax);      

            for(Iterator mmi = minMax.entrySet().iterator(); mmi.hasNext(); ) {
              Map.Entry entry = (Map.Entry) mmi.next();
              int[] minmax = (int[])entry.getValue();
              for(int c=minmax[0]; c<=minmax[1]; c++) {
                  nodesInLayer[c]++;
              }
            }
            int layerTolerance = getLayerTolerance();
            int maxParentLayer = -1;

            for(Edge e=n.firstInEdge(); e != null; e = e.nextInEdge()) {
                maxParentLayer = Math.max(layerMap.getInt(e.source()), maxParentLayer);
            }

            // The node moves up layer by layer, but stays below its highest parent
            for (int i=layer-1; i>maxParentLayer; --i) {
              int count = nodesInLayer[i];
              if ((count >= layerTolerance) && (count < layerTolerance
                   || isSingleInEdgeAbove(n, layerMap, root))) {
                continue placeNodes;
              }
              layerMap.setInt(n, i);
            }
        }
        maxLayer = 0;
          
        if(root != null) {
          graph.removeNode(root);
          for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            layerMap.setInt(n, layerMap.getInt(n) - 1);
          }
        }
        compTree.unhideAll();
        removed.unhideAll();
        for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next() ) {
            maxLayer = Math.max(maxLayer, layerMap.getInt(nc.node()));
        }
        return maxLayer + 1;
    }

    public void layoutWithSupport(LayoutGraph graph, LayerList ll, LayoutData data) {
        new LayoutExecutor(this).execute(graph, ll, data);
    }

}
