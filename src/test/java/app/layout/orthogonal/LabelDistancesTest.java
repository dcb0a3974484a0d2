package app.layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.geom.Offset;
import y.geom.OrientedRectangle;

class LabelDistancesTest {

  @Test
  void boxesFiveApartAreFiveApartTurnedOrNot() {
    Offset box = new Offset(0, 0, 10, 10);
    // This box spans x 15..25 and y 0..10, so its gap to the box ending at x 10 is 5.
    assertEquals(5, LabelDistances.distanceRectToModel(box, new OrientedRectangle(15, 10, 10, 10, 0, -1)), 1e-9);
    // up (-1, 0): the width 30 runs up the page from the anchor (25, 40), the height 10 to its left;
    // the upright twin covers the same x 15..25, y 10..40
    assertEquals(5, LabelDistances.distanceRectToModel(box, new OrientedRectangle(15, 40, 10, 30, 0, -1)), 1e-9);
    assertEquals(5, LabelDistances.distanceRectToModel(box, new OrientedRectangle(25, 40, 30, 10, -1, 0)), 1e-9);
  }
}
