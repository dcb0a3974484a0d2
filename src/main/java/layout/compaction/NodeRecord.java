package layout.compaction;

import java.util.ArrayList;
import java.util.List;

import y.base.Node2;

/**
 * What a node of a compaction stands for: a node of the input graph, the number of edges split
 * at it (0 for a node that is no connector), and its partner, the group of connector records
 * that refer to each other across the parts.
 */
class NodeRecord {
  private final Node2 node;
  private final int count;
  private List partner = new ArrayList();

  /**
   * @param node           the node it stands for
   * @param count          the number of edges split at it
   */
  NodeRecord(final Node2 node, final int count) {
    this.node = node;
    this.count = count;
    // A new record starts as the sole member of its own partner group.
    partner.add(this);
  }

  Node2 getNode() {
    return node;
  }

  int getCount() {
    return count;
  }

  List getPartner() {
    return partner;
  }

  void setPartner(final List partner) {
    // Kept as given, not copied; records handed one list share one group.
    this.partner = partner;
  }
}
