/*
 * Gives each thread its own set of reusable transforms, points, rectangles, shapes, buffers and
 * Swing components, so rendering and editing code can avoid allocating temporaries.
 */
package graph.view;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Stores thread-specific scratch variables and buffers
* for use in rendering and editing.
*/

class ScratchPad {
  /**
   * initialValue runs on a thread's first get, so each thread builds its pad lazily on first use
   * and receives the same one afterwards.
   */
  static final ThreadLocal instances = new ThreadLocal() {
           public Object initialValue() {
             return new ScratchPad();
           } };

  public final AffineTransform transform      = new AffineTransform();
  public final float[]         matrix         = new float[6];
  public final JEditorPane editorPane = new JEditorPane("text/html", "");

  public final JLabel label                   = new RendererLabel();
  public final JPanel panel                   = new JPanel();
  public final Point2D.Double point1          = new Point2D.Double();
  public final Point2D.Double point2          = new Point2D.Double();
  public final Point2D.Double point3          = new Point2D.Double();
  public final Rectangle2D.Double rect1       = new Rectangle2D.Double();
  public final Rectangle2D.Double rect2       = new Rectangle2D.Double();
  public final Line2D.Double line             = new Line2D.Double();
  public final Ellipse2D.Double ellipse       = new Ellipse2D.Double();
  public final double[]        coords         = new double[2];

  public final ScratchBuffer bufferA       = new ScratchBuffer();
  public final ScratchBuffer bufferB       = new ScratchBuffer();

  /**
   * Returns the calling thread's pad. Its fields are shared by all code on that thread, so a value
   * placed in one is overwritten by the next user and must not be held across calls that may also
   * use it.
   */
  public static ScratchPad current() {
    return (ScratchPad) instances.get();
  }
}
