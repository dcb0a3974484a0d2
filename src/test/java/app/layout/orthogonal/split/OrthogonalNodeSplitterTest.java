package app.layout.orthogonal.split;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.b.i;
import y.b.y_2;
import y.h.g.g.d;
import y.h.hc;
import y.h.hierarchic.h;

class OrthogonalNodeSplitterTest {

  // a planar embedding: node v's out-edges go to the nodes of neighbours[v] in that order, each
  // edge paired with its reverse
  private static h embedding(int[][] neighbours) {
    hc graph = new hc();
    h embedding = new h(graph);
    y_2[] nodes = new y_2[neighbours.length];
    for (int v = 0; v < nodes.length; v++)
      nodes[v] = graph.h();
    // edges[v][w] stays null for pairs that are not neighbours; only listed pairs are read.
    i[][] edges = new i[nodes.length][nodes.length];
    for (int v = 0; v < nodes.length; v++)
      for (int w : neighbours[v])
        edges[v][w] = graph.b(nodes[v], nodes[w]);
    for (int v = 0; v < nodes.length; v++)
      for (int w : neighbours[v])
        if (v < w) {
          embedding.b(edges[v][w], edges[w][v]);
          embedding.m(edges[v][w]);
        }
    embedding.t();
    return embedding;
  }

  // the bends an orthogonal layout gives the graph: split, then bends minimised on the split graph
  private static int bends(h embedding) {
    OrthogonalSplitLayout split = new OrthogonalSplitLayout();
    split.init(embedding);
    split.buildSplitGraph();
    OrthogonalNodeSplitter minimiser = new OrthogonalNodeSplitter();
    minimiser.setContext(new d(split.getResultLayout()));
    minimiser.doLayout();
    // The checks below compare this total with the expected bend count.
    return minimiser.getTotalLength();
  }

  @Test
  void fourCycleNeedsNoBendAndTriangleOne() {
    // Four corners close a face with no bend. The triangle's inner face has only three corners for
    // the four turns it needs, so it takes one bend.
    assertEquals(0, bends(embedding(new int[][] { { 1, 3 }, { 2, 0 }, { 3, 1 }, { 0, 2 } })));
    assertEquals(1, bends(embedding(new int[][] { { 1, 2 }, { 2, 0 }, { 0, 1 } })));
  }

  @Test
  void outerTriangleOfDegreeThreeNodesTakesFourBends() {
    // K4 with node 3 inside the triangle 0, 1, 2: no outer angle can exceed 180 degrees, so the
    // outer face turns round with four bends, the fewest there are
    assertEquals(4, bends(embedding(new int[][] { { 1, 3, 2 }, { 2, 3, 0 }, { 0, 3, 1 }, { 0, 1, 2 } })));
  }
}
