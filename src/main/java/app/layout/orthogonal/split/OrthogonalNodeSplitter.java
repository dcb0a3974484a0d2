package app.layout.orthogonal.split;

import y.b.i;
import y.b.j;
import y.b.l;
import y.b.y_2;
import app.layout.orthogonal.split.b;
import app.layout.orthogonal.split.g;
import y.h.g.g.d;
import y.h.g.g.k;
import y.h.g.g.q;
import y.h.g.g.s;
import y.h.hierarchic.ab;
import y.h.hierarchic.b_2;
import y.h.hierarchic.o;

/**
 * Builds a flow network over a copy of the graph, where each unit of flow is one bend. It writes
 * the solved bend counts back into the layout context as strings of '<' and '>'.
 */
public class OrthogonalNodeSplitter implements k {

  protected y.b.e graph;
  protected d context;
  //maps original edges to the edges between the dummies of their adjacent faces
  private l splitEdges;
  //maps original edges to the edges from the dummy of their source node to the face dummy
  private l edgeSplitMap;

  private static double epsilon = 0.001;
  private int totalLength = 0;

  private static final Integer ZERO = new Integer(0);
  private static final Integer ONE = new Integer(1);
  private static final Integer THREE = new Integer(3);
  private boolean nodeFaces = false;

  public int getTotalLength() {
    return totalLength;
  }

  public void setContext(d context) {
    this.context = context;
    this.graph = context.t();
  }

  public void doLayout() {
    final y.b.e copy = new y.b.e();
    j nodeValues = copy.r();
    l edgeTypes = copy.hb();
    l edgeWeights = copy.hb();
    splitNodes(copy, nodeValues, edgeTypes, edgeWeights);

    final l bends = graph.hb();

    computeBendText(copy, nodeValues, edgeTypes, edgeWeights, bends);

    if (nodeFaces) {
      final y.b.k nodeFacesData = graph.c("y.layout.orthogonal.general.NodeSplitter.NODE_FACES");
      final b_2 ports = context.c();
      q.b(graph, context, new y.f.e() {
        public boolean c(Object arg1) {
          i e = (i) arg1;
          return ((String) bends.e(e)).length() > 0 || nodeFacesData.c(ports.e(e)) || nodeFacesData.c(ports.e(ports.k(e)));
        }
      }, null);
    }

    context.b(bends, graph.f().l(), s.d_3);

    graph.b(bends);
    graph.b(edgeSplitMap);
    graph.b(splitEdges);

    copy.b(nodeValues);
    copy.b(edgeTypes);
    copy.b(edgeWeights);

  }

  //builds the flow network: one dummy node per face and per node with less than 4 adjacent edges
  private void splitNodes(y.b.e copy, j nodeValues, l edgeTypes, l edgeWeights) {
    boolean bailOut = b.p;
    // Weight of the face-to-face edges, 4 times the graph's edge count. For example, 10 edges give
    // 40.
    Integer fourDegree = new Integer(4 * graph.j());

    y_2 NS = copy.h();
    y_2 NT = copy.h();
    edgeSplitMap = graph.hb();
    splitEdges = graph.hb();
    j nodeDummy = copy.r();

    y.h.h.e nodeFaces = context.j();
    y.b.k nodeFacesData = graph.c("y.layout.orthogonal.general.NodeSplitter.NODE_FACES");

    {
      //forall nodes with degree < 4:
      //append dummy node with edge to NS as crossing edge
      y.b.f nc = graph.n();

      while (nc.d()) {

        y_2 v = nc.j();
        // A node with fewer than 4 edges has free sides. NS supplies one unit per free side, so
        // degree 1 gives weight 3.
        if (v.o() < 4) {
          y_2 vd = copy.h();
          nodeValues.b(vd, ZERO);

          //append crossing edge
          i de = copy.b(NS, vd);
          edgeTypes.b(de, ZERO);
          edgeWeights.b(de, 4 - v.o());

          nodeDummy.b(v, vd);

        }

        nc.c();
        if (bailOut) break;
      }
    }

    //forall faces f:
    //append dummy node, connected to NS or NT by the difference of the face size to 4

    ab fc = context.b();

    while (fc.d()) {

      o face = fc.v();

      y_2 dn = copy.h();
      nodeValues.b(dn, ZERO);

      int n = face.b().g();
      if (bailOut) break;
      // An inner face with fewer than 4 edges takes supply 4 - size from NS. A triangle takes 1.
      if (n < 4 && context.o() != face) {

        i crossingEdge = copy.b(NS, dn);
        edgeTypes.b(crossingEdge, ZERO);
        edgeWeights.b(crossingEdge, 4 - face.b().g());
      }

      if (face.b().g() > 4 && context.o() != face) {

        i crossingEdge = copy.b(dn, NT);
        edgeTypes.b(crossingEdge, ZERO);
        edgeWeights.b(crossingEdge, face.b().g() - 4);
      }

      // The face from context.o() is handled apart from the others. It always drains size + 4 into
      // NT, so an 8-edge face drains 12.
      if (context.o() == face) {

        i crossingEdge = copy.b(dn, NT);
        edgeTypes.b(crossingEdge, ZERO);
        edgeWeights.b(crossingEdge, face.b().g() + 4);
      }

      //store new node for face
      nodeFaces.b(face, dn);

      fc.c();

      if (bailOut) break;
    }

    //forall original edges:
    //connect the dummies of the adjacent faces and the dummy of the source node

    fc = context.b();

    while (fc.d()) {

      o face = fc.v();
      y_2 dn = (y_2) nodeFaces.e(face);

      y.b.ab ec = face.b();

      while (ec.d()) {

        i original = ec.l();

        // Links this face's dummy to the dummy of the face on the other side of the edge, found
        // through the edge's twin from context.k. The solver's result on this edge is the bend
        // count for the original edge.
        o adjFace = context.g(context.k(original));

        y_2 adjDn = (y_2) nodeFaces.e(adjFace);

        i e = copy.b(dn, adjDn);
        edgeTypes.b(e, ONE);
        splitEdges.b(original, e);

        // Edges into a face marked in NODE_FACES get weight zero. Other face-to-face edges get
        // fourDegree.
        if (nodeFacesData.c(adjFace)) {
          edgeWeights.b(e, ZERO);
          if (bailOut) edgeWeights.b(e, fourDegree);
        } else {
          edgeWeights.b(e, fourDegree);
        }

        // Only nodes with degree below 4 have a dummy. For any other source node the lookup is
        // null and no split edge is made.
        y_2 sdn = (y_2) nodeDummy.e(original.y());
        if (sdn != null) {

          i sde = copy.b(sdn, dn);
          edgeTypes.b(sde, ZERO);
          edgeWeights.b(sde, THREE);

          edgeSplitMap.b(original, sde);
        }

        ec.c();

        if (bailOut) break;
      }

      fc.c();
    }

    copy.b(nodeDummy);

    // The supply of NS is the sum of its outgoing weights, and NT takes the negative of it. This
    // keeps total supply and demand at zero.
    int off = 0;
    y.b.ab ec = NS.h();

    while (ec.d()) {
      off += edgeWeights.b(ec.l());
      ec.c();
      if (bailOut) return;
      if (bailOut) break;
    }

    nodeValues.b(NS, off);
    nodeValues.b(NT, -off);

  }

  //appends bend text to all edges
  protected void computeBendText(y.b.e copy, j nodeValues, l edgeTypes, l edgeWeights, l bends) {
    boolean bailOut = b.p;

    //compute the values of the network edges
    totalLength = 0;
    l dblBends = copy.hb();
    {
      // Solves the network. The per-edge flow values are written into dblBends.
      new g().b(copy, null, edgeWeights, edgeTypes, nodeValues, dblBends, null);
    }

    y.b.ab ec = graph.f();
    while (ec.d()) {
      i e = ec.l();

      StringBuffer sb = new StringBuffer();

      //compute number of preceding bends
      int first = dblBends.b(splitEdges.e(e));
      // Bends from the twin's network edge go first as '>', then this edge's own bends as '<'.
      // Flows of 2 and 1 give ">><".
      appendRepeated(sb, dblBends.b(splitEdges.e(context.k(e))), '>');
      appendRepeated(sb, first, '<');

      // Each bend is counted once from each edge of a twin pair, so the sum is halved below.
      totalLength += sb.length();
      bends.b(e, sb.toString());
      if (bailOut) return;
      if (e.y().o() < 4) {
        //special case for nodes with degree < 4
        //the value is taken from the dummy edge of the source node
        int sk = dblBends.b(edgeSplitMap.e(e));

        // For a source node with degree below 4, the value passed to context.f is the flow on the
        // node-to-face edge plus one. Every other edge gets 1.
        context.f(e, sk + 1);
        if (bailOut) context.f(e, 1);
      } else {
        context.f(e, 1);
      }

      ec.c();
      if (bailOut) break;
    }

    totalLength /= 2;
    copy.b(dblBends);
  }

  private static void appendRepeated(StringBuffer sb, double num, char symbol) {
    boolean bailOut = b.p;
    // The epsilon absorbs rounding in the solver's double values, so 1.9996 becomes 2 and not 1.
    int inum = (int) Math.floor(num + epsilon);

    for (int i = 0; i < inum; i++) {
      sb.append(symbol);
      if (bailOut) break;
    }
  }

  public boolean getNodeFaces() {
    return nodeFaces;
  }

  public void setNodeFaces(boolean nodeFaces) {
    this.nodeFaces = nodeFaces;
  }
}
