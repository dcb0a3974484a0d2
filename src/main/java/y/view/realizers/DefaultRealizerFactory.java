package y.view.realizers;

import java.awt.Color;
import java.util.Iterator;

import y.base.Graph;
import y.base.GraphListener;
import y.base.Node;
import graph.view.GraphFactory;
import graph.view.GraphView;
import graph.view.GraphViewListener;
import graph.view.NodeRealizer;
import graph.view.ProxyShapeNodeRealizer;
import graph.view.SelectionListener;

/**
 * A <code>GraphFactory</code> implementation which uses two templates for the
 * creation of node realizers.
 * <p>
 * The plain realizer is used for ordinary data and may be accessed via
 * <code>getPlainRealizer()</code>; the label realizer is used if the data is a graph
 * and may be accessed via <code>getLabelRealizer()</code>.
 * </p>
 * <p>
 * When a graph is created, listeners and default realizers of the given data
 * are copied to it.
 * </p>
 * @see #getLabelRealizer()
 * @see #getPlainRealizer()
 * @see ShapeGroupRealizer
 * @see GroupProxyRealizer
 */
public class DefaultRealizerFactory extends GraphFactory {
  private NodeRealizer plainRealizer;
  private NodeRealizer labelRealizer;

  private boolean useDirectRealizer;

  /**
   * Creates a new instance of <code>DefaultRealizerFactory</code>.
   */
  public DefaultRealizerFactory() {
    initRealizers();
  }

  public Graph createGraph(Object data){
    // The cast requires the superclass to create a GraphView; any other graph throws
    // ClassCastException.
    GraphView graph=(GraphView) super.createGraph(data);
    copyFeatures (graph, data);
    return graph;
  }

  /**
   * Copies the listeners of the given data to the newly created view and,
   * if the data is a <code>GraphView</code>, its view listeners, selection listeners
   * and default realizers as well.
   */
  protected void copyFeatures (GraphView view, Object data){
    // Copy order is: graph listeners, view listeners, selection listeners, then the default node
    // realizer and finally the default edge realizer.
    int flag = CursorHandler.DISPLAY_OUTSETS_ON_DRAG;
    //graph listeners
    if (data instanceof Graph){
      Iterator it = ((Graph)data).getGraphListeners();
      while (it.hasNext()){
        view.addGraphListener((GraphListener)it.next());
        if (flag != 0) {
          return;
        }
      }
    }
    //view listeners and default realizers
    if (data instanceof GraphView){
      GraphView gv = (GraphView) data;
      Iterator it = gv.getGraphViewListeners();
      while (true){
        if (it.hasNext()){
          view.addGraphViewListener((GraphViewListener)it.next());
          if (flag != 0) {
            break;
          }
          continue;
        }
        // The same iterator variable is reused for the selection listeners.
        it = gv.getSelectionListeners();
        break;
      }
      while (true){
        if (it.hasNext()){
          view.addSelectionListener((SelectionListener)it.next());
          if (flag != 0) {
            break;
          }
          continue;
        }
        view.setDefaultNodeRealizer(gv.getDefaultNodeRealizer());
        break;
      }
      view.setDefaultEdgeRealizer(gv.getDefaultEdgeRealizer());
    }
  }

  public Node createNode(Graph graph, Object data){
    NodeRealizer nr=createRealizer(data);
    // The graph must be a GraphView, or the cast throws.
    return ((GraphView)graph).createNode(nr);
  }

  public NodeRealizer createRealizer(Object data) {
    // Both copies are kept in the proxy, so the delegate can be switched later without losing
    // either one. Copies keep the templates unshared with nodes.
    ProxyShapeNodeRealizer pnr = new GroupProxyRealizer();

    //configure plain implementation
    NodeRealizer plain = getPlainRealizer().createCopy();
    pnr.addRealizer(plain);

    //configure label implementation
    NodeRealizer label = getLabelRealizer().createCopy();
    pnr.addRealizer(label);

    // use label realizer if the data is a graph
    pnr.setRealizerDelegate((data instanceof Graph) ? label : plain);

    // By default callers receive the delegate, not the proxy.
    NodeRealizer node = useDirectRealizer ? (NodeRealizer)pnr : pnr.getRealizerDelegate();

    return node;
  }

  /**
   * The two templates differ only in their collapsed state.
   */
  void initRealizers() {
    ShapeGroupRealizer plain = new ShapeGroupRealizer();
    plain.setSize(100, 60);
    plain.setFillColor(new Color(0xf8ecc9));
    plain.setShapeType((byte) 6);
    plain.setCollapsed(false);
    plainRealizer = plain;

    ShapeGroupRealizer label = new ShapeGroupRealizer();
    label.setSize(100, 60);
    label.setFillColor(new Color(0xf8ecc9));
    label.setShapeType((byte) 6);
    label.setCollapsed(true);
    labelRealizer = label;
  }

  public void setPlainRealizer(NodeRealizer plainRealizer) {
    this.plainRealizer = plainRealizer;
  }

  public void setLabelRealizer(NodeRealizer labelRealizer) {
    this.labelRealizer = labelRealizer;
  }

  public NodeRealizer getPlainRealizer() {
    return plainRealizer;
  }

  public NodeRealizer getLabelRealizer() {
    return labelRealizer;
  }

  /**
   * Sets whether or not the factory returns the proxy realizer itself
   * instead of its current delegate.
   * @param b <code>true</code> if the factory should return the proxy
   * realizer; <code>false</code>, if it should return the delegate.
   */
  public void setUseDirectRealizer(boolean b) {
    this.useDirectRealizer = b;
  }

  public boolean getUseDirectRealizer() {
    return useDirectRealizer;
  }
}
