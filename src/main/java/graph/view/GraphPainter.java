/*
 * Paints the nodes and edges of a GraphView in an order supplied by one of two SwitchingOrder
 * instances. paint uses the primary order with full realizer painting, and paintReversed uses the
 * secondary order with reduced painting. Both entry points widen the clip by the margin, then
 * paintOrdered walks the order, skips items outside the clip and hands each remaining realizer to
 * a strategy object that calls the protected paint hooks. In custom order mode each item has a
 * nesting depth, and each stretch of consecutive equal depths is bracketed by onBeginRun and
 * onEndRun. When a path layer is set, paint first fills it with the paths of visible edges and
 * exposes it to realizers through a rendering hint during the pass.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.view.realizers.CursorHandler;

/**
 * Paints the nodes and edges of a graph view in the order given by a primary
 * or a secondary render order.
 */
public class GraphPainter implements Interval {

  /**
   * Extra pixels added on every side of the clip before the visibility tests; with the default 10,
   * a clip of 100 by 50 at (0,0) becomes 120 by 70 at (-10,-10).
   */
  private int margin = 10;

  /**
   * Order used by paint; setCustomOrder, setBothSorted and setPrimaryEnabledFlag change it
   * together with secondaryOrder.
   */
  private final SwitchingOrder primaryOrder;
  /**
   * Order used by paintReversed.
   */
  private final SwitchingOrder secondaryOrder;
  /**
   * Optional layer that paint refills with visible edge paths on each call; when null, that step
   * and the rendering hint are skipped.
   */
  private PathGeometry pathLayer;

  /**
   * When non-null, pickEdgeKey and pickNodeKey return it as the monitor held while each item is
   * tested and painted.
   */
  private Object userData;

  public GraphPainter() {
    primaryOrder = new SwitchingOrder();
    secondaryOrder = new SwitchingOrder();
  }

  /**
   * Reports the include-edges flag of the primary order, the same flag setPrimaryCached writes.
   */
  public boolean isPrimaryCached() {
    return primaryOrder.isIncludeEdges();
  }
  
  /**
   * Reports the primary order's depth-ordering flag, which setBothSorted writes.
   */
  public boolean isPrimarySorted() {
    return primaryOrder.isOrderByDepth();
  }
  
  /**
   * Reports whether the primary order wraps its active order in a CachedOrder on each iteration.
   */
  public boolean isPrimaryEnabled() {
    return primaryOrder.isCacheEnabled();
  }
  
  /**
   * Reports the secondary order's sort flag, which setSecondaryCached writes.
   */
  public boolean isSecondarySorted() {
    return secondaryOrder.isSortFlag();
  }
  
  public RenderOrder getPrimaryOrder() {
    return primaryOrder;
  }

  public RenderOrder getSecondaryOrder() {
    return secondaryOrder;
  }

  /**
   * paintOrdered consults this primary flag for both passes; setCustomOrder keeps the two orders
   * in step.
   */
  public boolean isCustomPrimaryOrder() {
    return primaryOrder.isCustomOrder();
  }

  /**
   * Switches both orders between their DefaultOrder and a RenderOrderProvider, which also decides
   * whether paintOrdered tracks depth runs.
   */
  public void setCustomOrder(boolean c) {
    primaryOrder.setCustomOrderFlag(c);
    secondaryOrder.setCustomOrderFlag(c);
  }
  
  /**
   * Specifies the include-edges flag of the primary order.
   */
  public void setPrimaryCached(boolean b){
    primaryOrder.setIncludeEdges(b);
  }
  
  public PathGeometry getPathLayer() {
    return pathLayer;
  }
  
  public void setPathLayer(PathGeometry path) {
    this.pathLayer = path;
  }

  /**
   * In custom mode this becomes the provider's includeSelected flag, which moves all edges ahead
   * of the nodes.
   */
  public void setBothSorted(boolean b) {
    primaryOrder.setOrderByDepth(b);
    secondaryOrder.setOrderByDepth(b);
  }

  /**
   * Turns the CachedOrder wrapping on or off for both orders at once.
   */
  public void setPrimaryEnabledFlag(boolean b) {
    primaryOrder.setCacheEnabled(b);
    secondaryOrder.setCacheEnabled(b);
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public int getMargin() {
    return margin;
  }

  /**
   * Writes the secondary order's sort flag only; the primary order keeps its own.
   */
  public void setSecondaryCached(boolean b) {
      secondaryOrder.setSortFlag(b);
  }
  
  public void paint(Graphics2D gr, GraphView graph) {
    Object hint = null;

    // getClipBounds gives null when no clip is set, so the whole view bounds serve as the visible
    // area.
    Rectangle clip = gr.getClipBounds();
    if (clip == null) {
      clip = graph.getBounds();
    }
    // Growing the area by the margin on each side lets items lying just outside the clip still
    // pass the intersection tests.
    clip.x -= margin;
    clip.y -= margin;
    clip.width += 2 * margin;
    clip.height += 2 * margin;

    // Reading the field once means the same layer is filled, advertised and reverted even if
    // setPathLayer is called during painting.
    PathGeometry path = pathLayer;
    if (path != null) {
      paintPathEdges(path, graph, clip);
      // The earlier hint, possibly null, is kept so it can be restored after the pass; until then,
      // getHintPath lets edge realizers of this view reach the freshly filled layer.
      hint = gr.getRenderingHint(PainterHintKey.HINT_KEY);
      gr.setRenderingHint(PainterHintKey.HINT_KEY,
          PainterHintKey.createHintValue(graph, path));
    }
    
    // false selects the primary order and the full-paint strategies.
    paintOrdered(graph, gr, clip, false);

    if (path != null) { // revert hint
      gr.setRenderingHint(PainterHintKey.HINT_KEY,hint);
    }
  }

  private void paintOrdered(GraphView graph, Graphics2D gr, Rectangle clip,
                            final boolean selected) {
    
    // When the active order is a RenderOrderProvider, the argument 3 passed below gives 3 & 0x51 =
    // 1 and 3 & 0x2e = 2 but 3 & 0x7c = 0, so nodes and edges arrive in one unfiltered sequence.
    RenderOrder order = selected ? getSecondaryOrder() : getPrimaryOrder();

    if(isCustomPrimaryOrder()){
      RealizerPainter p = selected ? (RealizerPainter)new SecondaryRealizerPainter() : new PrimaryRealizerPainter();
      if(!hasUserData()){
        // -1 means no run is open. Example: visible items with depths 0, 0, 1, 0 produce begin 0,
        // end 0, begin 1, end 1, begin 0, and the final end 0 after the loop; items outside the
        // clip neither open nor close a run.
        int depth = -1;
        final Iterator it = order.iterateNodes(graph, 3);
        while(it.hasNext()){
          final Object q = it.next();
          if (q instanceof Edge) {
            final Edge e = (Edge) q;
            final EdgeRealizer er = graph.getEdgeRealizer(e);
            if(intersectsEdge(er, clip)){
              int newDepth = getEdgeDepth(graph, e);
              // A change of depth closes the open run, if any, before opening the new one.
              if(newDepth != depth){
                if(depth > -1){
                  onEndRun(gr, depth, selected);
                }
                onBeginRun(gr, newDepth, selected);
              }
              p.apply(gr, newDepth, er);
              depth = newDepth;
            }
          }
          if (q instanceof Node) {
            final Node n = (Node) q;
            final NodeRealizer nr = graph.getNodeRealizer(n);
            if(intersectsNode(nr, clip)){
              int newDepth = getNodeDepth(graph, n);
              if(newDepth != depth){
                if(depth > -1){
                  onEndRun(gr, depth, selected);
                }
                onBeginRun(gr, newDepth, selected);
              }
              p.apply(gr, newDepth, nr);
              depth = newDepth;
            }
          }
        }
        // Closes the last run; no hook is called when no item was visible.
        if(depth > -1){
          onEndRun(gr, depth, selected);
        }
      }else{
        int depth = -1;
        final Iterator it = order.iterateNodes(graph, 3);
        while(it.hasNext()){
          final Object q = it.next();
          if (q instanceof Edge) {
            final Edge e = (Edge) q;
            final EdgeRealizer er = graph.getEdgeRealizer(e);
            // In this branch user data is set, so the default pickEdgeKey returns that one shared
            // object, and the clip test and paint of every item happen while holding its monitor.
            synchronized (pickEdgeKey(e)) {
              if(intersectsEdge(er, clip)){
                int newDepth = getEdgeDepth(graph, e);
                if(newDepth != depth){
                  if(depth > -1){
                    onEndRun(gr, depth, selected);
                  }
                  onBeginRun(gr, newDepth, selected);
                }
                p.apply(gr, newDepth, er);
                depth = newDepth;
              }
            }
          }
          if (q instanceof Node) {
            final Node n = (Node) q;
            final NodeRealizer nr = graph.getNodeRealizer(n);
            // Same locking as for edges, with the key from pickNodeKey.
            synchronized (pickNodeKey(n)) {
              if(intersectsNode(nr, clip)){
                int newDepth = getNodeDepth(graph, n);
                if(newDepth != depth){
                  if(depth > -1){
                    onEndRun(gr, depth, selected);
                  }
                  onBeginRun(gr, newDepth, selected);
                }
                p.apply(gr, newDepth, nr);
                depth = newDepth;
              }
            }
          }
        }
        if(depth > -1){
          onEndRun(gr, depth, selected);
        }
      }
    }else{
      // Without custom order no depth is computed and -1 is passed to every apply; the primary
      // pass paints fully, the secondary pass paints reduced.
      RealizerPainter p = selected ? (RealizerPainter)new CrossedEdgePainter() : new CrossedNodePainter();
      if(!hasUserData()){
        for (Iterator it = order.iterateNodes(graph, 3);
             it.hasNext();) {
          final Object q = it.next();
          if (q instanceof Edge) {
            final EdgeRealizer er = graph.getEdgeRealizer((Edge) q);
            if(intersectsEdge(er, clip)){
              p.apply(gr, -1, er);
            }
          }
          if (q instanceof Node) {
            final NodeRealizer nr = graph.getNodeRealizer((Node) q);
            if(intersectsNode(nr, clip)){
              p.apply(gr, -1, nr);
            }
          }
        }
        // Returning here means the locking loop below runs only when user data is set.
        return;
      }
      for (Iterator it = order.iterateNodes(graph, 3);
           it.hasNext();) {
        final Object q = it.next();
        if (q instanceof Edge) {
          final Edge e = (Edge) q;
          final EdgeRealizer er = graph.getEdgeRealizer(e);
          synchronized (pickEdgeKey(e)) {
            if(intersectsEdge(er, clip)){
              p.apply(gr, -1, er);
            }
          }
        }
        if (q instanceof Node) {
          final Node n = (Node) q;
          final NodeRealizer nr = graph.getNodeRealizer(n);
          synchronized (pickNodeKey(n)) {
            if(intersectsNode(nr, clip)){
              p.apply(gr, -1, nr);
            }
          }
        }
      }
    }
  }

  /**
   * The strategy is chosen once per pass, so the loops need not test the selected flag for each
   * item.
   */
  private interface RealizerPainter{
    void apply(Graphics2D g, int depth, NodeRealizer r);
    void apply(Graphics2D g, int depth, EdgeRealizer r);
  }
  
  /**
   * Primary pass without custom order: full paint for nodes and edges, depth ignored.
   */
  private final class CrossedNodePainter implements RealizerPainter{
    public void apply(Graphics2D g, int depth, NodeRealizer r){
      GraphPainter.this.fillNode(g, r);
    }
    public void apply(Graphics2D g, int depth, EdgeRealizer r){
      GraphPainter.this.drawEdge(g, r);
    }
  }
  
  /**
   * Secondary pass without custom order: reduced paint for nodes and edges, depth ignored.
   */
  private final class CrossedEdgePainter implements RealizerPainter{
    public void apply(Graphics2D g, int depth, NodeRealizer r){
      GraphPainter.this.outlineNode(g, r);
    }
    public void apply(Graphics2D g, int depth, EdgeRealizer r){
      GraphPainter.this.fillEdge(g, r);
    }
  }

  /**
   * Custom-order primary pass: forwards the depth to the overridable paintNodeFill and
   * paintEdgeDraw hooks.
   */
  private final class PrimaryRealizerPainter implements RealizerPainter{
    public void apply(Graphics2D g, int depth, NodeRealizer r){
      GraphPainter.this.paintNodeFill(g, depth, r);
    }
    public void apply(Graphics2D g, int depth, EdgeRealizer r){
      GraphPainter.this.paintEdgeDraw(g, depth, r);
    }
  }

  /**
   * Custom-order secondary pass: forwards the depth to paintNodeOutline and paintEdgeFill.
   */
  private final class SecondaryRealizerPainter implements RealizerPainter{
    public void apply(Graphics2D g, int depth, NodeRealizer r){
      GraphPainter.this.paintNodeOutline(g, depth, r);
    }
    public void apply(Graphics2D g, int depth, EdgeRealizer r){
      GraphPainter.this.paintEdgeFill(g, depth, r);
    }
  }

  /**
   * Rendering hint key under which the view and its path layer are stored
   * while painting.
   */
  static final class PainterHintKey extends RenderingHints.Key {
    /**
     * The single key instance under which paint stores a HintValue and getHintPath reads it back.
     */
    public static final RenderingHints.Key HINT_KEY = new PainterHintKey();

    protected PainterHintKey() {
      super(1764);
    }

    /**
     * Accepting null lets paint restore an absent earlier hint after the pass.
     */
    public boolean isCompatibleValue(Object o) {
      return o instanceof HintValue || o == null;
    }

    public static Object createHintValue(GraphView graph, PathGeometry path) {
      return new HintValue(graph, path);
    }

    /**
     * Pairs the view with its path layer so getHintPath can compare graphs before handing out the
     * layer.
     */
    static final class HintValue {
      private final GraphView graph;
      private final PathGeometry path;

      public HintValue(GraphView graph, PathGeometry path) {
        this.graph = graph;
        this.path = path;
      }

      public GraphView getGraph() {
        return graph;
      }

      public PathGeometry getPath() {
        return path;
      }
    }
  }

  /**
   * Subclasses may override this method to execute
   * some code when the painter starts painting a consecutive set of
   * nodes and edges with the same {@link #getEdgeDepth(GraphView, Edge) depth}.
   * The default implementation does nothing.
   */
  protected void onBeginRun(Graphics2D g, int depth, boolean selected){
  }
  
  /**
   * Subclasses may override this method to execute
   * some code when the painter finishes painting a consecutive set of
   * nodes and edges with the same {@link #getEdgeDepth(GraphView, Edge) depth}.
   * The default implementation does nothing.
   */
  protected void onEndRun(Graphics2D g, int depth, boolean selected){
  }

  /**
   * The four paint hooks ignore depth by default; outside custom order mode it is always -1.
   */
  protected void paintNodeFill(Graphics2D gr, int depth, NodeRealizer nr) {
    fillNode(gr, nr);
  }

  protected void paintEdgeDraw(Graphics2D gr, int depth, EdgeRealizer er) {
    drawEdge(gr, er);
  }

  protected void paintNodeOutline(Graphics2D gr, int depth, NodeRealizer nr) {
    outlineNode(gr, nr);
  }

  protected void paintEdgeFill(Graphics2D gr, int depth, EdgeRealizer er) {
    fillEdge(gr, er);
  }

  protected boolean intersectsNode(NodeRealizer r, Rectangle2D clip) {
    // A shared scratch rectangle from ScratchPad.current() is reused instead of allocating one per
    // node; the negative width and height are set before unionBounds so nothing from its previous
    // use counts as bounds.
    Rectangle2D.Double rect = ScratchPad.current().rect1;
    rect.height = rect.width = -1;
    r.unionBounds(rect);
    return rect.intersects(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
  }
  
  protected boolean intersectsEdge(EdgeRealizer r, Rectangle2D clip) {
    // Edges delegate the visibility test to their realizer.
    return r.intersects(clip);
  }

  /**
   * Determines the depth of the specified Edge as the greater depth of its
   * two end nodes.
   */
  protected int getEdgeDepth(GraphView graph, Edge e) {
    // Example: a source depth of 1 and a target depth of 3 give 3, so the edge is painted in the
    // run of its deeper end.
    return Math.max(getNodeDepth(graph, e.source()), getNodeDepth(graph, e.target()));
  }

  /**
   * Determines the depth of the given Node.
   * <p>
   * If the view has a {@link CursorHandler hierarchy handler}, this method walks
   * up the parents of the node and counts the steps, stopping at a parent that
   * belongs to another graph. Otherwise the depth is 0.
   * Subclasses may override this method to provide a different behavior.
   * @param graph the graph that holds the Node
   */
  protected int getNodeDepth(GraphView graph, Node n) {
    // Each loop step counts one move upward, including the final move to a null parent. With a
    // handler, a node whose parent is null gets 1 and its child gets 2, while a node whose parent
    // lies in another graph gets 0.
    int depth = 0;
    CursorHandler handler = graph.getHandler();
    if (handler != null) {
      final CursorHandler hm = handler;
      while(n != null){
        final Node parent = hm.getParent(n);
        if(parent != null && parent.getGraph() != n.getGraph()){
          break;
        }else{
          n = parent;
          depth++;
        }
      }
    }
    return depth;
  }

  protected void paintPathEdges(PathGeometry path,
                                GraphView graph,
                                Rectangle2D clip) {
    // Clearing drops the paths of the previous call. The bounds are the clip grown by the margin
    // once more, and paint has already widened that clip, so the layer reaches twice the margin
    // past the original clip.
    path.clear();
    path.setBounds(
        clip.getMinX() - margin, clip.getMinY() - margin,
        clip.getMaxX() + margin, clip.getMaxY() + margin
    );

    // Mode 0 leaves the layer empty apart from its bounds.
    if (path.getMode() == 0) {
      return;
    }
    // Only edges whose realizers meet the clip add their path, using the same test as painting.
    EdgeCursor ec = graph.edges();
    while (ec.ok()) {
      EdgeRealizer er = graph.getEdgeRealizer(ec.edge());
      if (intersectsEdge(er, clip)) {
        er.addPathTo(path);
      }
      ec.next();
    }
  }

  /**
   * Returns the path layer stored as rendering hint in the given graphics
   * context, provided that the hint belongs to the graph of the given realizer's edge.
   *
   * @param erg the EdgeRealizer whose graph is compared with the hint
   * @param gr a graphics context to obtain the information from
   * @return the PathGeometry of the hint or <code>null</code>
   */
  public static PathGeometry getHintPath(EdgeRealizer erg, Graphics2D gr) {
    if (erg != null && erg.getEdge() != null) {
      PainterHintKey.HintValue hv =
          (PainterHintKey.HintValue) gr.getRenderingHint(PainterHintKey.HINT_KEY);

      // Comparing graphs keeps a realizer of another graph, painted on the same context, from
      // picking up this view's layer; with no hint set the result is null.
      if (hv != null && hv.getGraph() == erg.getEdge().getGraph()) {
        return hv.getPath();
      }
    }
    return null;
  }

  /**
   * Include-edges flag of the secondary order, the counterpart of setPrimaryCached.
   */
  public void setSecondaryFlag(boolean b){
    secondaryOrder.setIncludeEdges(b);
  }

  public boolean isSecondaryFlag(){
    return secondaryOrder.isIncludeEdges();
  }

  /**
   * Applies the same clip widening as paint, then paints from the secondary order with reduced
   * painting; the path layer and hint are left alone here.
   */
  public void paintReversed(Graphics2D gr, GraphView graph) {
    Rectangle clip = gr.getClipBounds();
    if (clip == null) {
      clip = graph.getBounds();
    }
    clip.x -= margin;
    clip.y -= margin;
    clip.width += 2 * margin;
    clip.height += 2 * margin;
    paintOrdered(graph, gr, clip, true);
  }

  /**
   * Base operations behind the hooks: fillNode and drawEdge call the realizer's paint, while
   * outlineNode and fillEdge call paintReduced.
   */
  protected void fillNode(Graphics2D gr, NodeRealizer nr) {
    nr.paint(gr);
  }

  protected void drawEdge(Graphics2D gr, EdgeRealizer er) {
    er.paint(gr);
  }

  protected void outlineNode(Graphics2D gr, NodeRealizer nr) {
    nr.paintReduced(gr);
  }

  protected void fillEdge(Graphics2D gr, EdgeRealizer er) {
    er.paintReduced(gr);
  }
  
  public Object getUserData() {
    return userData;
  }
  
  public void setUserData(Object userData) {
    this.userData = userData;
  }
  
  /**
   * Decides whether paintOrdered runs its locking loops.
   */
  protected boolean hasUserData(){
    return getUserData() != null;
  }
  /**
   * Returns the user data, provided that user data != null.
   * Otherwise, returns the given Edge. The result serves as lock while painting.
   */
  protected Object pickEdgeKey(Edge e){
    Object userData = getUserData();
    // In paintOrdered this is reached after hasUserData returned true, so the default yields the
    // shared user data object there.
    return userData != null ? userData : e;
  }
  /**
   * Returns the user data, provided that user data != null.
   * Otherwise, returns the given Node. The result serves as lock while painting.
   */
  protected Object pickNodeKey(Node n){
    Object userData = getUserData();
    return userData != null ? userData : n;
  }
  
  /**
   * Custom order: gathers nodes and edges into one list, regroups them by depth, and hands them
   * out through the order iterators. includeSelected, set from orderByDepth, puts all edges before
   * the nodes instead of after them.
   */
  private final class RenderOrderProvider implements RenderOrder{
    
    boolean includeSelected;
    
    public Iterator iterateNodes(GraphView graph, int graphParts) {
      OrderIterators.NodeOrderIterator it = new OrderIterators.NodeOrderIterator(collectOrder(graph, graphParts));
      // A nonzero 0x7c bit adds a filtering iterator around the ordered one; the last argument is
      // true for nodes and false for edges.
      if((graphParts & 0x7c) != 0){
        return new OrderIterators.FilteredOrderIterator(graph, it, graphParts, true);
      }
      return it;
    }
    public Iterator iterateEdges(GraphView graph, int graphParts) {
      OrderIterators.EdgeOrderIterator it = new OrderIterators.EdgeOrderIterator(collectOrder(graph, graphParts));
      if((graphParts & 0x7c) != 0){
        return new OrderIterators.FilteredOrderIterator(graph, it, graphParts, false);
      }
      return it;
    }
    
    private ArrayList collectOrder(final Graph graph, int flags){
      // The masks decide which kinds are gathered; for 3, 3 & 0x51 = 1 and 3 & 0x2e = 2, so both
      // nodes and edges are gathered.
      final boolean includeNodes = ((flags & 0x51) != 0);
      final boolean includeEdges = ((flags & 0x2e) != 0);
      return collectOrderWith(graph, includeNodes, includeEdges);
    }
    
    private ArrayList collectOrderWith(final Graph graph, final boolean includeNodes, final boolean includeEdges){
      // The capacity is capped at 250 and only sizes the first allocation.
      final ArrayList order = new ArrayList(Math.min(250, graph.nodeCount()+graph.edgeCount()));
      ArrayList result;
      
      if(includeEdges && includeSelected){
        for (EdgeCursor ec = graph.edges();ec.ok(); ec.next()) {
          order.add(ec.edge());
        }
      }
      
      if(includeNodes){
        // With a hierarchy handler, nodes come in its traversal order from the root; otherwise
        // they come in the graph's node order.
        final CursorHandler hm = CursorHandler.forGraph(graph);
        if(hm != null){
          hm.traverse(hm.getRoot(graph), new CursorHandler.NodeVisitor() {
            public void visit(Node n) {
              order.add(n);
            }
          });
        }else{
          for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
            order.add(nc.node());
          }
        }
      }
      if(includeEdges && !includeSelected){
        for (EdgeCursor ec = graph.edges();ec.ok(); ec.next()) {
          order.add(ec.edge());
        }
      }
      // The result is filled from the depth buckets in ascending depth, so within one depth the
      // collected order is kept.
      result = new ArrayList(order.size());
      if(!order.isEmpty() && graph instanceof GraphView){
        final ArrayList[] sorted = splitByDepth(order, (GraphView)graph);
        for (int i = 0; i < sorted.length; i++) {
          ArrayList buf = sorted[i];
          // Depths without items leave a null bucket, which is skipped.
          if(buf != null){
            for (int j = 0, n = buf.size(); j < n; j++) {
              result.add(buf.get(j));
            }
          }
        }
      }
      return result;
    }
    
    private ArrayList[] splitByDepth(ArrayList order, GraphView g){
      // Starts with ten buckets indexed by depth.
      ArrayList[] sorted = new ArrayList[10];
      int depth = 0;

      for (int j = 0, n = order.size(); j < n; j++) {
        Object qi = order.get(j);
        int d;
        if(qi instanceof Node){
          d = getNodeDepth(g, (Node)qi);
        }else{
          d = getEdgeDepth(g, (Edge)qi);
        }
        depth = Math.max(d, depth);
        // A depth past the end grows the array to depth + 5; for example, depth 12 grows it to 17.
        if (d >= sorted.length) {
          final ArrayList[] enlarged = new ArrayList[d + 5];
          System.arraycopy(sorted, 0, enlarged, 0, sorted.length);
          sorted = enlarged;
        }
        if (sorted[d] == null) {
          sorted[d] = new ArrayList(64);
        }
        sorted[d].add(qi);
      }

      // Cuts the array to the maximum depth + 1; with depths 0, 2 and 12 the 17 slots become 13.
      if (depth < sorted.length - 1) {
        final ArrayList[] smaller = new ArrayList[depth + 1];
        System.arraycopy(sorted, 0, smaller, 0, depth + 1);
        return smaller;
      }
      return sorted;
    }
    
  }
  
  /**
   * Delegates to a DefaultOrder or, in custom mode, a RenderOrderProvider. It keeps copies of the
   * flags so that a fresh DefaultOrder gets them when custom mode is turned off. activeOrder is a
   * DefaultOrder exactly when customOrder is false, which the casts in the setters rely on.
   */
  private final class SwitchingOrder implements RenderOrder {
    boolean orderByDepth;
    boolean customOrder;
    /**
     * Field initializers run before the constructor, so the first DefaultOrder gets sortFlag true
     * and the other flags false.
     */
    boolean sortFlag = true;
    boolean includeEdges;
    boolean cacheEnabled;
    
    private RenderOrder activeOrder;
    
    SwitchingOrder(){
      DefaultOrder defaultOrder = new DefaultOrder();
      defaultOrder.setOrderByDepth(orderByDepth);
      defaultOrder.setSortFlag(sortFlag);
      defaultOrder.setIncludeEdges(includeEdges);
      activeOrder = defaultOrder;
    }

    public Iterator iterateNodes(GraphView graph, int graphParts) {
      // With caching on, each call wraps the active order in a new CachedOrder and passes the
      // include-edges flag.
      return (isCacheEnabled() ? new OrderIterators.CachedOrder(activeOrder, isIncludeEdges()) : activeOrder).iterateNodes(graph, graphParts);
    }

    public Iterator iterateEdges(GraphView graph, int graphParts) {
      return (isCacheEnabled() ? new OrderIterators.CachedOrder(activeOrder, isIncludeEdges()) : activeOrder).iterateEdges(graph, graphParts);
    }
    boolean isCustomOrder() {
      return customOrder;
    }
    
    void setCustomOrderFlag(boolean customOrder) {
      // Nothing is rebuilt when the flag does not change, so a repeated call keeps the current
      // order object.
      if(this.customOrder != customOrder){
        this.customOrder = customOrder;
        if(this.customOrder){
          RenderOrderProvider o = new RenderOrderProvider();
          // orderByDepth is carried into the provider as includeSelected.
          o.includeSelected = orderByDepth;
          activeOrder = o;
        }else{
          DefaultOrder defaultOrder = new DefaultOrder();
          defaultOrder.setOrderByDepth(orderByDepth);
          defaultOrder.setSortFlag(sortFlag);
          defaultOrder.setIncludeEdges(includeEdges);
          activeOrder = defaultOrder;
        }
      }
    }
    boolean isSortFlag() {
      return sortFlag;
    }
    void setSortFlag(boolean sortFlag) {
      this.sortFlag = sortFlag;
      // In custom mode the value is only stored, and it reaches the next DefaultOrder built by
      // setCustomOrderFlag(false).
      if(!customOrder){
        ((DefaultOrder)activeOrder).setSortFlag(sortFlag);
      }
    }
    boolean isIncludeEdges() {
      return includeEdges;
    }
    void setIncludeEdges(boolean includeEdges) {
      this.includeEdges = includeEdges;
      if(!customOrder){
        ((DefaultOrder)activeOrder).setIncludeEdges(includeEdges);
      }
    }
    boolean isOrderByDepth() {
      return orderByDepth;
    }
    void setOrderByDepth(boolean orderByDepth) {
      this.orderByDepth = orderByDepth;
      // Unlike the other setters, this one also reaches the provider in custom mode.
      if(!customOrder){
        ((DefaultOrder)activeOrder).setOrderByDepth(orderByDepth);
      }else{
        ((RenderOrderProvider)activeOrder).includeSelected = orderByDepth;
      }
    }
    public boolean isCacheEnabled() {
      return cacheEnabled;
    }
    public void setCacheEnabled(boolean cacheEnabled) {
      // Read on every iteration call, so a change applies from the next paint.
      this.cacheEnabled = cacheEnabled;
    }

  }
}
