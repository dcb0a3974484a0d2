package graph.view;

import java.awt.event.MouseEvent;
import java.util.Collection;

import y.base.Edge;
import y.base.Node;
import y.base.Node2;
import y.base.NodeCursor;

public class HoverTooltipHandler extends ViewTool {

  /**
   * Nodes and edges give tooltips by default; labels and ports have to be switched on.
   * computeFlags reads these flags on every hit test.
   */
  private boolean nodeTooltipEnabled = true;
  private boolean nodeLabelTooltipEnabled = false;
  private boolean edgeTooltipEnabled = true;
  private boolean edgeLabelTooltipEnabled = false;
  private boolean portTooltipEnabled = false;

  /**
   * Collects at most one hit of each kind at the specified position.
   */
  protected HitSet collectHits(final double px, final double py) {
    // The hit test asks only for the kinds whose tooltips are enabled, so disabled kinds never
    // reach the loop below.
    final HitSet hit = view.hitTest(px, py, computeFlags(), false);
    // One flag per kind, indexed by the fixed slots used below. Once a flag is set, later hits of
    // that kind are dropped, so the result holds at most one node, edge, node label, edge label
    // and port, each the first met in hit order.
    final boolean[] seen = new boolean[7];
    final HitSet references = new HitSet();
    for (NodeCursor nc = hit.getElements(); nc.valid(); nc.next()) {
      Object obj = nc.current();
      if (NodeRealizer.alternateFlow) {
        return references;
      }
      if ( !seen[4]
          && obj instanceof Node) {
        references.addNode((Node2)obj);
        seen[4] = true;
      } else
      if ( !seen[3] && obj instanceof Edge) {
        references.addEdge((Edge)obj);
        seen[3] = true;
      } else
      if ( !seen[5]
          && obj instanceof NodeLabel) {
        references.addNodeLabel((NodeLabel)obj);
        seen[5] = true;
      } else
      if ( !seen[2]
          && obj instanceof EdgeLabel) {
        references.addEdgeLabel((EdgeLabel)obj);
        seen[2] = true;
      } else
      if ( !seen[6] && obj instanceof NodePort) {
        references.addNodePort((NodePort)obj);
        seen[6] = true;
      }
    }
    prepareHits(references);
    return references;
  }

  /**
   * Update the tooltip at the specified position. This method performs a
   * hit-test with the specified coordinates and updates the tooltip of the
   * view.
   */
  public void updateTooltip(final double px, final double py) {
    // Candidates are tried in the order collectHits returns them, and the first one that yields
    // non-null text wins. If none does, the tooltip is cleared with null.
    final HitSet hit = collectHits(px, py);
    String tooltip = null;
    for (NodeCursor nc = hit.getElements(); nc.valid(); nc.next()) {
      Object obj = nc.current();
      if (NodeRealizer.alternateFlow) {
        break;
      }
      if (isNodeTooltipEnabled() && obj instanceof Node) {
        tooltip = nodeText((Node)obj);
      } else
      if (isEdgeTooltipEnabled() && obj instanceof Edge) {
        tooltip = edgeText((Edge)obj);
      } else
      if (isNodeLabelTooltipEnabled() && obj instanceof NodeLabel) {
        tooltip = nodeLabelText((NodeLabel)obj);
      } else
      if (isEdgeLabelTooltipEnabled() && obj instanceof EdgeLabel) {
        tooltip = edgeLabelText((EdgeLabel)obj);
      } else
      if (isPortTooltipEnabled() && obj instanceof NodePort) {
        tooltip = portText((NodePort)obj);
      }
      // Empty label text was already turned into null, so an element with a blank label lets the
      // next hit supply the tooltip.
      if (tooltip != null) {
        break;
      }
    }
    view.setToolTipText(tooltip);
  }

  /**
   * Updates the tooltip at the pointer's position on the view it moves over.
   */
  public void mouseMoved(final MouseEvent e) {
    super.mouseMoved(e);
    updateTooltip(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
  }

  /**
   * This method returns the tooltip text for the specified node.
   * The default handler returns the text of the node's first label or null.
   * @param v the node
   * @return the tooltip text for node v
   */
  protected String nodeText(final Node v) {
    final NodeRealizer rn = getGraph().getNodeRealizer(v);
    // Only the first label counts; a node without labels gives no tooltip.
    if (rn.labelCount() > 0) {
      return nonEmpty(rn.getLabel(0).getText());
    } else {
      return null;
    }
  }

  /**
   * This method returns the tooltip text for the specified edge.
   * The default handler returns the text of the edge's first label or null.
   * @param e the edge
   * @return the tooltip text for edge e
   */
  protected String edgeText(final Edge e) {
    EdgeRealizer er = getGraph().getEdgeRealizer(e);
    if (er.labelCount() > 0) {
      return nonEmpty(er.getLabel(0).getText());
    } else {
      return null;
    }
  }

  /**
   * This method returns the tooltip text for the specified node label.
   * The default handler returns the label's text or null if it is empty.
   * @param label the node label
   * @return the tooltip text for the node label
   */
  protected String nodeLabelText(final NodeLabel label) {
    return nonEmpty(label.getText());
  }

  /**
   * This method returns the tooltip text for the specified edge label.
   * The default handler returns the label's text or null if it is empty.
   * @param label the edge label
   * @return the tooltip text for the edge label
   */
  protected String edgeLabelText(final EdgeLabel label) {
    return nonEmpty(label.getText());
  }

  /**
   * This method returns the tooltip text for the specified port.
   * The default implementation returns the text of the port's first label or
   * null.
   * @param port the port
   * @return the tooltip text for the port
   */
  protected String portText(final NodePort port) {
    Collection portLabels = PortLabels.getLabels(port);
    // Only the first label in the collection's iteration order is used; a null entry gives no
    // tooltip.
    if (portLabels.size() > 0) {
      NodeLabel label = (NodeLabel)portLabels.iterator().next();
      if (label != null) {
        return nonEmpty(label.getText());
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Maps "" to null so callers treat empty text like no text. Null stays null, and any other
   * string, including whitespace, is returned unchanged.
   */
  private static String nonEmpty(final String s) {
    if (s != null && s.length() < 1) {
      return null;
    } else {
      return s;
    }
  }

  /**
   * Returns whether or not tooltips for edge labels should be displayed.
   */
  public boolean isEdgeLabelTooltipEnabled() {
    return edgeLabelTooltipEnabled;
  }

  /**
   * Enables tooltips for edge labels.
   * Default is disabled.
   * @param edgeLabelTooltipEnabled whether or not
   */
  public void setEdgeLabelTooltipEnabled(
      final boolean edgeLabelTooltipEnabled) {
    this.edgeLabelTooltipEnabled = edgeLabelTooltipEnabled;
  }

  /**
   * Returns whether or not tooltips for edges should be displayed.
   */
  public boolean isEdgeTooltipEnabled() {
    return edgeTooltipEnabled;
  }

  /**
   * Enables tooltips for edges.
   * Default is enabled.
   * @param edgeTooltipEnabled whether or not
   */
  public void setEdgeTooltipEnabled(final boolean edgeTooltipEnabled) {
    this.edgeTooltipEnabled = edgeTooltipEnabled;
  }

  /**
   * Returns whether or not tooltips for node labels should be displayed.
   */
  public boolean isNodeLabelTooltipEnabled() {
    return nodeLabelTooltipEnabled;
  }

  /**
   * Enables tooltips for node labels.
   * Default is disabled.
   * @param nodeLabelTooltipEnabled whether or not
   */
  public void setNodeLabelTooltipEnabled(
      final boolean nodeLabelTooltipEnabled) {
    this.nodeLabelTooltipEnabled = nodeLabelTooltipEnabled;
  }

  /**
   * Returns whether or not tooltips for nodes should be displayed.
   */
  public boolean isNodeTooltipEnabled() {
    return nodeTooltipEnabled;
  }

  /**
   * Enables tooltips for nodes.
   * Default is enabled.
   * @param nodeTooltipEnabled whether or not
   */
  public void setNodeTooltipEnabled(final boolean nodeTooltipEnabled) {
    this.nodeTooltipEnabled = nodeTooltipEnabled;
  }

  /**
   * Returns whether or not tooltips for ports should be displayed.
   */
  public boolean isPortTooltipEnabled() {
    return portTooltipEnabled;
  }

  /**
   * Enables tooltips for port labels.
   * Default is disabled.
   * @param portTooltipEnabled whether or not
   */
  public void setPortTooltipEnabled(final boolean portTooltipEnabled) {
    this.portTooltipEnabled = portTooltipEnabled;
  }

  /**
   * Builds the hit-test mask from the enabled tooltip kinds.
   */
  private int computeFlags() {
    // Each enabled kind adds its own bit, so a setter call changes the mask that the next hit test
    // uses.
    int flags = 0;
    if (isNodeTooltipEnabled()) {
      flags |= 1;
    }
    if (isNodeLabelTooltipEnabled()) {
      flags |= 0x10;
    }
    if (isEdgeTooltipEnabled()) {
      flags |= 2;
    }
    if (isEdgeLabelTooltipEnabled()) {
      flags |= 0x20;
    }
    if (isPortTooltipEnabled()) {
      flags |= 0x40;
    }
    return flags;
  }
}
