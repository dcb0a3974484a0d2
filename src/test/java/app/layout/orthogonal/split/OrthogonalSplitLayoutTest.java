package app.layout.orthogonal.split;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

import y.b.i;
import y.b.y_2;
import y.h.bd;
import y.h.hc;
import y.h.hierarchic.h;
import y.h.hierarchic.o;
import y.j.n;

class OrthogonalSplitLayoutTest {

  @Test
  void centreOfDegreeSixBecomesACycleOfPortsAndItsBoxSpansThem() {
    hc graph = new hc();
    h embedding = new h(graph);
    y_2 centre = graph.h();
    i[] spokes = new i[6];
    // A star: each spoke is paired with its reverse, six times round the centre.
    for (int k = 0; k < 6; k++) {
      y_2 leaf = graph.h();
      spokes[k] = graph.b(centre, leaf);
      embedding.b(spokes[k], graph.b(leaf, centre));
      embedding.m(spokes[k]);
    }
    embedding.t();

    OrthogonalSplitLayout split = new OrthogonalSplitLayout();
    split.init(embedding);
    split.setMode(OrthogonalSplitLayout.MODE_NONE);
    split.setSpacing(20);
    split.buildSplitGraph();

    // 6 ports for the centre and one for each leaf; 12 edges and a cycle of 6 pairs round the centre
    bd result = (bd) split.getResultLayout().w();
    assertEquals(12, result.g());
    // 12 = 6 ports + 6 leaves. 24 = 6 spokes each way plus 6 cycle pairs each way.
    assertEquals(24, result.j());
    // Exactly one face is marked in this map, the one the centre's ports surround.
    y.b.k nodeFaces = result.c("y.layout.orthogonal.general.NodeSplitter.NODE_FACES");
    o centreFace = null;
    for (y.h.h.ab c = split.getResultLayout().p(); c.d(); c.c())
      if (nodeFaces.c(c.v())) {
        assertNull(centreFace);
        centreFace = c.v();
      }
    assertEquals(6, centreFace.b().g());

    // the caller's orthogonal layout of the split graph, stood in for: the ports go round a box
    double[][] at = { { 0, 0 }, { 50, 0 }, { 100, 0 }, { 100, 40 }, { 50, 40 }, { 0, 40 } };
    HashSet portPoints = new HashSet();
    int k = 0;
    for (y.b.ab c = centreFace.b(); c.d(); c.c(), k++) {
      result.e(c.l().y(), at[k][0], at[k][1]);
      portPoints.add(at[k][0] + "," + at[k][1]);
    }
    split.layoutNodes();

    // the box of the ports, grown by half the spacing
    assertEquals(-5, graph.getX(centre));
    assertEquals(-5, graph.getY(centre));
    assertEquals(110, graph.getWidth(centre));
    assertEquals(50, graph.getHeight(centre));
    HashSet starts = new HashSet();
    for (k = 0; k < 6; k++) {
      n start = graph.u(spokes[k]);
      starts.add(start.x + "," + start.y);
    }
    // Each spoke now starts at one of the port points, and all six points are used.
    assertEquals(portPoints, starts);
  }
}
