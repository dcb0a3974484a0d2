package app.tree.placement;

/**
 * Base class for node layout strategies that distribute edges onto slots.
 */
abstract class NodeLayouter {

  // Index of the slots used for the first insets
  int primaryIndex = 0;

  // Index of the slots used for the second insets
  int secondaryIndex = 1;

  // Tells if node layout is done.
  private boolean isNodeLayoutDone = false;

  /**
   * Distributes the edges of the given node onto slots.
   */
  abstract void distributeEdges(
      y.base.Node node,
      NodeInsets insParent,
      NodeInsets insChild,
      NodeInsets[] slots, LayoutContext layoutContext);

  /**
   * Caps the entries of ins_r from index pr on at num and the entries of
   * ins_s from index num on at pr, as long as they exceed the cap, and
   * stores the slot count in the matching slots.
   */
  public void balanceSlots(int num, int pr,
                           NodeInsets ins_r,
                           NodeInsets ins_s,
                           NodeInsets[] slots) {
    // Both loops stop at the first entry that does not exceed the cap, so later entries are not
    // capped. For example, with num = 2, pr = 0 and ins_r = [3, 5, 1, 4], entries 0 and 1 become
    // 2, and entry 3 stays 4.
    for (int rIndex = pr; rIndex < ins_r.size() && num < ins_r.get(rIndex); ++rIndex) {
      // slots must have entries at primaryIndex and secondaryIndex, so by default it needs at
      // least two entries.
      slots[primaryIndex].set(rIndex, slotCount());
      ins_r.set(rIndex, Math.min(num, ins_r.get(rIndex)));
    }

    // Here the roles are swapped: ins_s starts at index num and is capped at pr.
    for (int sIndex = num; sIndex < ins_s.size() && pr < ins_s.get(sIndex); ++sIndex) {
      slots[secondaryIndex].set(sIndex, slotCount());
      ins_s.set(sIndex, Math.min(pr, ins_s.get(sIndex)));
    }
  }

  /**
   * Template method used to place the given node.
   */
  abstract void placeEdge(
      y.base.Node node, y.geom.Size maxpos, LayoutContext layoutContext);

  /**
   * Returns the value that is stored in the slots by balanceSlots.
   */
  abstract int slotCount();

  // whether the children keep their order when no comparator is given for them
  private boolean fallback;

  boolean isFallback() {
    return fallback;
  }

  boolean keepsChildOrder() {
    return isFallback();
  }

  void setFallback(boolean fallback) {
    this.fallback = fallback;
  }

  public boolean isDone() {
    return isNodeLayoutDone;
  }

  public void setDone(boolean value) {
    isNodeLayoutDone = value;
  }
}
