package y.h.q;

import java.util.Comparator;

import y.b.b;
import y.h.bd;
import y.h.q.b.gc;
import y.h.q.b.vd;

/**
 * <p>
 * Assigns layers by the nodes' extents: each node's size is scaled by {@link #anb()},
 * enlarged by twice {@link #zmb()} and clipped to {@link #cnb()} and {@link #bnb()}.
 * </p>
 * <p>
 * The nodes are sorted by {@link #p(bd, y.b.y_2)}; a new layer starts whenever a node's
 * {@link #p(bd, y.b.y_2)} exceeds the largest {@link #q(bd, y.b.y_2)} of the current layer.
 * </p>
 */
public class r implements g, vd {
  private double gmd = 1.0;
  private double emd = 0.0;
  private double dmd = Double.MAX_VALUE;
  private double fmd = 0.0d;
  
  /**
   * Returns the scaling factor.
   * @return The scaling factor.
   */
  public double anb() {
    return gmd;
  }
  
  /**
   * Sets the factor applied to the node sizes.
   * @param scalingFactor The new factor.
   */
  public void wf(final double scalingFactor) {
    if (scalingFactor < 0.0) {
      throw new IllegalArgumentException("Scaling factor should be non-negative: " + scalingFactor);
    }
    this.gmd = scalingFactor;
  }

  /**
   * Returns the maximum node size.
   * @return The maximum node size.
   */
  public double bnb() {
    return dmd;
  }

  /**
   * Sets the maximum node size.
   * @param maxNodeSize The new maximum node size.
   */
  public void xf(final double maxNodeSize) {
    if (maxNodeSize < 0.0) {
      throw new IllegalArgumentException("Maximum node size must be non-negative: " + maxNodeSize);
    }
    this.dmd = maxNodeSize;
  }

  /**
   * Returns the minimum node size.
   * @return The minimum node size.
   */
  public double cnb() {
    return emd;
  }

  /**
   * Sets the minimum node size.
   * @param minNodeSize The new minimum node size.
   */
  public void vf(final double minNodeSize) {
    if (minNodeSize < 0.0) {
      throw new IllegalArgumentException("Minimum node size must be non-negative: " + minNodeSize);
    }
    this.emd = minNodeSize;
  }

  /**
   * Sets the increment added on each side of a node's size.
   * @param nodeGap the size increment.
   */
  public void uf(final double nodeGap) {
    this.fmd = nodeGap;
  }
  
  /**
   * Returns the increment added on each side of a node's size.
   * @return the current size increment.
   */
  public double zmb() {
    return fmd;
  }
  
  public int b(final bd compGraph, final y.b.j layers, final b corrections) {    
    final boolean debug = rb.xzb;
    
    if (compGraph.w()) {
      return 0;
    }
    // collect nodes and sort them by p
    final y.b.y_2[] nodes = compGraph.fb();
    
    y.f.y_2.b(nodes, new Comparator() {
      public int compare(final Object o1, final Object o2) {
        return y.f.y_2.b(p(compGraph, (y.b.y_2)o1),
            p(compGraph, (y.b.y_2)o2));
      }
    });
    
    // assign layers
    final int src_vxvec_rep = 1;
    int level = src_vxvec_rep - 1;
    double lbc = q(compGraph, nodes[level]);
    layers.b(nodes[level], level);
    for (int i = level + 1; i < nodes.length; i++) {
      final y.b.y_2 current = nodes[i];
      final double ubc = p(compGraph, current);
      final double newLbc = q(compGraph, current);
      if (ubc > lbc) {
        level++;
        lbc = newLbc;
      } else if (newLbc > lbc) {
        lbc = newLbc;
      }
      layers.b(current, level);
      
      if (debug) break;
    }
    corrections.b(n.b(compGraph, layers));
    return level + 1;
  }
  
  /**
   * Returns the start of the node's clipped extent, i.e. {@code pe() + 0.5 * (ne() - size)}
   * of the node's {@link y.j.l}, where size is {@code ne()} scaled by {@link #anb()},
   * enlarged by twice {@link #zmb()} and clipped to {@link #cnb()} and {@link #bnb()}.
   * @param graph The current component graph.
   * @param node The node whose extent is evaluated.
   * @return The start of the node's extent.
   */
  protected double p(final bd graph, final y.b.y_2 node) {
    final y.j.l offset = graph.o(node);
    final double size = Math.max(emd, 
        Math.min(dmd, 2.0d * fmd + offset.ne() * gmd));
    return offset.pe() + 0.5d * (offset.ne() - size);
  }

  /**
   * Returns the end of the node's clipped extent, i.e. {@code pe() + 0.5 * (ne() + size)}
   * of the node's {@link y.j.l}, with size computed as in {@link #p(bd, y.b.y_2)}.
   * @param graph The current component graph.
   * @param node The node whose extent is evaluated.
   * @return The end of the node's extent.
   */
  protected double q(final bd graph, final y.b.y_2 node) {
    final y.j.l offset = graph.o(node);
    final double size = Math.max(emd,
        Math.min(dmd, 2.0d * fmd + offset.ne() * gmd));
    return offset.pe() + 0.5d * (offset.ne() + size);
  }    
  
  public void b(final bd compGraph, final y.h.q.b.sb compRanks,
      final y.h.q.b.db current)
  {
    gc executor = new gc(this);
    executor.b(compGraph, compRanks, current);
  }
}
