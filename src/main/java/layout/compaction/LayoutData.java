package layout.compaction;

import java.util.HashMap;
import java.util.HashSet;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node2;
import y.layout.LayoutGraph;

/**
 * The records of the nodes and edges of a compaction: those of the input graph and of its copies
 * and the nodes and edges made for them. The key of an input node or edge is the node or edge
 * itself.
 */
class LayoutData {
  private final HashMap nodeRecords = new HashMap();
  private final HashMap edgeRecords = new HashMap();
  private final HashSet inputNodes = new HashSet();
  private final HashSet inputEdges = new HashSet();

  /**
   * Gives each node and edge of the input graph a record that stands for itself.
   * @param graph          the input graph
   */
  LayoutData(final LayoutGraph graph) {
    // Every input node and edge gets a record that stands for itself, with a count of 0.
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      inputNodes.add(nc.node());
      nodeRecords.put(nc.node(), new NodeRecord(nc.node(), 0));
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      inputEdges.add(ec.edge());
      edgeRecords.put(ec.edge(), new EdgeRecord(ec.edge(), 0));
    }
  }

  /**
   * @return the record of the node; a node without one gets one that stands for itself
   */
  NodeRecord getNodeRecord(final Node2 node) {
    NodeRecord record = (NodeRecord) nodeRecords.get(node);
    // A read stores the new record, so later reads return the same object. A node that is not an
    // input node then stands for itself, and getNode gives null for it.
    if (record == null) {
      record = new NodeRecord(node, 0);
      nodeRecords.put(node, record);
    }
    return record;
  }

  void setNodeRecord(final Node2 node, final NodeRecord record) {
    nodeRecords.put(node, record);
  }

  /**
   * @return the record of the edge; an edge without one gets one that stands for no input edge
   */
  EdgeRecord getEdgeRecord(final Edge edge) {
    EdgeRecord record = (EdgeRecord) edgeRecords.get(edge);
    if (record == null) {
      // Stored like node records, so later reads share the record that has no input edge.
      record = new EdgeRecord(null, 0);
      edgeRecords.put(edge, record);
    }
    return record;
  }

  void setEdgeRecord(final Edge edge, final EdgeRecord record) {
    edgeRecords.put(edge, record);
  }

  /**
   * @return the node the node stands for
   */
  Object getRepresentative(final Node2 node) {
    // The representative may be a node that is not an input node; getNode turns it into null.
    return getNodeRecord(node).getNode();
  }

  /**
   * @return the input node of the key, or null
   */
  Node2 getNode(final Object key) {
    // Only keys taken from the input graph resolve; a copied or newly made node gives null.
    return inputNodes.contains(key) ? (Node2) key : null;
  }

  /**
   * @return the input edge of the key, or null
   */
  Edge getEdge(final Object key) {
    return inputEdges.contains(key) ? (Edge) key : null;
  }
}
