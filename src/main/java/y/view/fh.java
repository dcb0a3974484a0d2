package y.view;

/**
 * Bend handler that creates, inserts and removes the bends of an edge.
 */
public class fh implements GenericEdgeRealizer._q {
  public int b(EdgeRealizer realizer) {
    return 0;
  }

  public cf b(EdgeRealizer realizer, yb bends, double x, double y, cf neighbor, int direction) {
    cf newBend = new cf(realizer, x, y);
    b(realizer, bends, newBend, neighbor, direction);
    return newBend;
  }

  // Inserts the bend next to the neighbor; direction 0 uses bends.b(...), any other value bends.c(...).
  public void b(EdgeRealizer realizer, yb bends, cf newBend, cf neighbor, int direction) {
    boolean isTGR = NodeRealizer.j;
    if (direction == 0) {
      // When the neighbor is bends.jf(), the bend goes in at bends.if__2(); any other neighbor is
      // located with u().
      if (bends.size() > 0 && neighbor == bends.jf()) {
        bends.b(newBend, bends.if__2());
        if (!isTGR) {
          realizer.zd();
          return;
        }
      }
      bends.b(newBend, bends.u(neighbor));
      if (!isTGR) {
        realizer.zd();
        return;
      }
    }
    // Same rule as above for the other direction, with bends.hf() and bends.mf().
    if (bends.size() > 0 && neighbor == bends.hf()) {
      bends.c(newBend, bends.mf());
      if (isTGR) {
        bends.c(newBend, bends.u(neighbor));
      }
    } else {
      bends.c(newBend, bends.u(neighbor));
    }

    // Every insertion ends with realizer.zd() so the realizer takes in the changed bend list.
    realizer.zd();
  }

  // Inserts a bend into the segment found by realizer.k(x, y), or lets the realizer create one.
  public cf b(EdgeRealizer realizer, yb bends, double x, double y) {
    int bendCount = realizer.k(x,y);
    // Indexes outside 1..size are passed to realizer.l, which creates the bend itself.
    if (bendCount > 0 && bendCount <= bends.size()) {
      // The new bend goes after bend number bendCount - 1, using direction 1.
      return b(realizer, bends, x, y, (cf)bends.d(bendCount-1), 1);
    } else {
      return realizer.l(x, y);
    }
  }

  public void b(EdgeRealizer realizer, yb bends, cf bend, double x, double y) {
  }

  public cf b(EdgeRealizer realizer, yb bends, cf bend) {
    // realizer.zd() is called even when the bend was not in the list; the given bend is returned
    // either way.
    bends.remove(bend);
    realizer.zd();
    return bend;
  }
}
