/*
 * Builds a second graph in which each node of the context's graph whose d() value is below 5 gets
 * one node, and each other node gets a ring of new port nodes, one per adjacent edge, and then
 * carries coordinates from that graph back to the original nodes and edges. init must run first.
 * buildSplitGraph fills pointMap, newEdges, sourcePorts and targetPorts, and layoutNodes reads
 * them, so layoutNodes must come after buildSplitGraph. mode selects how each node is sized and
 * placed from the collected points, and how the original edges are routed.
 */
package app.layout.orthogonal.split;

import java.util.Comparator;
import java.util.List;

import y.b.ab;
import y.b.db;
import y.b.i;
import y.b.j;
import y.b.l;
import y.b.y_2;
import y.b.z;
import y.f.fb;
import y.h.bd;
import app.layout.orthogonal.split.b;
import y.h.g.g.n;
import y.h.g.g.p;
import y.h.hierarchic.b_2;
import y.h.hierarchic.h;
import y.h.hierarchic.o;
import y.h.hc;
import y.j.s;

/***
 * Replaces every node with more than 4 adjacent edges by a cycle of
 * port nodes in a split graph and maps the layout of that graph
 * back to the nodes and edges of the original graph.
 */

public class OrthogonalSplitLayout implements n {

  /**
   * Sizes each node to the bounding box of its points.
   */
  public static final short MODE_NONE = 0;
  /**
   * Places each node on the median of its ports and routes the edges through the ports.
   */
  public static final short MODE_SPLIT = 1;
  /**
   * Set in init from the context's w(), cast to bd; nodes are iterated and sized here, and edges
   * are routed here.
   */
  private bd graph;
  private b_2 originalGraph;
  private bd resultGraph;
  private h resultLayout;
  private short mode;
  private int spacing;
  /**
   * The value stored per node changes over time: first the node in resultGraph (d() below 5) or an
   * edge of the port ring (d() above 4), then for the latter the face o that contains that edge.
   */
  private j pointMap;
  /**
   * Each original edge maps to its counterpart in resultGraph, running from its source port to its
   * target port.
   */
  private l newEdges;
  /**
   * The source port is the resultGraph node at the edge's y() end, as returned by findSourcePort.
   */
  private l sourcePorts;
  /**
   * The target port of an edge is the source port of its twin, originalGraph.k(e).
   */
  private l targetPorts;
  private p layoutContext;

  public void init(h context) {
    graph = (bd) context.w();
    originalGraph = context;
  }

  //sets the orthogonal layout style
  public void setMode(short mode) {
    // Only MODE_NONE and MODE_SPLIT are tested; with any other value, layoutNodes neither sizes
    // the nodes nor routes the edges.
    this.mode = mode;
  }

  //sets the spacing added to the node sizes
  public void setSpacing(int spacing) {
    // In MODE_NONE, half the spacing is added to the width and height, and the corner is shifted
    // by a quarter, so the margin is centred: spacing 20 turns a 100 by 40 box into 110 by 50
    // starting 5 left and 5 up.
    this.spacing = spacing;
  }

  /**
   * Returns the planar representation of the split graph.
   */
  public h getResultLayout() {
    return resultLayout;
  }

  public void setLayoutContext(p layoutContext) {
    this.layoutContext = layoutContext;
  }

  public void buildSplitGraph() {
    boolean bailOut = b.p;

    // Read before resultGraph exists; its counterpart edge later picks the face passed to
    // resultLayout.b.
    final i rootEdge = originalGraph.l().b().l();
    resultGraph = new hc();
    resultLayout = new h(resultGraph);


    pointMap = fb.b(new Object[graph.cb()]);
    newEdges = fb.c(new Object[graph.v()]);

    //locate nodes with degree < 5 in result graph
    y.b.f nc = graph.n();
    while (true) {
      if (!nc.d()) {
        break;
      }

      y_2 v = nc.j();
      if (bailOut) break;
      // Nodes at or above the threshold get no shared node; findSourcePort later creates a fresh
      // port for each of their edges.
      if (v.d() < 5) {
        y_2 n = resultGraph.h();
        pointMap.b(v, n); 
      }

      nc.c();
      if (bailOut) break;
    }

    sourcePorts = fb.c(new Object[graph.v()]);
    targetPorts = fb.c(new Object[graph.v()]);


    //mapping regarding source and target ports
    mapEdges(sourcePorts, targetPorts);

    //create edges for each adjacent path of two edges of a node
    nc = graph.n();
    // Each node's edges are walked from the first edge e1 until e1 comes round again or the cursor
    // ends; consecutive source ports are joined into a ring, and each edge's counterpart is
    // created along the way.
    while (true) {
      if (!nc.d())
        break;

      y_2 n = nc.j();
      if (n.d() != 0) {

        ab ec = n.h();
        i e1 = ec.l();

        y_2 a = (y_2) sourcePorts.e(e1);
        ec.k();

        while (true) {

          if (!ec.d())
            break;

          i e2 = ec.l();

          y_2 b = (y_2) sourcePorts.e(e2);
          y_2 inNode = (y_2) targetPorts.e(e2);

          // For a node whose edges all share one port, a and b are the same node, so
          // createEdgeBetween adds nothing and returns null.
          i path = createEdgeBetween(a, b);
          if (bailOut) break;

          // pointMap keeps the last ring edge returned; the face containing it is looked up
          // further down.
          if (n.d() > 4) {
            pointMap.b(n, path);
          }


          a = (y_2) sourcePorts.e(e2);
          i edge = resultGraph.b(b, inNode);
          newEdges.b(e2, edge);

          if (e2 == e1)
            break;

          ec.k();

          if (bailOut) break;
        }
      }

      nc.c();
      if (bailOut) break;
    }

    //mapping edges
    ab ec = graph.f();

    while (true) {
      if (!ec.d())
        break;

      i origEdge = ec.l();
      if (bailOut) break;
      // The m or u call depends on originalGraph.h for the original edge; each counterpart is then
      // paired with its twin's counterpart.
      if (originalGraph.h(origEdge)) {
        resultLayout.m((i) newEdges.e(origEdge));

        if (bailOut) resultLayout.u((i) newEdges.e(origEdge));
      } else {
        resultLayout.u((i) newEdges.e(origEdge));
      }

      i twin = originalGraph.k(origEdge);

      resultLayout.b((i) newEdges.e(origEdge), (i) newEdges.e(twin));

      ec.c();
      if (bailOut) break;
    }

    //marks the faces that represent nodes with degree > 4
    y.h.h.e nodeFaces = resultLayout.o();

    // OrthogonalNodeSplitter reads this key and gives zero weight to network edges into faces
    // marked true.
    resultGraph.b("y.layout.orthogonal.general.NodeSplitter.NODE_FACES", nodeFaces);

    resultLayout.t();

    i insertEdge = (i) newEdges.e(rootEdge);

    o startFace = resultLayout.e(insertEdge);

    resultLayout.b(startFace);


    y.h.h.ab baseAb = resultLayout.p();

    // Every face is cleared first, so only the faces found in the next loop end up marked.
    while (true) {
      if (!baseAb.d())
        break;
      o face = baseAb.v();

      nodeFaces.b(face, false);

      baseAb.c();

      if (bailOut) break;
    }

    nc = graph.n();
    while (true) {
      if (!nc.d())
        break;

      y_2 v = nc.j();
      // The stored ring edge is replaced by the face containing it; layoutNodes later reads that
      // face's edges to find the node's ports.
      if (v.d() > 4) {
        //get in edge
        i inEdge = (i) pointMap.e(v);
        o bev = resultLayout.e(inEdge);
        pointMap.b(v, bev);
        nodeFaces.b(bev, true);
      }

      nc.c();
      if (bailOut) break;
    }

    baseAb = resultLayout.p();

    abc:
    while (true) {
      if (!baseAb.d())
        break;
      o face = (o) baseAb.e();

      // For each marked face, each edge on its border gets u and its twin gets m.
      if (nodeFaces.c(face)) {
        //face represents a node with degree > 4
        ab bgc = face.b();


        while (true) {
          if (!bgc.d())
            break;
          i e = bgc.l();

          resultLayout.m(resultLayout.k(e));
          resultLayout.u(e);
          bgc.c();
          if (bailOut) break abc;
        }
      }

      baseAb.c();

      if (bailOut) break;
    }


  }


  /**
   * Adds an edge from from to to and a return edge from to back to from, pairs them in
   * resultLayout, and returns the return edge; it returns null and adds nothing when both nodes
   * are the same.
   */
  private i createEdgeBetween(y_2 from, y_2 to) {
    if (from.equals(to))
      return null;

    i path = resultGraph.b(from, to);

    //connect cycle
    i inEdge;

    ab bc = to.h();
    if (bc.d()) {
      bc.c();
      i lastInEdge = bc.l();
      inEdge = resultGraph.b(to, lastInEdge, from, null, 1, 0);
    } else {
      inEdge = resultGraph.b(to, from);
      if (b.p) {
        bc.c();
        i lastInEdge = bc.l();
        inEdge = resultGraph.b(to, lastInEdge, from, null, 1, 0);
      }
    }

    resultLayout.b(path, inEdge);

    return inEdge;
  }

  /**
   * Runs in two passes: first every edge gets a source port, then target ports are copied from the
   * twins, so the second pass needs the first to be complete.
   */
  private void mapEdges(l sourcePorts, l targetPorts) {
    boolean bailOut = b.p;

    y.b.f nc = graph.n();
    while (true) {
      if (!nc.d())
        break;


      y_2 n = nc.j();

      ab bb = n.h();


      while (true) {
        if (!bb.d())
          break;

        i e = bb.l();

        y_2 port = findSourcePort(e);

        sourcePorts.b(e, port);

        bb.c();
        if (bailOut) break;
      }

      nc.c();
      if (bailOut) break;
    }


    ab ec = graph.f();

    while (true) {
      if (!ec.d())
        break;

      i e = ec.l();
      i twin = originalGraph.k(e);

      targetPorts.b(e, sourcePorts.e(twin));
      targetPorts.b(twin, sourcePorts.e(e));

      ec.c();

      if (bailOut) break;
    }

  }

  /**
   * Relies on pointMap holding the shared node for low-d() endpoints; every call for any other
   * endpoint creates a new node.
   */
  private y_2 findSourcePort(i e) {
    if (e.y().d() < 5) {
      y_2 n = (y_2) pointMap.e(e.y());
      if (!b.p)
        return n;
    }
    return resultGraph.h();
  }

  /**
   * Collects the resultGraph positions of each node's ports, takes their integer bounding box,
   * sizes and places the node according to mode, and then writes the edge routes.
   */
  public void layoutNodes() {
    boolean bailOut = b.p;

    //collect the points of each node
    j bends = graph.r();

    y.b.f nc = graph.n();
    while (true) {
      if (!nc.d())
        break;
      y_2 v = nc.j();

      db positions = new db();
      if (v.d() > 4) {

        ab bc = ((o) pointMap.e(v)).b();

        gnc:
        while (true) {
          if (!bc.d())
            break;
          i e = bc.l();

          positions.add(resultGraph.r(e.y()));
          bc.c();

          if (bailOut) break gnc;
        }
      } else {
        y_2 node = (y_2) pointMap.e(v);
        positions.add(resultGraph.r(node));
      }

      bends.b(v, positions);

      nc.c();
      if (bailOut) break;
    }

    nc = graph.n();
    while (true) {
      if (!nc.d())
        break;
      y_2 v = nc.j();

      int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
      int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;

      {
        db pl = (db) bends.e(v);

        ec:
        while (true) {
          y.b.h cg = pl.cf();
          if (bailOut) break;
          while (cg.d()) {
            y.j.n position = (y.j.n) cg.e();
            if (position.b() < minX) {
              minX = (int) position.b();
            }
            if (position.c() < minY) {
              minY = (int) position.c();
            }
            if (position.b() > maxX) {
              maxX = (int) position.b();
            }
            if (position.c() > maxY) {
              maxY = (int) position.c();
            }
            cg.c();
            if (bailOut) break ec;
          }
          break;
        }

      }

      // A node with d() at most 4 has a single point, so minX and minY are that point and the node
      // is placed there.
      if (mode == MODE_SPLIT) {

        graph.b(v, spacing * 0.5, spacing * 0.5);
        z lc = new z();
        z uc = new z();
        z rc = new z();
        z dc = new z();

        if (v.d() > 4) {

          //collect the port coordinates on the sides of the bounding box
          ab ec3 = ((o) pointMap.e(v)).b();

          innerLoop:
          while (true) {
            if (!ec3.d())
              break;

            i e = ec3.l();

            y.j.n point = resultGraph.r(e.y());

            // Points strictly inside one range and on a side of the box are collected per side;
            // corner points fall into no list.
            if (point.b() > minX && point.b() < maxX) {
              if (point.c() == minY) {
                dc.add(new Integer((int) point.b()));
              }

              if (point.c() == maxY) {
                uc.add(new Integer((int) point.b()));
              }
            }
            if (point.c() > minY && point.c() < maxY) {
              if (point.b() == minX) {
                lc.add(new Integer((int) point.c()));
              }

              if (point.b() == maxX) {
                rc.add(new Integer((int) point.c()));
              }
            }
            ec3.c();
            if (bailOut) break innerLoop;
          }

          // Example: bottom ports at x 10, 30 and 50 and a top port at 20 merge into 10, 20, 30,
          // 50, and the median step returns 30.
          minX = computeCoordinate(dc, uc, minX, maxX);
          minY = computeCoordinate(lc, rc, minY, maxY);
        }

        graph.e(v, minX, minY);
        if (bailOut) break;
      }

      if (mode == MODE_NONE) {
        graph.b(v, (maxX - minX) + spacing * 0.5, (maxY - minY) + spacing * 0.5);
        graph.c(v, minX - spacing * 0.25, minY - spacing * 0.25);
      }

      nc.c();
      if (bailOut) break;
    }

    resultLayout.db();

    //edge routes are changed

    if (mode == MODE_SPLIT) {

      ab ec = graph.f();
      pec:
      while (true) {
        if (!ec.d())
          break;

        i ce = ec.l();

        // For an endpoint with d() above 4, the port position is added at the front or the back,
        // so the route starts or ends at that port.
        List bendList = resultGraph.t((i) newEdges.e(ce)).c();
        if (bailOut) break;

        if (ce.y().d() > 4) {
          y.j.n p1 = resultGraph.r((y_2) sourcePorts.e(ce));

          bendList.add(0, p1);
        }

        if (ce.w().d() > 4) {
          y.j.n p1 = resultGraph.r((y_2) targetPorts.e(ce));

          bendList.add(p1);
        }

        graph.c(ce, new s(bendList));
        graph.b(ce, new y.j.n(0.0, 0.0));
        graph.d(ce, new y.j.n(0.0, 0.0));

        ec.c();
        if (bailOut) break pec;
      }
    }

    if (mode == MODE_NONE) {
      ab ec = graph.f();
      while (true) {
        if (!ec.d())
          break;
        i edge = ec.l();

        // Here each edge takes its port positions as end points and the counterpart's point list
        // as its route.
        graph.c(edge, resultGraph.r((y_2) sourcePorts.e(edge)));
        graph.e(edge, resultGraph.r((y_2) targetPorts.e(edge)));
        graph.c(edge, resultGraph.t((i) newEdges.e(edge)));

        ec.c();
        if (bailOut) return;
      }

    }

    graph.b(bends);

  }


  /**
   * Returns the median of both lists together; if only one has values its median is used, and if
   * both are empty the middle of the range is used with integer division, e.g. min 10 and max 31
   * give 20.
   */
  private int computeCoordinate(db alc, db arc, final int min, final int max) {
    boolean bailOut = b.p;
    //median of the values of both lists
    db lc = new db();


    if (alc.size() == 0 && arc.size() == 0) {
      return (max + min) / 2;
    } else if (alc.size() > 0 && arc.size() == 0) {
      return medianOf(alc);
    } else if (alc.size() == 0 && arc.size() > 0) {
      return medianOf(arc);
    } else {
      ypg:
      while (true) {
        y.b.h cg = alc.cf();
        while (true) {
          if (!cg.d())
            break;
          lc.add((Integer) cg.e());
          cg.c();
          if (bailOut) break ypg;
        }
        break;
      }
    }
    x:
    while (true) {
      y.b.h cg = arc.cf();
      if (bailOut) break;
      abc:
      while (true) {
        if (!cg.d())
          break;

        Integer intg = (Integer) cg.e();

        boolean id = lc.add(intg);

        if (bailOut) return (id ? 1 : 0);
        cg.c();

        if (bailOut) break abc;
      }
      break;
    }


    return medianOf(lc);
  }

  /**
   * Sorts the given list in place, then takes size/2 steps, so for an even count the upper of the
   * two middle values is returned. Callers only pass non-empty lists.
   */
  private int medianOf(db lc) {
    boolean bailOut = b.p;

    lc.sort(new Comparator() {

      public int compare(Object arg0, Object arg1) {
        Integer i1 = (Integer) arg0;
        Integer i2 = (Integer) arg1;

        return y.f.y_2.b(i1.intValue(), i2.intValue());
      }
    });

    //advance to the middle of the sorted list
    y.b.h dg = lc.cf();
    for (int g = 0; g < (lc.size() / 2); g++) {
      dg.c();
      if (bailOut) break;
    }

    return ((Integer) dg.e()).intValue();
  }


}
