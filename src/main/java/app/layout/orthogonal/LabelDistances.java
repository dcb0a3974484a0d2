/*
 * Computes geometric distances between label boxes, rectangles, segments and points. An oriented
 * rectangle whose up vector is exactly one of the four axis directions is turned into a plain
 * Offset rectangle and measured with axis-aligned formulas. Other orientations are measured edge
 * by edge through their corners. Most distances reduce to pointSegmentDistance, and overlapping or
 * containing inputs return 0 early.
 */
package app.layout.orthogonal;

import y.geom.LineSegment;
import y.geom.Offset;
import y.geom.OrientedRectangle;
import y.geom.Point2D2;

final class LabelDistances {

  private LabelDistances() {
  }

  private static boolean isAxisAligned(OrientedRectangle modelBox) {
    // Values are compared exactly, so an up vector off by rounding counts as rotated and takes the
    // corner-based path.
    return modelBox.getUpX() == 0.0D && modelBox.getUpY() == -1D || modelBox.getUpX() == 0.0D && modelBox.getUpY() == 1.0D
        || modelBox.getUpX() == -1D && modelBox.getUpY() == 0.0D || modelBox.getUpX() == 1.0D && modelBox.getUpY() == 0.0D;
  }

  /**
   * Returns the axis-aligned bounds, swapping width and height for the two sideways up vectors,
   * and returns null for any other up vector. Example: anchor (10, 50), size 30 by 20 and up (0,
   * -1) give x 10, y 30, width 30, height 20, since the anchor is the lower left corner of an
   * upright box.
   */
  private static Offset sideRectOf(OrientedRectangle modelBox) {
    int lab = LabelConfig.guard;
    double x = 0.0D;
    double y = 0.0D;
    double w = 0.0D;
    double h = 0.0D;
    if (modelBox.getUpX() == 0.0D && modelBox.getUpY() == -1D) {
      x = modelBox.getAnchorX();
      y = modelBox.getAnchorY() - modelBox.getHeight();
      w = modelBox.getWidth();
      h = modelBox.getHeight();
      if (lab == 0)
        return new Offset(x, y, w, h);
    }
    if (modelBox.getUpX() == 0.0D && modelBox.getUpY() == 1.0D) {
      x = modelBox.getAnchorX() - modelBox.getWidth();
      y = modelBox.getAnchorY();
      w = modelBox.getWidth();
      h = modelBox.getHeight();
      if (lab == 0)
        return new Offset(x, y, w, h);
    }
    if (modelBox.getUpX() == 1.0D && modelBox.getUpY() == 0.0D) {
      x = modelBox.getAnchorX();
      y = modelBox.getAnchorY();
      w = modelBox.getHeight();
      h = modelBox.getWidth();
      if (lab == 0)
        return new Offset(x, y, w, h);
    }
    if (modelBox.getUpX() == -1D && modelBox.getUpY() == 0.0D) {
      x = modelBox.getAnchorX() - modelBox.getHeight();
      y = modelBox.getAnchorY() - modelBox.getWidth();
      w = modelBox.getHeight();
      h = modelBox.getWidth();
    } else {
      return null;
    }
    return new Offset(x, y, w, h);
  }

  /**
   * Axis-aligned boxes use the exact rectangle gap. Rotated ones report 0 when they overlap within
   * 0.001, and otherwise the closest pair of edges.
   */
  static double distanceRectToModel(Offset labelBox, OrientedRectangle modelBox) {
    if (isAxisAligned(modelBox)) {
      Offset side1Rect = sideRectOf(modelBox);
      return distanceRectToRect(labelBox, side1Rect);
    }
    if (OrientedRectangle.intersects(modelBox, labelBox, 0.001D))
      return 0.0D;
    else
      return distanceRectToPolygon(labelBox, OrientedRectangle.corners(modelBox));
  }

  /**
   * Each axisGap call measures the gap between the projections of the two boxes on one axis, 0
   * where they overlap, and the result is the Euclidean length of both gaps. Example: x ranges 0
   * to 10 and 13 to 20 with y ranges 0 to 10 and 14 to 20 give gaps 3 and 4, so the distance is 5.
   */
  static double distanceRectToRect(Offset box1, Offset box2) {
    if (Offset.intersects(box1, box2))
      return 0.0D;
    double diffX = axisGap(box1, box2, false);
    double diffY = axisGap(box1, box2, true);
    return Math.sqrt(diffX * diffX + diffY * diffY);
  }

  static double distanceModelToSegment(OrientedRectangle modelBox, LineSegment segment) {
    // Corners are taken in order and the last edge closes back to the first corner, so all four
    // sides are checked.
    Point2D2 vertices[] = OrientedRectangle.corners(modelBox);
    double dSeg1 = distanceSegmentToSegment(new LineSegment(vertices[0], vertices[1]), segment);
    double dSeg2 = distanceSegmentToSegment(new LineSegment(vertices[1], vertices[2]), segment);
    double dSeg3 = distanceSegmentToSegment(new LineSegment(vertices[2], vertices[3]), segment);
    double dSeg4 = distanceSegmentToSegment(new LineSegment(vertices[3], vertices[0]), segment);
    return Math.min(Math.min(Math.min(dSeg1, dSeg2), dSeg3), dSeg4);
  }

  private static double axisGap(Offset tbox, Offset fbox, boolean vertical) {
    double t1 = vertical ? tbox.getX() : tbox.getY();
    double t2 = vertical ? tbox.getX() + tbox.getWidth() : tbox.getY() + tbox.getHeight();
    double f1 = vertical ? fbox.getX() : fbox.getY();
    double f2 = vertical ? fbox.getX() + fbox.getWidth() : fbox.getY() + fbox.getHeight();
    return intervalGap(t1, t2, f1, f2);
  }

  /**
   * The sign depends on which interval comes first, but callers only square the result.
   */
  private static double intervalGap(double t1, double t2, double f1, double f2) {
    if (f2 < t1)
      return f2 - t1;
    if (t2 < f1)
      return f1 - t2;
    else
      return 0.0D;
  }

  // distance between the segments (x1, y1)-(x2, y2) and (px, py)-(qx, qy), measured from their end points
  private static double segmentSegmentDistance(double x1, double y1, double x2, double y2, double px, double py, double qx, double qy) {
    return Math.min(Math.min(Math.min(pointSegmentDistance(x1, x2, y1, y2, px, py), pointSegmentDistance(x1, x2, y1, y2, qx, qy)),
        pointSegmentDistance(px, qx, py, qy, x1, y1)), pointSegmentDistance(px, qx, py, qy, x2, y2));
  }

  private static double distanceSegmentToSegment(LineSegment first, LineSegment second) {
    // Segments that do not cross reach their closest distance at an end point of one of them, so
    // four point-to-segment checks suffice after this test.
    if (LineSegment.intersection(first, second) != null)
      return 0.0D;
    double dist1 = distanceSegmentToPoint(first, second.getStart());
    double dist2 = distanceSegmentToPoint(first, second.getEnd());
    double dist3 = distanceSegmentToPoint(second, first.getStart());
    double dist4 = distanceSegmentToPoint(second, first.getEnd());
    return Math.min(Math.min(Math.min(dist1, dist2), dist3), dist4);
  }

  /**
   * Compares each polygon edge, wrapping from the last vertex to the first, with the four
   * rectangle sides; an empty polygon yields Double.MAX_VALUE.
   */
  private static double distanceRectToPolygon(Offset rect, Point2D2 polygon[]) {
    int lab = LabelConfig.guard;
    double minDistance = Double.MAX_VALUE;
    double RECT_MAX_X = rect.x + rect.getWidth();
    double RECT_MAX_Y = rect.y + rect.getHeight();
    int i = 0;
    do {
      if (i >= polygon.length)
        break;
      Point2D2 p1 = polygon[i];
      Point2D2 p2 = polygon[(i + 1) % polygon.length];
      double modelToLeft = segmentSegmentDistance(p1.x, p1.y, p2.x, p2.y, rect.x, rect.y, rect.x, RECT_MAX_Y);
      double modelToRight = segmentSegmentDistance(p1.x, p1.y, p2.x, p2.y, RECT_MAX_X, rect.y, RECT_MAX_X, RECT_MAX_Y);
      double modelToTop = segmentSegmentDistance(p1.x, p1.y, p2.x, p2.y, rect.x, rect.y, RECT_MAX_X, rect.y);
      double modelToBottom = segmentSegmentDistance(p1.x, p1.y, p2.x, p2.y, rect.x, RECT_MAX_Y, RECT_MAX_X, RECT_MAX_Y);
      minDistance = Math.min(minDistance, modelToLeft);
      minDistance = Math.min(minDistance, modelToRight);
      minDistance = Math.min(minDistance, modelToTop);
      minDistance = Math.min(minDistance, modelToBottom);
      if (lab != 0)
        break;
      i++;
    } while (true);
    return minDistance;
  }

  static double distanceModelToPoint(OrientedRectangle modelBox, Point2D2 point) {
    int lab = LabelConfig.guard;
    // Same split as distanceRectToModel: the exact rectangle for axis-aligned boxes, or
    // containment within 0.001 and then the nearest edge for rotated ones.
    if (isAxisAligned(modelBox)) {
      Offset r = sideRectOf(modelBox);
      return distanceRectToPoint(r, point);
    }
    if (OrientedRectangle.contains(modelBox, point, 0.001D))
      return 0.0D;
    Point2D2[] modelPoints = OrientedRectangle.corners(modelBox);
    double dist = Double.MAX_VALUE;
    int i = 0;
    do {
      if (i >= modelPoints.length)
        break;
      Point2D2 point1 = modelPoints[i];
      Point2D2 point2 = modelPoints[(i + 1) % modelPoints.length];
      double segDistance = pointSegmentDistance(point1.x, point2.x, point1.y, point2.y, point.x, point.y);
      dist = Math.min(dist, segDistance);
      if (lab != 0)
        break;
      i++;
    } while (true);
    return dist;
  }

  private static double distanceRectToPoint(Offset rect, Point2D2 point) {
    // The four calls measure the left, right, top and bottom sides in turn.
    if (rect.contains(point))
      return 0.0D;
    else
      return Math.min(Math.min(Math.min(Math
          .min(Double.MAX_VALUE, pointSegmentDistance(rect.x, rect.x, rect.y, rect.y + rect.getHeight(), point.x, point.y)), pointSegmentDistance(
          rect.x + rect.getWidth(), rect.x + rect.getWidth(), rect.y, rect.y + rect.getHeight(), point.x, point.y)), pointSegmentDistance(rect.x, rect.x + rect.getWidth(),
          rect.y, rect.y, point.x, point.y)), pointSegmentDistance(rect.x, rect.x + rect.getWidth(), rect.y + rect.getHeight(), rect.y + rect.getHeight(), point.x,
          point.y));
  }

  // distance from the point (px, py) to the segment (sx, sy)-(tx, ty)
  static double pointSegmentDistance(double sx, double tx, double sy, double ty, double px, double py) {
    // Both segment x values come before both y values here, unlike the order taken by
    // segmentSegmentDistance.
    double vx = tx - sx;
    double vy = ty - sy;
    double ux = px - sx;
    double uy = py - sy;
    double projected = 0.0D;
    // A dot product that is not positive means the point lies at or before the start, so projected
    // stays 0 and the result is the distance to the start. A zero-length segment also lands here,
    // which avoids dividing by zero.
    if (ux * vx + uy * vy > 0.0D) {
      // the point lies beyond the start, so measure from the end point instead
      ux = vx - ux;
      uy = vy - uy;
      double u1 = ux * vx + uy * vy;
      if (u1 <= 0.0D) {
        projected = 0.0D;
        if (LabelConfig.guard != 0)
          projected = u1 * u1 / (vx * vx + vy * vy);
      } else {
        // Example: segment (0,0)-(10,0) and point (4,3): u becomes (6,-3), u1 = 60, and projected
        // = 3600 / 100 = 36. Then 36 + 9 - 36 = 9 gives distance 3, the perpendicular drop.
        projected = u1 * u1 / (vx * vx + vy * vy);
      }
    }
    double distanceBetweenPoints = ux * ux + uy * uy - projected;
    // Rounding can make the difference slightly negative for points on the line, so it is clamped
    // before the square root.
    if (distanceBetweenPoints < 0.0D)
      return 0.0D;
    else
      return Math.sqrt(distanceBetweenPoints);
  }

  static double distanceSegmentToPoint(LineSegment segment, Point2D2 point) {
    return pointSegmentDistance(segment.getStart().x, segment.getEnd().x, segment.getStart().y, segment.getEnd().y, point.getX(), point.getY());
  }
}
