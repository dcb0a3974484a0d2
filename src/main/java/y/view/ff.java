/*
 * Paints an edge through a chain of protected hooks that subclasses can override. The entry point
 * c copies the graphics context and transforms the path once. It then runs outline, line, body,
 * extras and end caps in that order on the copy, and disposes the copy afterwards. Paint and
 * stroke hooks read their values from the realizer or from EdgeRealizer's static defaults, and
 * paintHighlight and paintFill set them on the graphics before drawPath runs. The entry point b is
 * a lighter variant that draws with the selection stroke and, on its normal path, restores the
 * caller's paint and stroke before painting the body.
 */
package y.view;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import y.b.m;

/**
 * Painting algorithm for edges, used as a {@link GenericEdgeRealizer._i}.
 */
public class ff implements GenericEdgeRealizer._i{

  // Returns the path to paint; it is transformed by le.b when er.bd() is set.
  protected GeneralPath transformPath(EdgeRealizer er, yb path, GeneralPath gp, ye transformer, boolean labelRendering) {
    // Only er.bd() decides the result; the bend list, transformer and label flag are not used here
    // but are passed so overrides can use them.
    return er.bd() ? le.b(gp) : gp;
  }

  protected Paint getFillPaint (EdgeRealizer er, boolean labelRendering) {
    return er.ld();
  }

  protected Paint getDefaultPaint(EdgeRealizer er, boolean labelRendering) {
    return EdgeRealizer.gd();
  }

  protected Stroke getLineStroke (EdgeRealizer er, boolean labelRendering) {
    return er.pd();
  }

  protected Stroke getDefaultStroke(EdgeRealizer er, boolean labelRendering) {
    return EdgeRealizer.xc();
  }

  protected Stroke getSelectionStroke(EdgeRealizer er, boolean labelRendering) {
    return yd.k;
  }
  
  // Configures the graphics for the highlight outline; returns whether it should be drawn.
  protected boolean paintHighlight(EdgeRealizer er, Graphics2D g, boolean labelRendering) {
    // In the default implementation this is the static EdgeRealizer.gd(), so a null there turns
    // the highlight off for every edge.
    Paint p = getDefaultPaint(er, labelRendering);

    if (p == null) {
      return false;
    }
    // Only label rendering draws a highlight; otherwise the graphics are left unchanged and false
    // is returned at the end.
    if (labelRendering) {
      Stroke stroke = getLineStroke(er, true);
      Stroke defstroke = getDefaultStroke(er, labelRendering);

      if (stroke instanceof BasicStroke && defstroke instanceof BasicStroke) {
        // The width difference is truncated to int before the test, so a line slightly thinner
        // than the default still passes: widths 1.5 and 2.0 give (int) -0.5 = 0, which selects the
        // widened stroke.
        if ((int) (((BasicStroke) stroke).getLineWidth() - ((BasicStroke) defstroke).getLineWidth()) >= 0) {
          // Widens the edge's own line by 4, 2 on each side; paintOutline draws the normal line
          // over it afterwards, so only the margin stays visible.
          g.setStroke(new BasicStroke(((BasicStroke) stroke).getLineWidth() + 4, BasicStroke.CAP_SQUARE,  BasicStroke.JOIN_BEVEL));
          if (!NodeRealizer.j) {
            g.setPaint(p);
            return true;
          }
        }
        // Reached when the line is at least one unit thinner than the default, so the default
        // stroke is used instead of a widened one.
        g.setStroke(defstroke);
        if (NodeRealizer.j) {
          g.setStroke(defstroke);
        }
      }
      else {
        // A stroke that is not a BasicStroke has no readable width, so the default stroke is used
        // unchanged.
        g.setStroke(defstroke);
      }
      g.setPaint(p);
      return true;
    }

    return false;
  }

  // Configures the graphics for the edge line; returns whether it should be drawn.
  protected boolean paintFill (EdgeRealizer er, Graphics2D g, boolean labelRendering) {
    Paint p = getFillPaint (er, labelRendering);

    // A null fill paint means no line is drawn, and the stroke is left untouched as well.
    if (p != null) {
      g.setStroke(getLineStroke (er, labelRendering));
      g.setPaint (p);
      return true;
    }

    return false;
  }

  protected boolean shouldPaintShadow (EdgeRealizer er, Graphics2D g, boolean labelRendering) {
    // Because this returns false, paintLine draws nothing unless an override changes it.
    return false;
  }

  // Paints the edge path, its body and its end decorations on a copy of the graphics context.
  public void c (final EdgeRealizer er, final yb path, final GeneralPath gp, final Graphics2D g, final boolean labelRendering) {
    final ye transformer = ac.b (er, g);
    // The hooks draw on a copy, so the stroke and paint they set do not reach the caller's
    // graphics; the finally block disposes the copy even if a hook throws.
    final Graphics2D layerGraphics = (Graphics2D) g.create();

    try {
      // The path is transformed once and shared by every later step, so all of them draw the same
      // geometry.
      final GeneralPath workingGp = transformPath (er, path, gp, transformer, labelRendering);
      paintOutline (er, path, workingGp, layerGraphics, labelRendering);
      paintLine (er, path, workingGp, layerGraphics, labelRendering);
      // With false, the body is skipped only when the og.bb hint equals og.i.
      if (matchesRenderingHint(layerGraphics, false)) {
        paintBody (er, layerGraphics, labelRendering);
      }
      paintEdgeExtras (er, path, workingGp, layerGraphics, labelRendering);
      paintEndCaps (er, path, workingGp, layerGraphics, labelRendering);
    } finally {
      layerGraphics.dispose();
    }
  }

  protected void paintOutline (EdgeRealizer er, yb path, GeneralPath gp, Graphics2D layerGraphics, boolean labelRendering) {
    // The highlight comes first so the fill line lands on top of it; its drawPath call always
    // passes true as the flag.
    if (paintHighlight(er, layerGraphics, labelRendering)) {
      drawPath(er, layerGraphics, gp, true);
    }

    if (paintFill (er, layerGraphics, labelRendering)) {
      drawPath(er, layerGraphics, gp, false);
      // The border is painted only when a fill line was drawn.
      paintBorder (er, path, gp, layerGraphics);
    }
  }

  protected void paintLine (EdgeRealizer er, yb path, GeneralPath gp, Graphics2D layerGraphics, boolean labelRendering) {
    if (shouldPaintShadow (er, layerGraphics, labelRendering)) {
      drawPath(er, layerGraphics, gp, labelRendering);
    }
  }

  protected void drawPath (EdgeRealizer er, Graphics2D layerGraphics, GeneralPath gp, boolean labelRendering) {
    layerGraphics.draw (gp);
  }

  protected void paintBody (EdgeRealizer er, Graphics2D g, boolean labelRendering) {
    er.l(g);
  }
  
  protected void paintEdgeExtras (EdgeRealizer er, yb path, GeneralPath gp, Graphics2D layerGraphics, boolean labelRendering) {
    er.m(layerGraphics);
  }

  protected void paintMarkers (EdgeRealizer er, yb path, GeneralPath gp, Graphics2D layerGraphics) {
    er.o(layerGraphics);
  }

  protected void paintEndCaps (EdgeRealizer er, yb path, GeneralPath gp, Graphics2D layerGraphics, boolean labelRendering) {
    // Markers appear only under label rendering, while er.r runs in both cases.
    if (labelRendering) {
      paintMarkers (er, path, gp, layerGraphics);
    }
    er.r(layerGraphics);
  }

  protected void paintBorder (EdgeRealizer er, yb path, GeneralPath gp, Graphics2D layerGraphics) {
    er.q(layerGraphics);
  }

  // Simplified painting: straight lines between the bends, or the path extended to both end points.
  public void b (EdgeRealizer er, yb path, GeneralPath gp, Graphics2D g, boolean labelRendering) {
    // Saved so the paint and stroke set below can be put back before the body is painted.
    final Paint originalPaint = g.getPaint();
    final Stroke originalStroke = g.getStroke();

    // Label rendering uses the default paint and normal rendering uses the fill paint; a null
    // paint ends the method before anything is drawn.
    if (labelRendering) {
      Paint selp = getDefaultPaint(er, labelRendering);
      if (selp == null) {
        return;
      }

      g.setPaint(selp);
      if (NodeRealizer.j) {
        return;
      }
    }
    else {
      Paint p = getFillPaint (er, labelRendering);

      if (p == null) {
        return;
      }

      g.setPaint(p);
      if (NodeRealizer.j) {
        return;
      }
    }

    g.setStroke(getSelectionStroke(er, labelRendering));
    // When og.b(g) holds, the edge becomes straight segments from the source point through each
    // bend to the target point, with coordinates truncated to int; two bends give three lines.
    if (og.b(g)) {
      NodeRealizer src = er.xd();
      double sx = er.oc ().b ( src );
      double sy = er.oc ().c ( src );
      paintBends:
      {
        for ( m his = path.mf (); his != null; his = his.d () ) {
          cf hi = (cf)his.b ();
          double tx = hi.c ();
          double ty = hi.g ();
          g.drawLine ( (int) sx, (int) sy, (int) tx, (int) ty );
          sx = tx;
          sy = ty;
          if (NodeRealizer.j) {
            break paintBends;
          }
        }
        NodeRealizer tgt = er.qc ();
        double tx2 = er.wc ().b ( tgt );
        double ty2 = er.wc ().c ( tgt );
        // The last segment runs from the last bend to the er.wc() point, or from the source point
        // when there are no bends.
        g.drawLine ( (int) sx, (int) sy, (int) tx2, (int) ty2 );
      }
    }
    else {
      // Otherwise the path is extended at each end whose er.jd() or er.od() value differs from
      // hb.cb: it starts at er.zc() and ends with a line to er.td().
      boolean sh = er.jd () != hb.cb;
      boolean th = er.od () != hb.cb;
      if ( sh || th ) {
        GeneralPath dpath = new GeneralPath(gp.getWindingRule ());
        if ( sh ) {
          Point2D pd = er.zc();
          dpath.moveTo ((float)pd.getX (), (float)pd.getY());
        }
        // With connect set to sh, GeneralPath.append turns gp's first moveTo into a line from
        // er.zc(); without a start extension, gp's own moveTo starts the path.
        dpath.append ( gp, sh );
        if ( th ) {
          Point2D pd2 = er.td ();
          dpath.lineTo ((float) pd2.getX (), (float) pd2.getY () );
        }
        g.draw ( dpath );

        if (NodeRealizer.j) {
          g.draw ( gp );
        }
      }
      else {
        g.draw(gp);
      }
    }

    g.setStroke(originalStroke);
    g.setPaint (originalPaint);

    // The test is the reverse of the one in c: here the body is painted only when the hint equals
    // og.y.
    if (matchesRenderingHint(g, true)) {
      paintBody (er, g, labelRendering);
    }
  }

  // Checks the og.bb rendering hint: equal to og.y when optimizingSelection, otherwise not og.i.
  static boolean matchesRenderingHint (Graphics2D g, boolean optimizingSelection) {
    // An unset hint yields null, which equals neither constant, so c paints the body and b does
    // not.
    Object value = g.getRenderingHint(og.bb);
    
    if (optimizingSelection) {
      return og.y.equals(value);
    } else {
      return !og.i.equals(value);
    }
  }
}
