package app.layout.orthogonal;

import y.geom.OrientedBox;

/**
 * How strongly two candidate boxes conflict: 1 where their bounds meet, less the farther apart
 * they are.
 */
final class BoxDistance {

  private BoxDistance() {
  }

  static double between(OrientedBox box1, OrientedBox box2) {
    // Bounds that touch or overlap give 1; a gap of 4 gives 1 / (1 + 4) = 0.2.
    return 1 / (1 + box1.getBounds().distanceTo(box2.getBounds()));
  }
}
