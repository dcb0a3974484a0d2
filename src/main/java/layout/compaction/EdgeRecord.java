package layout.compaction;

import y.base.Edge;

/**
 * What an edge of a compaction stands for: an edge of the input graph, or none, and whether it
 * was made as a connection in place of a split edge.
 */
class EdgeRecord {
  private final Edge edge;
  private final int set;

  /**
   * @param edge           the input edge, or null
   * @param set            1 for a connection made for the input edge, else 0
   */
  EdgeRecord(final Edge edge, final int set) {
    this.edge = edge;
    this.set = set;
  }

  /**
   * @return the key of the input edge, which {@link LayoutData#getEdge} turns back into it
   */
  Object getKey() {
    // The key is the input edge itself, or null when the record stands for none.
    return edge;
  }

  Edge getEdge() {
    return edge;
  }

  /**
   * Returns the int as given, 1 or 0, not a boolean.
   */
  int isSet() {
    return set;
  }
}
