/*
 * Tracks a drag of an edge label and snaps the label to targets found through the stored uc
 * instance. The method d records the press point, the label's path, its ff() anchor and its
 * starting target. The method b handles later events: it builds a DragContext from that state and
 * the pointer offset, looks for a SnapTarget, and passes the chosen target to label.b. The methods
 * c and b() both clear the per-drag fields through reset. PreviewPath draws a guide line and X
 * markers for the candidates, so d must run before b, because DragContext reads path, anchor and
 * origin from the fields it sets.
 */
package y.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import y.b.i;
import y.j.g;
import y.j.h;
import y.j.m;
import y.j.n;

/**
 * Handles the dragging of edge labels, snapping them to candidate positions.
 */
class fg implements xf._e {
  private uc view;
  private ic handle;
  private m path;
  /**
   * The label's target when the drag began; it stays fixed for the whole drag and is the reference
   * both snap searches start from.
   */
  private uc._b originalTarget;
  /**
   * The target last passed to the label; each DragContext starts from it.
   */
  private uc._b currentTarget;
  private n anchor;
  /**
   * The press position; DragContext subtracts it from each event position to get the drag offset.
   */
  private double originX;
  private double originY;

  fg(uc edgePathView) {
    this.view = edgePathView;
  }

  public void d(xf._b event) {
    originX = event.d();
    originY = event.b();
    EdgeLabel label = (EdgeLabel)event.f();

    path = label.y();
    // Each move places a new m built from this path at this anchor plus the pointer offset.
    anchor = path.ff();
    Object lt = label.zb();
    // A zb() value that is not a uc._b falls back to view.b().
    if (!(lt instanceof uc._b)) {
      lt = view.b();
    }
    originalTarget = (uc._b)lt;
    currentTarget = originalTarget;
    xf dragEvent = event.g();
    // A handle is kept only when dragEvent.yc() holds; it is primed with the drag event's i and
    // the press point.
    if (dragEvent.yc()) {
      handle = dragEvent.bd();
      handle.b(dragEvent.i);
      handle.b(new n(originX, originY), (EdgeLabel)event.f());
      if (!NodeRealizer.j)
        return;
    }
    handle = null;
  }

  public void b(xf._b event) {
    boolean isTGR = NodeRealizer.j;
    DragContext ctx = new DragContext(this, event);
    if (event.c()) {
      // Edges for which isSingleSegmentEdge holds can only snap to the port anchor, while other
      // edges search the candidate positions.
      SnapTarget target = isSingleSegmentEdge(((EdgeLabel)event.f()).ee()) ? findPortTarget(ctx) : findBestTarget(ctx);
      y.b.db targets = new y.b.db();
      // With no snap target, the context target is recomputed by rerouteTarget and the list stays
      // empty.
      if (target == null) {
        ctx.rerouteTarget();
        if (isTGR) {
          targets.add(target);
          ctx.currentTarget = target.getTarget();
        }
      } else {
        targets.add(target);
        ctx.currentTarget = target.getTarget();
      }

      n newAnchor = ctx.computeAnchor(targets);
      m nhp = ctx.computeRoute();
      double handleSize = ctx.getHandleSize();
      // The tolerance shrinks as the handle grows: a size of 4 gives 0.025, and any size below 1
      // gives 0.1, which also avoids dividing by zero.
      double maxdist = (handleSize < 1 ? 0.1 : 0.1 / handleSize);
      // If n.e of the route's ff() point and the new anchor is at most maxdist, the context target
      // is accepted unchanged.
      if (!(n.e(nhp.ff(), newAnchor) > maxdist)) {
        currentTarget = ctx.currentTarget;
        ctx.label.b(currentTarget);
        return;
      }
      EdgeRealizer aser = ctx.label.le();
      // Otherwise the path is moved to the new anchor, and view.c picks the target for that path
      // and the edge's two end realizers.
      ctx.path.i(newAnchor);
      ctx.currentTarget = (uc._b)ctx.view.c(ctx.path, aser, aser.xd(), aser.qc());
      if (!isTGR) {
        currentTarget = ctx.currentTarget;
        ctx.label.b(currentTarget);
        return;
      }
    }
    // Reached when event.c() is false: the handle gets k() if one exists, and the target is
    // recomputed by rerouteTarget.
    ic dragHandle = handle;
    if (dragHandle != null) {
      dragHandle.k();
    }
    ctx.rerouteTarget();
    currentTarget = ctx.currentTarget;
    ctx.label.b(currentTarget);
  }

  private boolean isSingleSegmentEdge(i edge) {
    EdgeRealizer er = ((kd)edge.cb()).z(edge);
    // Requires both edge.z() and an mc() of exactly 1 on the realizer obtained from the edge's kd.
    return (edge.z() && er.mc() == 1);
  }

  public void c(xf._b event) {
    reset();
  }

  public void b() {
    reset();
  }

  /**
   * The fields are cleared both when the drag ends and when it is cancelled; the view, the anchor
   * and origin are left as they are.
   */
  private void reset() {
    handle = null;
    path = null;
    originalTarget = null;
    currentTarget = null;
  }

  private SnapTarget findPortTarget(DragContext ctx) {

    double maxdist = ctx.getRatio();
    uc oview = ctx.view;
    m subject = ctx.path;
    EdgeLabel label = ctx.label;
    EdgeRealizer realizer = label.le();

    // The candidate target is computed against originalTarget, not the current one, so every move
    // is measured from the start of the drag.
    uc._b nt = oview.b(subject, realizer, originalTarget, (byte)0);
    n anchor = realizer.ee().b();
    double dist = n.e(subject.ff(), anchor);
    // The target is kept only when n.e of the moved path's ff() point and the realizer's ee()
    // point is below getRatio().
    if (dist < maxdist) {
      // This preview has no guide line, only one marker at the anchor.
      PreviewPath preview = new PreviewPath();
      preview.addPoint(anchor);
      preview.setHandle(ctx.handle);
      return new SnapTarget(nt, anchor, preview);
    } else
      return null;

  }


  private SnapTarget findBestTarget(DragContext ctx) {
    boolean isTGR = NodeRealizer.j;
    double maxdist = ctx.getRatio();
    uc oview = ctx.view;
    uc._b originalTarget = ctx.originalTarget;
    m subject = ctx.path;
    EdgeLabel label = ctx.label;
    EdgeRealizer realizer = label.le();

    NodeRealizer srcNR = realizer.xd();
    NodeRealizer tgtNR = realizer.qc();

    uc._b nt = oview.b(subject, realizer, originalTarget, (byte)0);

    // The anchor is the ff() point of the route that view.b computes for the path's af() and nt.
    n anchor = oview.b(subject.af(), realizer, srcNR, tgtNR, nt).ff();

    h ni = nt.g();
    PreviewPath preview = null;
    // Only when nt.g() yields an h do its ee() and be() points define a guide line; without it
    // there is no preview, so the loop below accepts no candidate.
    if (ni != null) {
      n p1 = ni.ee();
      n p2 = ni.be();
      preview = new PreviewPath(p1.b(), p1.c(), p2.b(), p2.c());
      preview.setHandle(ctx.handle);
    }
    if (n.e(subject.ff(), anchor) < maxdist) {
      y.h.hd placement = new y.h.hd();
      placement.b(nt);
      placement.d(oview);
      placement.f(subject);
      placement.d(label.xd());
      y.b.db candidates = oview.b(placement, realizer, srcNR, tgtNR);
      y.h.bc best = null;
      // A candidate must lie closer than half of maxdist, and each closer one replaces best;
      // because the comparison is strict, ties keep the earlier candidate.
      double mindist = maxdist * 0.5;
      search:
      {
        if (candidates != null && !candidates.isEmpty()) {
          // isSameBend adds this to negative indices, so with ic() at 3, index -1 becomes 3.
          int sideCount = realizer.ic() + 1;
          y.b.h it = candidates.cf();
          do {
            if (!it.d()) {
              break;
            }
            y.h.bc candidate = (y.h.bc)it.e();
            n bend = candidate.kd().ff();
            if (isTGR) {
              break search;
            }
            // Only candidates whose target matches nt are marked and compared; a marker is added
            // even when the candidate does not win.
            if (preview != null && isSameBend(nt, candidate.sd(), sideCount)) {
              preview.addPoint(bend);
              double ndist = n.e(bend, anchor);
              if (ndist < mindist) {
                best = candidate;
                mindist = ndist;
              }
            }
            it.c();
          } while (!isTGR);
        }
        if (best != null)
          return new SnapTarget((uc._b)best.sd(), best.kd().ff(), preview);
      }
      // If no candidate matched, the snap goes to nt and the route anchor, still with the preview.
      return new SnapTarget(nt, anchor, preview);
    }
    // A null here makes b fall back to rerouteTarget.
    return null;
  }

  /**
   * Tests whether two targets have the same index, where negative indices are
   * shifted by the given count, and the same d() value.
   * @param t1 the first target
   * @param t2 the second target
   * @param va the count added to negative indices
   * @return whether both targets match
   */
  private static boolean isSameBend(Object t1, Object t2, int va) {
    int t1ANCHOR = ((uc._b)t1).f();
    t1ANCHOR = t1ANCHOR < 0 ? t1ANCHOR + va : t1ANCHOR;
    int t2ANCHOR = ((uc._b)t2).f();
    t2ANCHOR = t2ANCHOR < 0 ? t2ANCHOR + va : t2ANCHOR;
    return ((t1ANCHOR == t2ANCHOR) && (((uc._b)t1).d() == ((uc._b)t2).d()));
  }

  private static class SnapTarget extends qf {
    private final uc._b t;
    private final n p;

    SnapTarget(uc._b t, n p, PreviewPath preview) {
      super(1.0, preview);
      this.t= t;
      this.p = p;
    }

    // always snaps to the target point
    public byte b(n hpoint, Point2D.Double l, byte h) {
      // The fixed point is written into l whatever hpoint and h are.
      l.x = p.b();
      l.y = p.c();
      return 3;
    }

    public boolean b(n l, n h, byte b) {
      // The match is exact, with no tolerance, against the h fields b and e.
      return (h.b == p.b()) && (h.e == p.c());
    }

    uc._b getTarget() {
      return t;
    }
  }

  private static class PreviewPath implements zc {
    private static final double EXTENSION = 10.0;
    private static final double HEAD_LENGTH = 6.0;
    private final double startX;
    private final double startY;
    private final double endX;
    private final double endY;
    private ic handle;
    private boolean hasEnds;
    private final List points;

    PreviewPath(double startX, double startY, double endX, double endY) {
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.points = new ArrayList(3);
      hasEnds = true;
    }

    PreviewPath() {
      this.startX = 0;
      this.startY = 0;
      this.endX = 0;
      this.endY = 0;
      this.points = new ArrayList(1);
      hasEnds = false;
    }

    /**
     * The caller's colour and stroke are put back after drawing with a default BasicStroke.
     */
    public void b(final Graphics2D g) {
      Color c = g.getColor();
      Stroke s = g.getStroke();
      g.setColor(getPreviewColor());
      g.setStroke(new BasicStroke());

      emitSegments(
              new LineVisitor() {
                public void visit(Line2D l) {
                  g.draw(l);
                }
              }
      );
      g.setColor(c);
      g.setStroke(s);
    }

    public Rectangle getBounds() {
      // A negative width and height mark the box as empty; the first segment sets it from its own
      // diagonal, and later segments widen it by their end points.
      final Rectangle2D.Double box = new Rectangle2D.Double(0, 0, -1, -1);
      emitSegments(
              new LineVisitor() {
                public void visit(Line2D l) {
                  if (box.getWidth() < 0 || box.getHeight() < 0) {
                    box.setFrameFromDiagonal(l.getX1(), l.getY1(), l.getX2(), l.getY2());
                    if (!NodeRealizer.j) {
                      return;
                    }
                  }
                  box.add(l.getX1(), l.getY1());
                  box.add(l.getX2(), l.getY2());
                }
              }
      );

      // pad non-empty bounds by 2 on each side
      if (box.getWidth() >= 0 && box.getHeight() >= 0) {
        box.setFrame(box.getX() - 2, box.getY() - 2, box.getWidth() + 4, box.getHeight() + 4);
      }

      // If no segment was emitted the padding was skipped; getBounds rounds outward to whole
      // pixels.
      return box.getBounds();
    }

    void addPoint(n point) {
      points.add(point);
    }

    void setHandle(ic handle) {
      this.handle = handle;
    }

    Color getPreviewColor() {
      // Without a handle the preview is light grey; otherwise it takes the handle's m() colour.
      if (handle == null) {
        return Color.LIGHT_GRAY;
      } else {
        return handle.m();
      }
    }

    // Emits the extended start-to-end line, if any, and an X marker at each point.
    void emitSegments(LineVisitor visitor) {
      final Line2D.Double l = new Line2D.Double();
      g dir;
      if (hasEnds) {
        // The guide line passes through the start and end points and extends past each by
        // EXTENSION times dir's components after dir.d().
        dir = new g(endX - startX, endY - startY);
        dir.d();
        double dex = EXTENSION * dir.b();
        double dey = EXTENSION * dir.c();
        l.setLine(startX - dex, startY - dey, endX + dex, endY + dey);
        visitor.visit(l);
        if (NodeRealizer.j) {
          dir = new g(0, -1);
        }
      } else {
        // Without ends, the markers use the fixed direction (0, -1).
        dir = new g(0, -1);
      }
      final double x = dir.b();
      final double y = dir.c();
      if (!points.isEmpty()) {
        Iterator it = points.iterator();
        do {
          if (!it.hasNext()) {
            return;
          }
          n p = (n)it.next();
          // With dir (0, -1), the corners are a(px-3, py+3), u(px+3, py-3), v(px-3, py-3) and
          // w(px+3, py+3), so the two lines form an X 6 units wide centred on the point.
          double ax = p.b() - 3 * (x - y);
          double ay = p.c() - 3 * (x + y);
          double vx = ax + x * HEAD_LENGTH;
          double vy = ay + y * HEAD_LENGTH;
          double ux = ax + x * HEAD_LENGTH - y * HEAD_LENGTH;
          double uy = ay + y * HEAD_LENGTH + x * HEAD_LENGTH;
          double wx = ax - y * HEAD_LENGTH;
          double wy = ay + x * HEAD_LENGTH;
          l.setLine(ax, ay, ux, uy);
          visitor.visit(l);
          l.setLine(vx, vy, wx, wy);
          visitor.visit(l);
        } while (!NodeRealizer.j);
      }
    }

    interface LineVisitor {
      void visit(Line2D l);
    }
  }

  private static final class DragContext {
    final EdgeLabel label;
    final uc view;
    final uc._b originalTarget;
    final ic handle;
    uc._b currentTarget;
    m path;

    DragContext(fg dragHandler, xf._b event) {

      // The pointer's offset from the press point that d recorded.
      double oX = event.d() - dragHandler.originX;
      double oY = event.b() - dragHandler.originY;
      n anchor = dragHandler.anchor;

      this.label = (EdgeLabel)event.f();
      this.view = dragHandler.view;
      this.currentTarget = dragHandler.currentTarget;
      this.originalTarget = dragHandler.originalTarget;
      this.handle = dragHandler.handle;

      this.path = new m(dragHandler.path);
      // When view.eb() holds, the path gets o(2π minus originalTarget.c()) before it is moved.
      if (view.eb()) {
        this.path.o(2 * Math.PI - originalTarget.c());
      }
      this.path.e(anchor.b() + oX,
              anchor.c() + oY);
    }

    m computeRoute() {
      EdgeRealizer realizer = label.le();
      return view.b(path.af(), realizer, realizer.xd(), realizer.qc(), currentTarget);
    }

    n computeAnchor(y.b.db target) {
      return handle.c(target, path.ff());
    }

    double getRatio() {
      // Both snap searches use this quotient of handle.h() and the handle size as their maximum
      // n.e value.
      return handle.h() / getHandleSize();
    }

    void rerouteTarget() {
      // Recomputes the target from the moved path and the previous current target.
      currentTarget = view.b(path, label.le(), currentTarget, (byte)2);
    }


    double getHandleSize() {
      return handle.e().kd();
    }
  }
}
