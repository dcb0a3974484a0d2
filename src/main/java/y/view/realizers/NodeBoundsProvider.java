package y.view.realizers;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import y.base.Cursor;
import y.base.Node;
import y.geom.NodeInsets;
import y.geom.Size;
import graph.view.GenericNodeRealizer;
import graph.view.GraphView;
import graph.view.NodeLabel;
import graph.view.NodeLayout;
import graph.view.NodeRealizer;

/**
 * Bounds and size constraint provider for
 * <code>GroupNodeRealizer</code> instances.
 * This implementation considers not only the node's graphics object but also its
 * first label's bounds when autosizing is enabled.
 */
public class NodeBoundsProvider implements
                                GroupNodeRealizer.GroupBoundsCalculator,
                                GenericNodeRealizer.LabelChangeHandler,
                                GenericNodeRealizer.SizeConstraintProvider {

  // determines whether or not the node size adjusts automatically to its label's size
  private boolean autoSize;

  /**
   * Creates a new instance of <code>NodeBoundsProvider</code>
   * where autosizing is disabled.
   */
  public NodeBoundsProvider() {
    this(false);
  }

  /**
   * Creates a new instance of <code>NodeBoundsProvider</code>
   * and enables or disables autosizing.
   * @param autoSize If <code>true</code>, the label sizes are taken into account
   * for the node bounds.
   */
  public NodeBoundsProvider(boolean autoSize) {
    this.autoSize = autoSize;
  }

  public boolean getAutoSize() {
    return autoSize;
  }

  public void setAutoSize(boolean autoSize) {
    this.autoSize = autoSize;
  }


  /**
   * True when the realizer has no node, or when that node's children cursor is empty.
   */
  private boolean isLabelEmpty(NodeRealizer nr){
    CursorHandler ch = getHandler(nr);
    return ch==null || !ch.getChildren(nr.getNode()).ok();
  }

  /**
   * Adjusts the bounds of the given realizer if they are marked as dirty.
   */
  public void updateBounds(NodeRealizer nr) {
    int flag = CursorHandler.DISPLAY_OUTSETS_ON_DRAG;
    if (nr instanceof GroupNodeRealizer) {
      GroupNodeRealizer gnr = (GroupNodeRealizer) nr;
      if (!gnr.isBoundsDirty()) {
        return;
      }
      // The dirty flag is cleared before any early return, so each marking triggers at most one
      // recomputation.
      gnr.setBoundsDirty(false);
      Size minimumSize;
      Size constraintSize;
      // Collapsed or childless groups only grow to the minimum size and never shrink. For example,
      // 0.5x30 with minimum 1x1 becomes 1x30.
      if (gnr.isCollapsed() || isLabelEmpty(gnr)) {
        // check if a minimum size is given by the layout
        constraintSize = getConstraintSize(nr);
        if (constraintSize == null) {
          boolean computed = false;
          minimumSize = null;
          if (getAutoSize()) {
            // compute dynamic size from label sizes
            Dimension2D d = getLabelSize(gnr);
            minimumSize = new Size(d.getWidth(), d.getHeight());
            // The label size counts only when the flag is zero; otherwise it is replaced by the
            // 1x1 default below.
            computed = flag == 0;
          }
          if (!computed) {
            minimumSize = new Size(1.0, 1.0);// default size for empty realizers
          }
        } else {
          minimumSize = constraintSize;// use given size
        }

        // get the current node size of the realizer
        double width = gnr.getWidth();
        double height = gnr.getHeight();

        // ensure minimumWidth/minimumHeight are met
        boolean layoutChanged = false;
        if (width < minimumSize.getWidth()) {
          width = minimumSize.getWidth();
          layoutChanged = true;
        }
        if (height < minimumSize.getHeight()) {
          height = minimumSize.getHeight();
          layoutChanged = true;
        }
        // A node already at least the minimum size keeps its frame and returns here.
        if (!layoutChanged) {
          return;
        }

        //adjust node size to given minimum size
        gnr.setFrame(gnr.getX(), gnr.getY(), width, height);
        if (flag == 0) {
          return;
        }
      }

      // Expanded groups with children take the content bounds enlarged by the border insets.
      Rectangle2D bounds = getInsetBounds(nr);
      nr.setFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
  }

  /**
   * Returns the bounds of the graphics object enlarged by the border insets.
   * If autosizing is enabled, the label size is respected as well.
   * @return The bounds including the insets.
   */
  protected Rectangle2D getInsetBounds(NodeRealizer nr) {
    double x0 = nr.getX();
    double y0 = nr.getY();
    double w0 = nr.getWidth();
    double h0 = nr.getHeight();
    Rectangle2D.Double rect = new Rectangle2D.Double(x0, y0, w0, h0);
    if (nr instanceof GroupNodeRealizer) {
      GroupNodeRealizer gnr = (GroupNodeRealizer) nr;
      NodeInsets gap = gnr.getBorderInsets();
      Rectangle2D contentRect = this.getBaseBounds(nr);

      // The frame grows outward by the insets. For example, content 10,10,80,40 with insets of 5
      // on every side gives 5,5,90,50.
      double x = contentRect.getX() - gap.left;
      double y = contentRect.getY() - gap.top;

      double width = 0d, height = 0d;
      if (this.getAutoSize()) {
        //adjust with and height for autosizing
        Dimension2D d = getLabelSize(gnr);
        // With autosizing, the group is never smaller than its label in either dimension.
        width = Math.max(contentRect.getWidth() + gap.left + gap.right, d.getWidth());
        height = Math.max(contentRect.getHeight() + gap.top + gap.bottom, d.getHeight());

        if (CursorHandler.DISPLAY_OUTSETS_ON_DRAG != 0) {
          width = contentRect.getWidth() + gap.left + gap.right;
          height = contentRect.getHeight() + gap.top + gap.bottom;
        }
      } else {
        width = contentRect.getWidth() + gap.left + gap.right;
        height = contentRect.getHeight() + gap.top + gap.bottom;
      }
      contentRect.setFrame(x, y, width, height);
      return contentRect;
    } else {
      return rect;
    }
  }

  /**
   * Returns the size needed by the first label of the given realizer,
   * widened by the state label of the shape painter, if there is one.
   * @return The size needed to accommodate the label.
   */
  protected Dimension2D getLabelSize(NodeRealizer nr) {
    int flag = CursorHandler.DISPLAY_OUTSETS_ON_DRAG;
    Dimension resultSize = new Dimension();
    // A realizer without labels yields 0x0.
    if (nr.labelCount() > 0) {
      NodeLabel label = nr.getLabel();
      byte policy = label.getSizePolicy();
      double width =0d, height =0d;
      // Policy 4 takes the current content size as is; any other non-zero policy is measured anew.
      if (policy == 4) {
        width = label.getContentWidth();
        height = label.getContentHeight();
      }
      if (policy != 4 || flag != 0) {
        if (policy != 0) {
          boolean wrapping = label.isWrapping();
          boolean autoSize = label.isAutoSize();
          double tempWidth = label.getContentWidth();
          double tempHeight = label.getContentHeight();
          // measure with size policy 0, then restore the label's state
          label.setSizePolicy((byte) 0);

          label.calculateSize();
          width = label.getContentWidth();
          height = label.getContentHeight();
          label.setSizePolicy(policy);

          label.setContentSize(tempWidth, tempHeight);

          label.setAutoSize(autoSize);
          label.setWrapping(wrapping);
          if (flag != 0) {
            width = label.getContentWidth();
            height = label.getContentHeight();
          }
        } else {
          width = label.getContentWidth();
          height = label.getContentHeight();
        }
      }

      //determine the size of the painter's state label
      double minW = 0.0;
      double minH = 0.0;
      if (nr instanceof GroupNodeRealizer) {
        String shapeName = ((GroupNodeRealizer) nr).getConfiguration();
        GenericNodeRealizer.Painter factory = (GenericNodeRealizer.Painter) GenericNodeRealizer.getFactory()
                .getImplementation(shapeName, GenericNodeRealizer.Painter.class);
        if (factory instanceof StateLabelPainter) {
          NodeLabel label2 = ((StateLabelPainter) factory).getStateLabel(nr);
          if (label2 != null) {
            minW += label2.getWidth();
            minH += label2.getHeight();
          }
        }
      }

      // The state label sits beside the text, so widths add and heights take the larger. For
      // example, a 40x12 label and a 16x16 state label give 56x16.
      resultSize.setSize(width + minW, Math.max(height, minH));
    }
    return resultSize;
  }

  /**
   * Returns the content bounds enlarged by the node insets of the graphics object.
   */
  public Rectangle2D getNodeBounds(NodeRealizer realizer) {
    Rectangle2D bounds = getContentBounds(realizer);
    NodeInsets insets = getNodeInsets(realizer);
    // The insets expand outward. For example, bounds 0,0,50,20 with insets of 2 give -2,-2,54,24.
    if (bounds != null) {
      bounds.setFrame(
              bounds.getX() - insets.left,
              bounds.getY() - insets.top,
              bounds.getWidth() + insets.left + insets.right,
              bounds.getHeight() + insets.top + insets.bottom
      );
    }
    return bounds;
  }

  /**
   * Computes the content bounds of the node.
   * For a group node with children this is the union of the children's bounds.
   */
  public Rectangle2D getContentBounds(NodeRealizer nr) {
    int flag = CursorHandler.DISPLAY_OUTSETS_ON_DRAG;
    if (nr instanceof GroupNodeRealizer) {
      GroupNodeRealizer gnr = (GroupNodeRealizer) nr;
      NodeInsets insets = getNodeInsets(gnr);
      if (gnr.isCollapsed() || isLabelEmpty(gnr)) {
        // An empty rectangle offset by the insets, so getNodeBounds yields exactly the inset size
        // at the node position.
        return new Rectangle2D.Double(nr.getX() + insets.left, nr.getY() + insets.top, 0.0, 0.0);
      } else {
        // The negative size marks the rectangle as empty before the children are merged in.
        Rectangle2D.Double bounds = new Rectangle2D.Double(-1.0, -1.0, -1.0, -1.0);
        CursorHandler handler = this.getHandler(nr);
        if (handler!=null){
          Node n = gnr.getNode();
          GraphView gv = (GraphView) n.getGraph();
          if (handler.isGroupNode(n) && handler.getChildren(n).size()>0) {
            Cursor c = handler.getChildren(n);
            while(c.ok()){
              accumulateBounds(gv,c.node(),bounds);
              c.next();
              if (flag != 0) break;
            }
            return bounds;
          }
        }
        // Reached without a handler, or when the node is not a group with children: the frame
        // minus the insets.
        NodeInsets gap2 = getNodeInsets(gnr);
        return new Rectangle2D.Double(nr.getX() + gap2.left, nr.getY() + gap2.top,
                nr.getWidth() - gap2.left - gap2.right, nr.getHeight() - gap2.top - gap2.bottom);
      }
    } else {
      return new Rectangle2D.Double(nr.getX(), nr.getY(), nr.getWidth(), nr.getHeight());
    }
  }

  /**
   * Accumulates the bounds of the given node's realizer
   * into the given Rectangle2D.
   */
  protected void accumulateBounds(GraphView gv, Node n, Rectangle2D bounds) {
    NodeRealizer nr = gv.getNodeRealizer(n);
    nr.calcUnionRect(bounds);
  }

  /**
   * Returns the minimal insets of the realizer, enlarged on the side
   * where the first label is placed.
   * @return The insets including the label.
   */
  public NodeInsets getLabelInsets(NodeRealizer nr) {
    int flag = CursorHandler.DISPLAY_OUTSETS_ON_DRAG;
    if (nr instanceof GroupNodeRealizer) {
      GroupNodeRealizer gnr = (GroupNodeRealizer) nr;
      double topInset = 0.0;
      double bottomInset = 0.0;
      double leftInset = 0.0;
      double rightInset = 0.0;
      // Labelled blocks pick the side to enlarge: positions 102, 117 and 118 add height on top;
      // 101, 119 and 120 add height at the bottom; 115 adds width on the left; 116 adds width on
      // the right; any other position adds nothing. Size policies 2 and 3 suppress a height; 1 and
      // 3 suppress a width. With the flag at zero, at most one side grows.
      done: {
        if (gnr.labelCount() > 0) {
          NodeLabel label = gnr.getLabel();
          if (label.isVisible()) {
            rightSide: {
              leftSide: {
                switch (label.getPosition()) {
                  case 101:
                  case 119:
                  case 120:
                    break;
                  case 102:
                  case 117:
                  case 118:
                    if (label.getSizePolicy() != 2 && label.getSizePolicy() != 3) {
                      topInset = label.getHeight();
                      if (flag != 0) {
                        break;
                      }
                    }
                    break done;
                  case 115:
                    break leftSide;
                  case 116:
                    break rightSide;
                  default:
                    break done;
                }
                if (label.getSizePolicy() == 2 || label.getSizePolicy() == 3) {
                  break done;
                }
                bottomInset = label.getHeight();
                if (flag == 0) {
                  break done;
                }
              }
              if (label.getSizePolicy() == 1 || label.getSizePolicy() == 3) {
                break done;
              }
              leftInset = label.getWidth();
              if (flag == 0) {
                break done;
              }
            }
            if (label.getSizePolicy() != 1 && label.getSizePolicy() != 3) {
              rightInset = label.getWidth();
            }
          }
        }
      }
      NodeInsets res = gnr.getMinimalInsets();
      return new NodeInsets(res.top + topInset, res.left + leftInset, res.bottom + bottomInset, res.right + rightInset);
    }
    return new NodeInsets(0.0, 0.0, 0.0, 0.0);
  }

  /**
   * Returns the minimal insets of the realizer, enlarged on the side
   * where the first label is placed.
   * @return The insets including the label.
   */
  public NodeInsets getLabelPadding(NodeRealizer nr) {
    // Yields the same result as getLabelInsets for every realizer.
    int flag = CursorHandler.DISPLAY_OUTSETS_ON_DRAG;
    if (nr instanceof GroupNodeRealizer) {
      GroupNodeRealizer gnr = (GroupNodeRealizer) nr;
      double topInset = 0.0;
      double bottomInset = 0.0;
      double leftInset = 0.0;
      double rightInset = 0.0;
      done: {
        if (gnr.labelCount() > 0) {
          NodeLabel label = gnr.getLabel();
          if (label.isVisible()) {
            rightSide: {
              leftSide: {
                switch (label.getPosition()) {
                  case 101:
                  case 119:
                  case 120:
                    break;
                  case 102:
                  case 117:
                  case 118:
                    if (label.getSizePolicy() != 2 && label.getSizePolicy() != 3) {
                      topInset = label.getHeight();
                      if (flag != 0) {
                        break;
                      }
                    }
                    break done;
                  case 115:
                    break leftSide;
                  case 116:
                    break rightSide;
                  default:
                    break done;
                }
                if (label.getSizePolicy() == 2 || label.getSizePolicy() == 3) {
                  break done;
                }
                bottomInset = label.getHeight();
                if (flag == 0) {
                  break done;
                }
              }
              if (label.getSizePolicy() == 1 || label.getSizePolicy() == 3) {
                break done;
              }
              leftInset = label.getWidth();
              if (flag == 0) {
                break done;
              }
            }
            if (label.getSizePolicy() != 1 && label.getSizePolicy() != 3) {
              rightInset = label.getWidth();
            }
          }
        }
      }
      NodeInsets res = gnr.getMinimalInsets();
      return new NodeInsets(res.top + topInset, res.left + leftInset, res.bottom + bottomInset, res.right + rightInset);
    }
    return new NodeInsets(0.0, 0.0, 0.0, 0.0);
  }

  /**
   * Returns the <code>CursorHandler</code> for the graph of the given realizer's node.
   * @return <code>null</code> if the realizer is not bound to a node.
   */
  protected CursorHandler getHandler(NodeRealizer nr){
    Node node = nr.getNode();
    return node==null?null:CursorHandler.forGraph(node.getGraph());
  }

  /**
   * Recalculates the union rectangle of the realizer if autosizing is enabled
   * and the given label is the realizer's first label or the painter's state label.
   */
  public void resetBounds(NodeRealizer realizer, NodeLabel label) {
    if (getAutoSize()) {
      if (realizer instanceof GroupNodeRealizer) {
        String shapeName = ((GroupNodeRealizer) realizer).getConfiguration();
        GenericNodeRealizer.Painter factory = (GenericNodeRealizer.Painter) GenericNodeRealizer.getFactory()
                .getImplementation(shapeName, GenericNodeRealizer.Painter.class);
        NodeLabel label2 = null;
        if (factory instanceof StateLabelPainter) {
          label2 = ((StateLabelPainter) factory).getStateLabel(realizer);
        }
        // Only the first label or the painter's state label triggers a recalculation; changes to
        // other labels are ignored.
        if (label != realizer.getLabel() && (label2 == null || label != label2)) {
          return;
        }
        realizer.calcUnionRect(new Rectangle2D.Double());
        if (CursorHandler.DISPLAY_OUTSETS_ON_DRAG == 0) {
          return;
        }
      }
      // Non-group realizers are recalculated for any label.
      realizer.calcUnionRect(new Rectangle2D.Double());
    }
  }

  /**
   * Returns the minimum size of the node given the node insets
   * and, if autosizing is enabled, the label size.
   * @return a <code>Size</code> with minimum size constraints.
   */
  public Size getMinimumSize(NodeRealizer nr){
    NodeInsets insets = getNodeInsets(nr);
    double offsetX = insets.left + insets.right;
    double offsetY = insets.top + insets.bottom;

    Size minSize;
    if (getAutoSize()) {
      Dimension2D d = getLabelSize(nr);
      minSize = new Size(Math.max(offsetX, d.getWidth()), Math.max(offsetY, d.getHeight()));
      // With the flag at zero, the autosize result is returned before the collapse check, so
      // collapsed nodes still get the label size.
      if (CursorHandler.DISPLAY_OUTSETS_ON_DRAG == 0) {
        return minSize;
      }
    }
    // Collapsed nodes without autosizing get 1x1 regardless of their insets.
    if (nr instanceof GroupNodeRealizer && ((GroupNodeRealizer) nr).isCollapsed()){
      return new Size(1.0, 1.0);
    }
    minSize = new Size(offsetX, offsetY);
    return minSize;
  }

  public Size getMaximumSize(NodeRealizer nr){
    // An effectively unbounded maximum; the int is widened to double.
    return new Size(Integer.MAX_VALUE,Integer.MAX_VALUE);
  }

  /**
   * Resolves the base bounds of the given node realizer from its
   * graphics object.
   * @param realizer The realizer for which to resolve the
   * base bounds.
   * @return The bounds of the graphics object or, if there is none,
   * the union rectangle of the realizer.
   */
  private Rectangle2D getBaseBounds(NodeRealizer realizer) {
    GraphicsObject graphicsObject = realizer.getGraphicsObject();
    if (graphicsObject == null) {
      // The rectangle starts empty at the origin, with a negative size, before the realizer's
      // union is merged in.
      Rectangle2D.Double bounds = new Rectangle2D.Double(0.0, 0.0, -1.0, -1.0);
      realizer.calcUnionRect(bounds);
      return bounds;
    } else {
      return graphicsObject.getBounds();
    }
  }

  /**
   * Resolves the insets of the given realizer's graphics object.
   * @param realizer The realizer for which to resolve the
   * base node insets.
   * @return The insets of the graphics object or empty insets
   * if there is none.
   */
  private NodeInsets getNodeInsets(NodeRealizer realizer) {
    GraphicsObject graphicsObject = realizer.getGraphicsObject();
    if (graphicsObject == null) {
      // Without a graphics object, every inset is zero.
      return new NodeInsets(0.0, 0.0, 0.0, 0.0);
    } else {
      return graphicsObject.getInsets();
    }
  }

  /**
   * Returns the minimum size given by the realizer's layout.
   * @param realizer The realizer for which to resolve a minimum
   * size from the layout instance.
   * @return The minimum size of the layout, or <code>null</code>
   * if the realizer has no layout.
   */
  private Size getConstraintSize(NodeRealizer realizer) {
    NodeLayout layout = realizer.getNodeLayout();
    if (layout == null) {
      return null;
    } else {
      return layout.getMinimumSize();
    }
  }
}
