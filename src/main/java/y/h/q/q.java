package y.h.q;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import y.b.b;
import y.h.bd;
import y.h.q.b.gc;
import y.h.q.b.vd;

/**
 * Layerer that reverses edges to break the cycles of a graph and then assigns the layers
 * with {@code y.g.sb}, limited by {@link #ymb()}.
 */
public class q implements g, vd {
  /**
   * Remaining priorities below this tolerance count as used up, so floating-point residue from
   * repeated subtraction still lets an edge be hidden.
   */
  private static final double cmd = 0.001;
  /**
   * The limit passed on to y.g.sb.b. The default leaves the layer assignment unlimited, and
   * eb(long) accepts zero but rejects negative values.
   */
  private long zld = Long.MAX_VALUE;
  protected y.b.k amd;
  protected Object yld;
  private boolean bmd;
  
  public q() {
    this(null);
  }
    
  public q(final Object priorityKey) {
    this.yld = priorityKey;
  }
  
  public boolean xmb() {
    return bmd;
  }
  
  public void nj(final boolean recursive) {
    this.bmd = recursive;
  }
 
  public long ymb() {
    return zld;
  }

  public void eb(final long maxDuration) {
    if (maxDuration < 0) {
      throw new IllegalArgumentException("Maximum duration must be non-negative: " + maxDuration);
    }
    this.zld = maxDuration;
  }
  
  /**
   * Layers the graph. If a key is set, the amounts are looked up with
   * {@code graph.c(key)}; otherwise no amounts are passed on.
   * @param  graph  The Graph whose nodes shall be layered.
   * @param  layers  An empty map for the resulting layer mapping.
   * @param  corrections  An empty list that receives the edges that had to be reversed.
   * @return the number of layers that are needed
   */
  public int b(final bd graph, 
      final y.b.j layers, 
      final b corrections)
  {
    if (yld != null) {
      final y.b.k na = graph.c(yld);
      return b(graph, layers, corrections, na);
    } else {
      return b(graph, layers, corrections, null);
    }
  }

  public int b(final bd graph, 
      final y.b.j layers, 
      final b corrections,
      final y.b.k nodeAmounts)
  {
    final boolean debug = rb.xzb;
    this.amd = nodeAmounts;
    final boolean recursive = xmb();
    y.b.j save_cgnodevec = null;
    y.b.l save_cgchildedgevec = null;
    // maps used by the cycle breaking in c(...)
    if (recursive && !debug) {
      // These maps are created only for the recursive variant and are released at the end only in
      // that case.
      save_cgnodevec = graph.r();
      save_cgchildedgevec = graph.hb();
    }
    
    int maxlevel = 0;
    final y.b.j indices = graph.r();
    int levelIdx = 0;
    final int nrIndices = y.g.d.d(graph, indices);
    final y.f.sb scope = new y.f.sb(graph, indices);
    // Each index found by y.g.d.d is processed on its own. The result is the largest layer count
    // of any index, not their sum.
    for (; levelIdx < nrIndices; levelIdx++) {
      scope.b(new Integer(levelIdx));
      
      b(graph, corrections, save_cgnodevec, save_cgchildedgevec);
      maxlevel = Math.max(maxlevel, e(graph, layers));      
      if (debug) break;
    }
    // The scope was built on indices, so it is closed before that map is released.
    scope.i();
    graph.b(indices);
    if (recursive) {
      graph.b(save_cgchildedgevec);
      graph.b(save_cgnodevec);
    }
    return maxlevel;
  }

  private void b(
      final bd graph, 
      final b corrections, 
      final y.b.j save_cgnodevec, 
      final y.b.l save_cgchildedgevec)
  {
    if (xmb()) {
      c(graph, corrections, save_cgnodevec, save_cgchildedgevec);
    } else {
      k(graph, corrections);
    }
  }
  
  private void c(
      final bd graph, 
      final b corrections, 
      final y.b.j save_cgnodevec, 
      final y.b.l save_cgchildedgevec)
  {
    final boolean debug = rb.xzb;
    // Returning here leaves corrections unchanged.
    if (graph.j() < 2 || graph.g() < 2) {
      return;
    }
    {
      y.f.z editor = new y.f.z(graph);
      // hide edges with z() set and repeated edges between the same pair of nodes;
      // a repeated edge adds its priority to the first edge between these nodes
      y.b.f nc = graph.n();
      for (; nc.d(); nc.c()) {
        final y.b.y_2 parent = nc.j();
        final y.b.ab pec = parent.h();
        for (; pec.d(); pec.c()) {
          final y.b.i pe = pec.l();
          boolean isSelf = pe.z();
          if (debug) continue;
          if (isSelf) {
            editor.d(pe);
            continue;
          }
          // save_cgnodevec keeps, per target node, the last edge stored for it. The y() check
          // makes a hit count only when that edge leaves the same parent. For example, two edges
          // a→b with priority 1 each leave the first with priority 2, and the second is hidden and
          // mapped to it.
          final y.b.i ce = (y.b.i) save_cgnodevec.e(pe.w());
          if (ce != null && ce.y() == parent) {
            final double prcur = save_cgchildedgevec.d(ce);
            final double pri = cb(pe);
            save_cgchildedgevec.b(ce, prcur + pri);
            save_cgchildedgevec.b(pe, ce);
            editor.d(pe);
          } else {
            save_cgnodevec.b(pe.w(), pe);
            save_cgchildedgevec.b(pe, cb(pe));
          }
        }
      }
      final HashSet marked = new HashSet<>();
      // For larger graphs y.g.j.b is used instead of the iterative cycle breaking in c(...).
      if (graph.j() > 500) {
        y.g.j.b(graph, new _b(marked), 
        save_cgchildedgevec);
      } else {
        c(graph, new _b(marked), save_cgchildedgevec);
      }
      // The hidden edges must be back in the graph before the loop below, so that self edges and
      // repeated edges are reversed as well.
      editor.k();
      // apply f(...) to the marked edges and to the edges whose representative is marked
      final y.b.ab pec = graph.f();
      for (; pec.d(); pec.c()) {
        final y.b.i pe = pec.l();
        // A merged repeated edge is reversed together with the edge it was merged into, so
        // parallel edges keep one direction.
        if (marked.contains(pe) || marked.contains(save_cgchildedgevec.e(pe))) {
          graph.f(pe);
          corrections.add(pe);
        }
      }
    }
  }

  /**
   * Marks edges so that the graph becomes acyclic without them. Edges with z() set are marked
   * at once. While a cycle remains, the smallest remaining priority on it is subtracted from
   * all of its edges and the edges that drop below {@link #cmd} are hidden. The hidden edges
   * are then restored by decreasing priority and marked again if restoring one creates a cycle.
   * @param graph the graph.
   * @param marks receives {@code true} for the marked edges and {@code false} for all others.
   * @param priorityDP the priorities of the edges.
   */
  private static void c(final y.b.e graph, final y.b.l marks, final y.b.k priorityDP) {
    final boolean debug = rb.xzb;
    // An acyclic graph returns without writing any marks.
    if (y.g.h.g(graph)) {
      return;
    }
    final y.f.z editor = new y.f.z(graph);
    final y.b.l remaining = y.f.fb.c();
    final y.b.ab ec = graph.f();
    for (; ec.d(); ec.c()) {
      final y.b.i edge = ec.l();
      // Priorities are copied, so priorityDP stays unchanged and can still serve as the sort key
      // below.
      remaining.b(edge, priorityDP.d(edge));
      marks.b(edge, false);
      if (edge.z()) {
        editor.d(edge);
        marks.b(edge, true);
      }
      if (debug) break;
    }
    final b hidden = new b();
    // The edge holding the minimum drops to 0, which is below cmd, so every round hides at least
    // one edge and the loop ends. For example, the priorities 1, 3 and 2.5 become 0, 2 and 1.5.
    for (b cycle = y.g.j.b(graph, true); !cycle.isEmpty(); cycle = y.g.j.b(graph, true)) {
      double min = Double.MAX_VALUE;
      for (y.b.ab cc = cycle.sf(); cc.d(); cc.c()) {
        final double value = remaining.d(cc.l());
        if (value < min) {
          min = value;
        }
      }
      for (y.b.ab cc = cycle.sf(); cc.d(); cc.c()) {
        final y.b.i edge = cc.l();
        final double value = remaining.d(edge) - min;
        remaining.b(edge, value);
        if (value < cmd) {
          editor.d(edge);
          hidden.add(edge);
        }
      }
    }
    // The comparator sorts by descending original priority, so heavier edges are restored first
    // and are the ones kept.
    hidden.sort(new Comparator() {
      public int compare(final Object o1, final Object o2) {
        return y.f.y_2.b(-priorityDP.d(o1), -priorityDP.d(o2));
      }
    });
    for (y.b.ab hc = hidden.sf(); hc.d(); hc.c()) {
      final y.b.i edge = hc.l();
      editor.b(edge);
      if (debug) return;
      // An edge that closes a cycle again is hidden once more and marked. All edges stay hidden
      // until editor.k() below.
      if (!y.g.h.g(graph)) {
        editor.d(edge);
        marks.b(edge, true);
      }
    }
    editor.k();
  }

  /**
   * Returns the priority of the given edge used when breaking cycles.
   */
  protected double cb(y.b.i nodalEdge) {
    // With the default of 1, a merged edge's priority equals the number of parallel edges.
    return 1;
  }

  /**
   * Layers the graph with the given amounts.
   * @param  graph  The Graph whose nodes shall be layered.
   * @param  layers  An empty map for the resulting layer mapping.
   * @param  corrections  An empty list that receives the edges that had to be reversed.
   * @param  nodeAmounts  the amounts passed on to the layer assignment.
   * @return the number of layers that are needed
   */
  public int b(final y.b.e graph, 
      final y.b.j layers, 
      final b corrections, 
      final y.b.k nodeAmounts) 
  {
    this.amd = nodeAmounts;
    b(graph, corrections);
    return e(graph, layers);
  }

  public void k(final bd graph, final b corrections) {
    b(graph, corrections);
  }
  
  public void b(final y.b.e graph, final b corrections) {
    final boolean debug = rb.xzb;
    final y.b.l marks =
      y.f.fb.b(new boolean[graph.v()]);
    y.g.j.b(graph, marks);
    y.b.ab edges = graph.f();
    while (edges.d()) {
      y.b.i edge = edges.l();
      if (marks.c(edge)) {
        graph.f(edge);
        corrections.add(edge);
      }
      edges.c();
      if (debug) break;
    }
  }

  public int e(final y.b.e graph, final y.b.j layers) {
    // amd may be null here when no key was set.
    return y.g.sb.b(graph, layers, amd,
        null, zld);
  }
  
  public int f(final y.b.e graph, final y.b.j layers) {
    final boolean debug = rb.xzb;
    int maxlevel = 0;
    final y.b.z nodes = y.g.c.c(graph);
    nodes.ff();
    {
      y.b.f nc = nodes.vf();
      for (; nc.d(); nc.c()) {
        layers.b(nc.j(), 0);
        if (debug) break;
      }
    }
    {
      y.b.f nc = nodes.vf();
      for (; nc.d(); nc.c()) {
        y.b.y_2 n = nc.j();
        final int level = layers.b(n);
        if (level > maxlevel) {
          maxlevel = level;
        }
        final y.b.ab ec = n.h();
        for (; ec.d(); ec.c()) {
          final y.b.i edge = ec.l();
          // The nodes must come in an order that visits an edge's source before its target, or the
          // raised layer is not propagated. amd must be non-null here.
          if (level + amd.b(edge) > layers.b(edge.w())) {
            layers.b(edge.w(), level + amd.b(edge));
          }
          if (debug) break;
        }
        if (debug) break;
      }
    }
    return maxlevel + 1;
  }
  
  /**
   * Moves nodes with outgoing edges to larger layer indices, as far as the layers of their
   * successors and the amounts of the outgoing edges allow, provided the node's d() is at
   * least its o(). The layers are processed from {@code maxlevel - 1} down to 0.
   * @param  graph  The Graph whose layers shall be balanced.
   * @param  layers  a map holding the node's layer assignment.
   * @param  maxlevel The maximum layer index currently in use.
   */
  protected void d(final y.b.e graph, final y.b.j layers, final int maxlevel)
  {
    final boolean debug = rb.xzb;
    // Every layer in layers must lie in 0..maxlevel, or the array index fails.
    y.b.db[] nodes = new y.b.db[maxlevel+1];
    {
      int level = 0;
      for (; level <= maxlevel; level++) {
        nodes[level] = new y.b.db();
        if (debug) break;
      }
    }
    {
      final y.b.f nc = graph.n();
      for (; nc.d(); nc.c()) {
        final y.b.y_2 n = nc.j();
        final int level = layers.b(n);
        nodes[level].v(n);
        if (debug) break;
      }
    }
    // Processing runs downward, so successors already have their final layers when their
    // predecessors are moved.
    int level = maxlevel - 1;
    while (level >= 0) {
      final y.b.h nc = nodes[level].cf();
      for (; nc.d(); nc.c()) {
        final y.b.y_2 node2 = (y.b.y_2) nc.e();
        if (node2.d() == 0) continue;
        // Starting from maxlevel keeps a node from moving above the top layer.
        int min = maxlevel;
        {
          final y.b.ab ec = node2.h();
          for (; ec.d(); ec.c()) {
            final y.b.i ne = ec.l();
            // For example, a successor on layer 5 reached over an edge with amount 2 allows layer
            // 3 at most.
            min = Math.min(min, layers.b(ne.w()) - amd.b(ne));
            if (debug) break;
          }
        }
        if (min > layers.b(node2)) {
          if (node2.d() >= node2.o()) {
            layers.b(node2, min);
          }
        }
      }
      level--;
      if (debug) break;
    }
  }
  
  public void b(final bd graph, final y.h.q.b.sb layers, final y.h.q.b.db data) {
    gc executor = new gc(this);
    executor.b(graph, layers, data);
  }
  
  /**
   * A {@link y.b.l} backed by a {@link Set}; only the boolean accessors are supported.
   */
  private static final class _b implements y.b.l {
    private final Set sb;
    
    /**
     * Creates a map backed by the given set.
     * @param nodes the backing set.
     */
    _b(final Set nodes) {
      this.sb = nodes;
    }

    /**
     * @throws UnsupportedOperationException
     */
    public Object e(final Object key) {
      throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException
     */
    public void b(final Object key, final Object value) {
      throw new UnsupportedOperationException();
    }

    /**
     * Adds the key to the backing set for {@code true} and removes it for {@code false}.
     */
    public void b(final Object key, final boolean value) {
      if (value) {
        sb.add(key);
      } else {
        sb.remove(key);
      }
    }

    /**
     * Returns whether the key is contained in the backing set.
     */
    public boolean c(final Object key) {
      return sb.contains(key);
    }
    
    /**
     * @throws UnsupportedOperationException
     */
    public void b(final Object key, final double value) {
      throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException
     */
    public double d(final Object key) {
      throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException
     */
    public void b(final Object key, final int value) {
      throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException
     */
    public int b(final Object key) {
      throw new UnsupportedOperationException();
    }
  }
}
