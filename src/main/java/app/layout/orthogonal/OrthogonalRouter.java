package app.layout.orthogonal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import shortestpath.CancelChecker;
import y.algo.GraphConnectivity;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeList2;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.EdgePath;
import y.geom.HasBounds;
import y.geom.Intersections;
import y.geom.LineSegment;
import y.geom.Offset;
import y.geom.OrientedBox;
import y.geom.Point2D;
import y.geom.SegmentCursor;
import y.util.MapFactory;
import y.layout.EdgeOwner;
import y.layout.GraphInvariant;
import y.layout.LayoutGraph;
import y.geom.Margins;
import y.layout.NodeInfo;
import y.layout.NodeOwner;
import y.layout.Owner;
import app.balloon.BalloonModel;

/**
 * Base class of routers that place the items of path groups. The items are
 * mapped to the nodes of a working graph, conflicts between items become edges
 * with costs, and subclasses choose an order of the items to apply.
 */
public abstract class OrthogonalRouter extends LabelConfig
{
  /*
   * Optimization strategies accepted by setStrategy(byte).
   */

  public final static byte OPT_DEFAULT = 0;

  public final static byte OPT_QUALITY = 1;

  public final static byte OPT_SPEED = 2;

  public final static byte OPT_COMPACT = 3;

  public final static byte OPT_SYMMETRIC = 4;

  /**
   * Strategy: disables the rerouting of subproblems and all cost updates.
   */
  public final static byte OPT_NO_REROUTE = 5;

  EdgeMap edgeCosts ;

  //===============================================================
  // Cost weights per strategy (rows) and cost type (columns,
  // see the COL_* constants below).
  //===============================================================
  private static final double[][] STRATEGY_WEIGHTS =
          {
     {5.0, 1.0, 1.0,  8.0,  3.0,  5.0, 2.0, 5.0, 3.0,  1.0},    //OPT_DEFAULT
     {5.0, 1.0, 1.0,  1.0,  1.0,  1.0, 1.0, 5.0, 3.0,  1.0},    //OPT_QUALITY
     {1.0, 1.0, 1.0,  8.0,  3.0,  1.0, 1.0, 5.0, 1.0,  1.0},    //OPT_SPEED
     {1.0, 5.0, 1.0,  1.0,  1.0,  1.0, 0.0, 5.0, 1.0,  1.0},    //OPT_COMPACT
     {1.0, 1.0, 1.0,  1.0,  1.0, 15.0, 1.0, 5.0, 1.0,  1.0},    //OPT_SYMMETRIC
    };


  //===============================================================
  // Column indices into the weight table.
  //===============================================================
  private final static byte COL_BEND      = 0;
  private final static byte COL_LENGTH    = 1;
  private final static byte COL_CROSSING  = 2;
  private final static byte COL_TURN      = 3;
  private final static byte COL_SHIFT     = 4;
  private final static byte COL_PAD       = 5;
  private final static byte COL_SPACE     = 6;
  private final static byte COL_EDGE      = 7;
  private final static byte COL_NODE      = 8;
  private final static byte COL_GAP      = 9;

  private final static double BOX_PADDING    = 20.0;
  private final static double GRID_TOLERANCE = 0.001;

  // the layout strategy that should be used
  private byte strategy = OPT_DEFAULT;

  private boolean reroutingEnabled = true;

  private BalloonModel obstacleMap = null;

  //input data
  protected LayoutGraph graph;
  protected Map itemToNode;
  protected Graph workGraph;
  protected NodeMap nodeToItem;
  protected NodeMap componentOf;

  private double profitRatio = .1d;

  private boolean customBends;


  protected OrthogonalRouter()
  {
  }

  /**
   * Returns the crossing weight of the current strategy.
   */
  double getCrossingWeight() {
    return STRATEGY_WEIGHTS[strategy][COL_CROSSING];
  }

  
  public double getProfitRatio()
  {
    return this.profitRatio;
  }

  public void setProfitRatio(double customProfitRatio)
  {
    // The accepted range is 0 to 1 inclusive.
    if(customProfitRatio > 1) {
      throw new IllegalArgumentException(
        "Custom profit ratio may not be greater than one: " + customProfitRatio);
    }
    if(customProfitRatio < 0) {
      throw new IllegalArgumentException(
        "Negative custom profit ratio: " + customProfitRatio);
    }

     this.profitRatio = customProfitRatio;
  }

  /**
  * Returns the optimization strategy used for routing the edges.
  * @return the optimization strategy
  * @see #setStrategy(byte)
  */
  public byte getStrategy() {
    return this.strategy;
  }

  /**
   * Sets the optimization strategy for the routing of the edges.
   * @param strategy the optimization strategy for the routing of the edges
   * @see #getStrategy()
   */
  public void setStrategy(byte strategy) {
    // The strategy is also used as a row index into STRATEGY_WEIGHTS, and that table has rows only
    // for the values 0 to 4.
    switch (strategy) {
      case OPT_DEFAULT:
      case OPT_QUALITY:
      case OPT_SPEED:
      case OPT_COMPACT:
      case OPT_SYMMETRIC:
      case OPT_NO_REROUTE:
        this.strategy = strategy;
        // reroutingEnabled is kept in step with the strategy here, and only for OPT_NO_REROUTE is
        // it set to false.
        if (strategy == OrthogonalRouter.OPT_NO_REROUTE) {
          this.reroutingEnabled = false;
        } else {
          this.reroutingEnabled = true;
        }
        break;
      default:
          throw new IllegalArgumentException("Unknown optimization strategy: " + strategy);
    }
  }

  public void setPreferStraight(boolean preferStraight)
  {
    super.setPreferStraight(preferStraight);
  }

  public boolean isPreferStraight()
  {
    return super.isPreferStraight();
  }

  public void setBalanced(boolean balanced)
  {
    super.setBalanced(balanced);
  }

  public boolean isBalanced()
  {
    return super.isBalanced();
  }

  /**
   * Sets whether candidates are additionally tested with boxes expanded by
   * their distance to their owner.
   * @param preserveBends <code>true</code> to add the expanded boxes
   */
  public void setCustomBends( boolean preserveBends ){
    customBends = preserveBends;
  }

  /**
   * Determines whether candidates are additionally tested with expanded boxes.
   */
  public boolean isCustomBends(){
    return customBends;
  }


  void route( LayoutGraph graph, PlacementStrategy[] pathGroup )
  {
    if(pathGroup.length < 1) {
      return;
    }

    this.graph = graph;
    // This map is created anew on each call, so items from an earlier call are not found.
    this.itemToNode = new HashMap();

    obstacleMap = new BalloonModel( graph );

    // the current graph invariant and history option are restored afterwards
    GraphInvariant gi = getGraphInvariant();
    boolean origHistory = useHistory;

    try {
      if(strategy != OPT_NO_REROUTE) {
        // The new model is built while getGraphInvariant still returns the old one, so
        // createCostModel can pass it on as history. With OPT_NO_REROUTE no model is built. Every
        // add* cost method returns early for that strategy, so none of them casts the invariant to
        // CostModel.
        this.setGraphInvariant( this.createCostModel(pathGroup) );
      }

      // initGraph must run before optimizeSegments, because optimizeSegments tells conflict-free
      // items from conflicting ones by node degree. The conflict edges that decide this are
      // created in initGraph.
      this.initGraph( pathGroup );

      this.optimizeSegments(pathGroup);

      if(this.reroutingEnabled) {

        // build the subproblems to solve
        PathGroup[] subproblems = this.partitionGroups( pathGroup );

        // restrict the working graph to each subproblem and solve it
        for(int i = 0; i < subproblems.length; i++) {
          // The order here matters. removeFromGraph must come first so that buildOrder sees only
          // this group's nodes and edges. indexMembers must come before applyOrder, which reads
          // componentOf as an index into children and not into the full pathGroup.
          subproblems[i].removeFromGraph();
          subproblems[i].indexMembers();
          PlacementStrategy[] children = subproblems[i].getPaths();
          NodeList2 order = this.buildOrder(children);
          this.applyOrder(children, order);
        }
      } else {
        NodeList2 order = this.buildOrder(pathGroup);
        this.applyOrder(pathGroup, order);
      }

      //free the working graph
      this.workGraph.clear();
      this.graph = null;

    } finally {
      this.setGraphInvariant(gi);
      this.useHistory = origHistory;
      this.obstacleMap.dispose();
    }
  }


  void estimateRouteCost(LayoutGraph graph, DataMap gainMap, int iteration)
  {
    CostAccumulator costAcc = new CostAccumulator();

    // For example, 800 nodes, 300 edges and iteration 0 give a size of 1100, which selects grid
    // size 10.
    int size = graph.nodeCount() + graph.edgeCount() + iteration;

    // larger problems use a larger grid size
    if(size > 5000) {
      costAcc.setGridSize(20.0);
    } else if(size > 1000) {
      costAcc.setGridSize(10.0);
    } else {
      costAcc.setGridSize(5.0);
    }

    costAcc.setPadding(35.0);
    costAcc.setSpacing(5.0);

    costAcc.setPreferStraight(true);
    costAcc.setPreferShort(true);

    boolean reroute = false;
    // Rerouting in the accumulator is on only for OPT_DEFAULT and OPT_NO_REROUTE.
    if( (strategy == OPT_DEFAULT) || (strategy == OPT_NO_REROUTE) ) {
      reroute = true;
    }
    costAcc.setReroute( reroute );
    costAcc.compute(graph, gainMap);
  }

  void initGraph(PlacementStrategy[] pathGroup) {

    this.workGraph = new Graph();

    this.edgeCosts = this.workGraph.createEdgeMap();
    this.nodeToItem = this.workGraph.createNodeMap();
    this.componentOf = this.workGraph.createNodeMap();
    
    // one working graph node per item
    this.indexNodes(pathGroup);

    // add the conflicts between the items
    this.rerouteAll();
  }


  //=============================================================
  // Drops items that are not better than the best item of
  // their path.
  //=============================================================
  private void optimizeSegments(PlacementStrategy[] pathGroup) {
    for(int i = 0; i < pathGroup.length; i++) {

      // skip paths that are already fixed
      if(pathGroup[i].isSelected()) continue;

      // cells to remove from the path afterwards
	  PointList routedPath = pathGroup[i].getItems();
      // paths without an item list have no nodes in the working graph
      if(routedPath == null) continue;
      ArrayList priority = new ArrayList();

	  double maxCost = -1;
      ListCell bestSegment = null;
      Node2 bestNode = null;
      PointList queue = new PointList();

      for(ListCell plc = routedPath.firstCell(); plc != null; plc = plc.next()) {
        NodeInfo arc = (NodeInfo)plc.getData();
        Node2 sg = (Node2)this.itemToNode.get(arc);

        // of the items without conflicts only the best one is kept
        if(sg.degree() == 0) {
          double priority2 = this.evaluate(arc);
          // The comparison is strict, so among equal values the first item is kept. Because
          // maxCost starts at -1, no conflict-free item is kept if every value is at most -1.
          if(priority2 > maxCost) {

            if(bestNode != null) {
              this.workGraph.removeNode(bestNode);
              priority.add(bestSegment);
            }

            maxCost = priority2;
            bestSegment = plc;
            bestNode = sg;

          } else {
            // Cells are only collected here and removed after both loops, so that routedPath is
            // not changed while its cells are being walked.
            this.workGraph.removeNode(sg);
            priority.add(plc);
          }

        // items with conflicts are checked afterwards
        } else {
          queue.add(plc);
        }
      }

      // conflicting items that are not better than the best one are dropped too
      for(ListCell ft = queue.firstCell(); ft != null; ft = ft.next()) {

        // The queue holds the ListCell of the item and not the item itself, hence the double
        // getData.
        NodeInfo arc = (NodeInfo)((ListCell)ft.getData()).getData();
        double priority2 = this.evaluate(arc);
        // When the path has no conflict-free item, maxCost is still -1 here, so only conflicting
        // items valued at most -1 are dropped.
        if(priority2 <= maxCost) {
          priority.add(ft.getData());
          this.workGraph.removeNode((Node2)this.itemToNode.get(arc));
        }
      }
      Iterator iter = priority.iterator();
      while(iter.hasNext()) {
        routedPath.removeCell((ListCell)iter.next());
      }
    }
  }

  /*
   * Partitions the paths into groups whose items are connected in the
   * working graph, so that each group can be solved on its own.
   */
  private PathGroup[] partitionGroups( PlacementStrategy[] pathGroup )
  {
    // one virtual node per path, connected to all nodes of its items
    NodeMap sources = this.workGraph.createNodeMap();

    // There is one virtual node per path. Linking it to all of that path's items puts every item
    // of a path into one connected component, so a path is never split across two groups.
    Node2[] faces = new Node2[pathGroup.length];

    for(int i = 0; i < pathGroup.length; i++) {
      faces[i] = this.workGraph.createNode();
      sources.setBool(faces[i], true);
    }

    for(
            NodeCursor nc = this.workGraph.nodes();
            nc.ok();
            nc.next() ) {

      Node2 node = nc.node();
      if(sources.getBool(node)) continue;

      int componentId = this.componentOf.getInt(node);
      // This index is valid because, at this point, componentOf still holds the index into
      // pathGroup that indexNodes assigned.
      this.workGraph.createEdge(faces[componentId], node);
    }
    NodeMap partition = MapFactory.createNodeMap( new int[ this.workGraph.nodeCount() ] );

    int components = GraphConnectivity.connectedComponents( this.workGraph, partition );
    PathGroup[] graphs = new PathGroup[components];

    for(int i = 0; i < graphs.length; i++) {
      graphs[i] = new PathGroup();
    }

    // store in which subgraph each route is placed
    int[] pathLocations = new int[pathGroup.length];

    // Partition the composed graph
    for(
            NodeCursor nc = this.workGraph.nodes();
            nc.ok();
            nc.next() ) {

      Node2 node = nc.node();
      if(sources.getBool(node)) continue;

      int compId = partition.getInt(node);

      int pathIndex = this.componentOf.getInt(node);
      pathLocations[pathIndex] = compId;

      graphs[compId].addNode(node);

      // keep the edges inside the component
      for(EdgeCursor ed = node.outEdges(); ed.ok(); ed.next()) {
        Edge edge = ed.edge();
        // Edges are read only from their source node, so each edge is added at most once.
        if(partition.getInt(edge.target()) == compId) {
          graphs[compId].addEdge(edge);
        }
      }
    }

    this.workGraph.disposeNodeMap(sources);

    // assign the paths to their components
    for(int i = 0; i < pathGroup.length; i++) {
      PlacementStrategy child = pathGroup[i];
      int pg = pathLocations[i];
      graphs[pg].addPath(child);
    }

    // now remove the virtual nodes
    for(int i = 0; i < faces.length; i++) {
      // The virtual nodes are removed after partitioning so that buildOrder and applyOrder never
      // see them. Their edges go with them.
      this.workGraph.removeNode(faces[i]);
    }

    return graphs;
  }

  /*
   * Returns the working graph nodes of the items to apply.
   */
  abstract NodeList2 buildOrder(PlacementStrategy[] pathGroup);

  void applyOrder(PlacementStrategy[] pathGroup, NodeList2 opt) {

    NodeCursor gdc = opt.nodes();
    while(gdc.ok()) {
      Node2 node = gdc.node();
      // componentOf must index into the pathGroup array passed here, whether that is the full
      // group or the children of one subproblem.
      int pathIndex = this.componentOf.getInt(node);
      PlacementStrategy child = pathGroup[pathIndex];
      NodeInfo arc = (NodeInfo)this.nodeToItem.get(node);

      // mark the chosen item and its path
      arc.select();
      child.setSelected(true);
      gdc.next();
    }

    // paths without a chosen item fall back
    for(int i = 0; i < pathGroup.length; i++) {
      if(pathGroup[i].isSelected()) continue;
      pathGroup[i].undo();
    }
  }

  //===============================================================
  // Maps each item of the given paths to a node of the working
  // graph and remembers the index of its path.
  //===============================================================
  void indexNodes( PlacementStrategy[] placements )
  {
    for(int i = 0; i < placements.length; i++) {
      PointList arcs = placements[i].getItems();
      // A path with no item list gets no nodes, so it takes no part in conflicts.
      if(arcs == null) continue;

      for(
              Cursor ac = arcs.cursor();
              ac.ok();
              ac.next() ) {

        NodeInfo arc = (NodeInfo)ac.current();
        Node2 node = this.workGraph.createNode();
        this.nodeToItem.set(node, arc);
        this.itemToNode.put(arc, node);
        // Store the index of the item's path; optimizeSegments, partitionGroups and applyOrder
        // look up paths by this index.
        this.componentOf.setInt(node, i);
      }
    }
  }


  protected void rerouteAll() {
    collectRoutes(this.graph);
  }


  /**
   * Returns, for each node of the working graph, the value of its item
   * minus the item's cost.
   */
  protected NodeMap computeSlack()
  {
    NodeMap resultMap = this.workGraph.createNodeMap();
    for(
            NodeCursor gdc = this.workGraph.nodes();
            gdc.ok();
            gdc.next() ) {

      Node2 node = gdc.node();
      NodeInfo arc = (NodeInfo)this.nodeToItem.get(node);

      double beta = this.evaluate(arc);
      double rho = arc.getCost();
      double slack = beta - rho;

      resultMap.setDouble(node, slack);
    }

    return resultMap;
  }


  /** Collects node boxes, edge segments and items with a positive size and
  *  reports their intersections to a PathEventHandler.
  */
  private void collectRoutes(LayoutGraph graph) {

    PointList coll = new PointList();

    for(
            NodeCursor nc = graph.nodes();
            nc.ok();
            nc.next() ) {
      Node2 node = nc.node();
      Offset box = graph.getBoundingBox(node);

      RouteItem nb = new RouteItem(node, box, RouteItem.KIND_BEND);
      coll.add(nb);

      // add a second box that includes the node's margins
      Margins lpad = Margins.of(graph, node);
      boolean hasLabelPadding = !Margins.EMPTY.equals(lpad);
      // A second box is added only when the node has non-empty margins.
      if(hasLabelPadding) {
        Offset lb = new Offset(
                box.getX() - lpad.left,
                box.getY() - lpad.top,
                box.getWidth() + lpad.left + lpad.right,
                box.getHeight() + lpad.top + lpad.bottom);
        RouteItem ni = new RouteItem(node, lb, RouteItem.KIND_LABEL);
        coll.add(ni);
      }
    }

    Cursor ec;
    EdgeCursor edgesToAdd = graph.edges();
    while(edgesToAdd.ok()) {

      Edge edge = edgesToAdd.edge();

      EdgePath ep = graph.getPath(edge);
      ec = ep.points();

      // one item per segment of the edge path
      Point2D start = (Point2D)ec.current();
      ec.next();
      while(ec.ok()) {

        Point2D end = (Point2D)ec.current();
        LineSegment es = new LineSegment(start, end);
        RouteItem eb = new RouteItem(edge, es, RouteItem.KIND_PATH);
        coll.add(eb);

        start = end;
        ec.next();
      }
      edgesToAdd.next();
    }

    for(
            NodeCursor nc = this.workGraph.nodes();
            nc.ok();
            nc.next() ) {

      NodeInfo arc = (NodeInfo)this.nodeToItem.get(nc.node());
      Owner role = arc.getOwner();

      // only items with a positive size take part
      if( arc.getWidth() > 0.0 && arc.getHeight() > 0.0 ){
        if(role instanceof EdgeOwner){
          Edge realEdge = graph.getOwnerEdge((EdgeOwner)role);
          if( this.customBends ){
            // The smallest distance from the item to its edge's path is used as the padding. With
            // no segments this would be Double.MAX_VALUE.
            double padding = computeMinDistance(graph, arc, realEdge);
            OrientedBox expanded = expandBox( arc.getBox(), padding );
            coll.add( new RouteItem(realEdge, arc, RouteItem.KIND_EDGE, expanded) );
          } else {
            coll.add( new RouteItem(realEdge, arc, RouteItem.KIND_EDGE) );
          }
        } else if(role instanceof NodeOwner){
          Node2 node = graph.getOwnerNode((NodeOwner)role);

          if( this.customBends ){
            Offset nodeBox = this.graph.getBoundingBox(node);
            double distance = LabelDistances.distanceRectToModel( nodeBox, arc.getBox());
            OrientedBox expanded = expandBox( arc.getBox(), distance );
            coll.add( new RouteItem(node, arc, RouteItem.KIND_EDGE, expanded) );
          } else {
            coll.add( new RouteItem(node, arc, RouteItem.KIND_EDGE) );
          }
        } else {
          coll.add( new RouteItem(null, arc, RouteItem.KIND_EDGE) );
        }
      }
    }

    PathEventHandler ed = new PathEventHandler();

    Intersections.find( coll, ed );
  }


  // Grows the given box by twice the padding plus BOX_PADDING in both directions.
  private static OrientedBox expandBox(OrientedBox box, double padding )
  {
    OrientedBox result = new OrientedBox(box);
    result.setSize(
        box.getWidth() + 2*padding + BOX_PADDING,
        box.getHeight() + 2*padding + BOX_PADDING);
    result.setOrientation( box.getOrientation() );
    return result;
  }

  // Smallest distance between the item's box and the segments of the edge path.
  private static double computeMinDistance(LayoutGraph graph, NodeInfo edge, Edge realEdge)
  {
    EdgePath route = graph.getPath(realEdge);
    // The result stays Double.MAX_VALUE when the path has no segments.
    double padding = Double.MAX_VALUE;
    for(SegmentCursor segs = route.segments(); segs.ok(); segs.next()){
      LineSegment seg = segs.segment();
      padding = Math.min( LabelDistances.distanceModelToSegment(edge.getBox(), seg), padding);
    }
    return padding;
  }

  static class RouteItem implements HasBounds
  {
    static final byte KIND_BEND = 0;
    static final byte KIND_PATH = 1;
    static final byte KIND_EDGE = 2;
    static final byte KIND_LABEL= 3;

    private Object owner;
    private HasBounds geometry;
    private byte kind;
    private NodeInfo edge;
    private OrientedBox box;


    RouteItem( Object source, HasBounds data, byte kind )
      {
      this.owner = source;
      this.geometry = data;
      this.kind = kind;
      this.edge = null;
    }

    RouteItem( Object source, NodeInfo edge, byte kind )
      {
      this.owner = source;
      this.edge = edge;
      this.geometry = edge.getShape();
      this.kind = kind;
    }

    public RouteItem( Object source, NodeInfo edge, byte kind, OrientedBox box )
      {
      this(source, edge, kind);
      this.box = box;
      // The geometry is replaced by the expanded box, so the intersection search uses the larger
      // bounds. getEdge still returns the item, so exact tests use the unexpanded box.
      this.geometry = box.getShape();
    }

    public Object getOwner()
      {
      return this.owner;
    }

    public HasBounds getGeometry()
      {
      return this.geometry;
    }

    public byte getKind()
      {
      return this.kind;
    }

    public NodeInfo getEdge()
      {
      return this.edge;
    }

    public Offset getBounds()
      {
      return this.geometry.getBounds();
    }


    public OrientedBox getBox(){
      return this.box;
    }

  }

  //===============================================================
  // Listener for the intersection search.
  // Turns intersections of items with other objects into costs.
  //===============================================================
  class PathEventHandler
          implements Intersections.Listener {

      private final CancelChecker cancelChecker;

      public PathEventHandler() {
          cancelChecker = CancelChecker.forGraph(graph);
      }

    public void intersect(Object first, Object second)
      {

      // This check runs once for every pair the intersection search reports.
      cancelChecker.check();

      RouteItem delta = (RouteItem)first;
      RouteItem eta   = (RouteItem)second;

      RouteItem candidateItem = null;
      RouteItem otherItem = null;

      // the item of kind KIND_EDGE goes first
      if(delta.getKind() == RouteItem.KIND_EDGE) {
        candidateItem = delta;
        otherItem = eta;
      } else if(eta.getKind() == RouteItem.KIND_EDGE) {
        candidateItem = eta;
        otherItem = delta;
      }

      if( candidateItem != null ){

      NodeInfo candidate = candidateItem.getEdge();

      // node box
      if(otherItem.getKind() == RouteItem.KIND_BEND) {

        if(candidateItem.getOwner() == null) {
          return;
        }
        // An item is not costed against the node that owns it.
        if(candidateItem.getOwner() == otherItem.getOwner()) {
          return;
        }

        Offset oc = otherItem.getBounds();
        // The search may have reported the pair because of an expanded box. The exact test
        // therefore uses the item's own box, and the expanded box is tried only when the exact
        // test fails.
        if(OrientedBox.intersectsRect(candidate.getBox(), oc, GRID_TOLERANCE)) {
          addSegment(candidate, (Node2)otherItem.getOwner(), oc);
          return;
        }

        // otherwise test the expanded box
        if( customBends && candidateItem.getBox() != null ){
          addSegmentBox( candidate, candidateItem.getBox(), (Node2)otherItem.getOwner(), oc );
        }
        return;
      }

      // node box including its margins
      if(otherItem.getKind() == RouteItem.KIND_LABEL) {
        if(candidateItem.getOwner() == null) {
          return;
        }

        if(candidateItem.getOwner() == otherItem.getOwner()) {
          return;
        }

        addSegmentIfCrossing(candidate, (Node2)otherItem.getOwner(), otherItem.getBounds());
        return;
      }

      if(otherItem.getKind() == RouteItem.KIND_EDGE) {

        NodeInfo ed = otherItem.getEdge();
        Node2 label   = (Node2)itemToNode.get(candidate);
        Node2 lc    = (Node2)itemToNode.get(ed);

        // items of the same path are no conflict
        if(((Integer)componentOf.get(label)).equals(
                (Integer)componentOf.get(lc))) return;

        // connect the two items in the working graph
        Edge fedge = workGraph.createEdge( label, lc);
        // The conflict edge and its cost are recorded even when both items share an owner. Only
        // the crossing penalty below is skipped in that case.
        addEdgeCost(candidate, ed, fedge);

        if(otherItem.getOwner() == candidateItem.getOwner()) {
          return;
        }

        double costs = edgeCosts.getDouble(fedge);
        addPenalty(candidate, ed, costs);
        return;
      }

      // edge segment
      Edge cedge = (Edge)otherItem.getOwner();
      LineSegment cpath = (LineSegment)otherItem.getGeometry();

      // An exact overlap with a segment of the item's own edge is costed too. Only the
      // expanded-box test below excludes the item's own edge.
      if(OrientedBox.intersectsSegment(candidate.getBox(), cpath, GRID_TOLERANCE)) {
        addPathCost(candidate, cedge, cpath);
        return;
      }

      // otherwise test the expanded box
      if( customBends && ( otherItem.getOwner() != candidateItem.getOwner() ) ){
        if( candidateItem.getBox() != null ){
          addPathCostBox( candidate, candidateItem.getBox(), cpath);
        }
      }
      }
    }
  }


  GraphInvariant createCostModel( PlacementStrategy[] pathGroup ){
    CostModel cg = new CostModel( pathGroup, this.graph, this.getStrategyCount() );

    // the weights of the current strategy
    cg.setBendWeight(STRATEGY_WEIGHTS[strategy][COL_BEND]);
    cg.setLengthWeight(STRATEGY_WEIGHTS[strategy][COL_LENGTH]);
    cg.setShiftWeight(STRATEGY_WEIGHTS[strategy][COL_SHIFT]);
    cg.setTurnWeight(STRATEGY_WEIGHTS[strategy][COL_TURN]);
    cg.setPadWeight(STRATEGY_WEIGHTS[strategy][COL_PAD]);
    cg.setSpaceWeight(STRATEGY_WEIGHTS[strategy][COL_SPACE]);
    cg.setEdgeWeight(STRATEGY_WEIGHTS[strategy][COL_EDGE]);
    cg.setNodeWeight(STRATEGY_WEIGHTS[strategy][COL_NODE]);
    cg.setGapWeight(STRATEGY_WEIGHTS[strategy][COL_GAP]);

    // With history on, the previous invariant and the profit ratio are passed on to the new model.
    if(useHistory){
      cg.setPrevious( this.getGraphInvariant() );
      cg.setProfitRatio( this.profitRatio );
    }

    return cg;
  }

  private void addPenalty( NodeInfo delta, NodeInfo eta, double costs )
    {
    if(this.strategy != OPT_NO_REROUTE){
      CostModel cg = (CostModel)this.getGraphInvariant();
      cg.addCrossingPenalty(delta, eta, costs);
    }
  }

  protected void addEdgeCost( NodeInfo arc, NodeInfo other, Edge nedge )
    {
    if(this.strategy != OPT_NO_REROUTE){
      double costs = BoxDistance.between( arc.getBox(), other.getBox() );
      this.edgeCosts.setDouble(nedge, costs);
    }
  }

  protected void addSegment(NodeInfo edge, Node2 oc, Offset oc2)
  {
    if( this.strategy == OPT_NO_REROUTE ){
      return;
    }

    // nodes covered by the obstacle map add no cost
    if( this.obstacleMap != null && this.obstacleMap.covers( oc )){
      return;
    }

    CostModel mg = (CostModel)this.getGraphInvariant();

    mg.addNodeOverlap(edge, oc, oc2);
  }

  // cost for an item that intersects a node box including its margins
  protected void addSegmentIfCrossing(NodeInfo candidate, Node2 node2, Offset oc)
  {
    if( this.strategy == OPT_NO_REROUTE ){
      return;
    }

    // The margin box may overlap an item that does not touch it exactly, so the overlap is tested
    // again before any cost is added.
    if( !OrientedBox.intersectsRect( candidate.getBox(), oc, GRID_TOLERANCE) ){
      return;
    }
    CostModel mg = (CostModel)this.getGraphInvariant();
    Offset oc2 = graph.getBoundingBox(node2);

    mg.addLabelMarginOverlap(candidate, node2, oc2, oc);
  }

  private void addSegmentBox( NodeInfo edge, OrientedBox ocBox, Node2 oc, Offset oc2){
    if( this.strategy == OPT_NO_REROUTE ){
      return;
    }

    // nodes covered by the obstacle map add no cost
    if( this.obstacleMap != null && this.obstacleMap.covers( oc )){
      return;
    }
    CostModel mg = (CostModel)this.getGraphInvariant();

    mg.addBoxOverlap( edge, ocBox, oc2 );
  }

  protected void addPathCost(NodeInfo arc, Edge edge, LineSegment path) {

    if( this.strategy == OPT_NO_REROUTE ){
      return;
    }

    CostModel mg = (CostModel)this.getGraphInvariant();
    mg.addSegmentOverlap(arc, edge, path);
  }

  private void addPathCostBox(NodeInfo arc, OrientedBox ocBox, LineSegment path) {

    if( this.strategy == OPT_NO_REROUTE ){
      return;
    }

    CostModel mg = (CostModel)this.getGraphInvariant();
    mg.addBoxSegmentOverlap(arc, ocBox, path);
  }

  class PathGroup {

    private NodeList2 nodeSet;
    private EdgeList edgeSet;
    private PointList paths;

    public PathGroup(){
      this.nodeSet = new NodeList2();
      this.edgeSet = new EdgeList();
      this.paths   = new PointList();
    }

    public void addNode( Node2 node ){
      this.nodeSet.add( node);
    }

    public void addEdge( Edge edge ){
      this.edgeSet.add(edge );
    }

    public void addPath( PlacementStrategy item ){
      this.paths.add( item );
    }

    public String toString(){
      PlacementStrategy[] tmpPaths = this.getPaths();
      StringBuffer buffer = new StringBuffer();
      for( int i = 0; i < tmpPaths.length; i++ ){
        buffer.append( tmpPaths[i].toString() + "\n" );
      }
      return buffer.toString();
    }

    public PlacementStrategy[] getPaths(){
      PlacementStrategy[] result = new PlacementStrategy[ this.paths.size() ];
      int pos = 0;
      for( Cursor items = this.paths.cursor(); items.ok(); items.next() ){
        result[pos++] = (PlacementStrategy)items.current();
      }
      return result;
    }

    // numbers the paths of this group in their order
    public void indexMembers(){
      // pf follows the same cursor order as getPaths, so pf is the index of the path in the array
      // that getPaths returns. The route loop relies on this when it passes that array to
      // applyOrder.
      int pf = 0;
      for( Cursor allPaths = this.paths.cursor(); allPaths.ok(); allPaths.next() ){
        PointList segs = ((PlacementStrategy)allPaths.current()).getItems();
        if( segs == null ){ pf++; continue; }
        for( Cursor its = segs.cursor(); its.ok(); its.next() ){
          NodeInfo nd = (NodeInfo)its.current();
          Node2 n = (Node2)itemToNode.get( nd );
          componentOf.setInt( n, pf );
        }
        pf++;
      }
    }

    // leaves only the nodes and edges of this group in the working graph
    public void removeFromGraph(){
      // Hiding every node first also hides all of their edges. Nodes are reinserted before edges
      // because an edge can only come back once both of its ends are present.
      for( NodeCursor ns = workGraph.nodes(); ns.ok(); ns.next() ){
        workGraph.hideNode( ns.node() );
      }
      for( NodeCursor ns1 = this.nodeSet.nodes(); ns1.ok(); ns1.next() ){
        workGraph.reinsertNode( ns1.node() );
      }
      for( EdgeCursor es = this.edgeSet.edges(); es.ok(); es.next() ){
        workGraph.reinsertEdge( es.edge() );
      }
    }

  }

}
