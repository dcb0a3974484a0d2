package app.layout.orthogonal.split;

import y.b.ab;
import y.b.f;
import y.b.i;
import y.b.y_2;

/**
 * A minimum cost flow by successive shortest paths. b(graph, lower bounds, capacities, costs,
 * supplies, flow, duals) sends the supplies (positive at sources, negative at sinks) along the
 * edges, each carrying from 0 up to its capacity, at the least total cost, and writes each edge's
 * flow. Capacities, costs and supplies are read as int. The one caller passes neither lower bounds
 * nor a map for dual values (both null). Supplies that cannot be sent give an
 * IllegalStateException.
 */
class g {
  /**
   * NONE lies below every ~k, which is at least -m, so it never clashes with a backward edge.
   */
  private static final int NONE = Integer.MIN_VALUE;
  private static final int INFINITE = Integer.MAX_VALUE;

  private int[] from, to, room, cost, sent, excess, dist, via;

  public void b(y.b.e graph, y.b.k lowerBounds, y.b.k capacities, y.b.k costs, y.b.k supplies,
      y.b.l flow, y.b.j duals) {
    int n = graph.g();
    int m = graph.j();
    y_2[] nodes = new y_2[n];
    i[] edges = new i[m];
    excess = new int[n];
    // Array slots come from s(), so its values must lie in 0 to n - 1.
    for (f c = graph.n(); c.d(); c.c()) {
      nodes[c.j().s()] = c.j();
      excess[c.j().s()] = supplies.b(c.j());
    }
    from = new int[m];
    to = new int[m];
    room = new int[m];
    cost = new int[m];
    sent = new int[m];
    int k = 0;
    for (ab c = graph.f(); c.d(); c.c(), k++) {
      i e = c.l();
      edges[k] = e;
      from[k] = e.y().s();
      to[k] = e.w().s();
      cost[k] = costs.b(e);
      room[k] = capacities.b(e);
    }
    dist = new int[n];
    via = new int[n];

    while (true) {
      shortestPaths();
      // the cheapest sink still short of flow
      int sink = -1;
      // Only reachable sinks qualify, and the nearest is served first.
      for (int v = 0; v < n; v++)
        if (excess[v] < 0 && dist[v] != INFINITE && (sink < 0 || dist[v] < dist[sink]))
          sink = v;
      // Ends once no sink short of flow is reachable; any supply left over is caught below.
      if (sink < 0)
        break;
      int amount = -excess[sink];
      int v = sink;
      // Walks back to where the path starts, a node with supply left and distance 0, keeping the
      // least room found on the way.
      for (; via[v] != NONE; v = via[v] >= 0 ? from[via[v]] : to[~via[v]])
        amount = Math.min(amount, via[v] >= 0 ? room[via[v]] - sent[via[v]] : sent[~via[v]]);
      // Example: a sink short by 5, rooms of 3 and 7 on the path and a source with 4 left send 3.
      amount = Math.min(amount, excess[v]);
      excess[v] -= amount;
      excess[sink] += amount;
      for (v = sink; via[v] != NONE; v = via[v] >= 0 ? from[via[v]] : to[~via[v]])
        sent[via[v] >= 0 ? via[v] : ~via[v]] += via[v] >= 0 ? amount : -amount;
    }
    for (int v = 0; v < n; v++)
      if (excess[v] != 0)
        throw new IllegalStateException("The supplies cannot be sent: " + excess[v] + " left at " + nodes[v]);

    // Every edge is written, and an edge with no flow gets 0.
    for (k = 0; k < m; k++)
      flow.b(edges[k], sent[k]);
  }

  /**
   * The cheapest paths from the nodes with supply left over the edges that can take more flow
   * and, backwards, over those that can give some back. via holds the edge k a node is reached
   * by, or ~k for a backward one.
   */
  private void shortestPaths() {
    for (int v = 0; v < dist.length; v++) {
      // All nodes with supply left start at 0, so one search covers paths from any of them.
      dist[v] = excess[v] > 0 ? 0 : INFINITE;
      via[v] = NONE;
    }
    // Passes repeat until none lowers a distance. Costs may be negative, but the search settles
    // only if no cycle of negative total cost is reachable.
    for (boolean changed = true; changed;) {
      changed = false;
      for (int k = 0; k < from.length; k++) {
        // Testing for INFINITE first keeps MAX_VALUE + cost from overflowing.
        if (sent[k] < room[k] && dist[from[k]] != INFINITE && dist[from[k]] + cost[k] < dist[to[k]]) {
          dist[to[k]] = dist[from[k]] + cost[k];
          via[to[k]] = k;
          changed = true;
        }
        if (sent[k] > 0 && dist[to[k]] != INFINITE && dist[to[k]] - cost[k] < dist[from[k]]) {
          dist[from[k]] = dist[to[k]] - cost[k];
          via[from[k]] = ~k;
          changed = true;
        }
      }
    }
  }
}
