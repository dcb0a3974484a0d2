/*
 * Decides whether the graph in the field `graph` is planar by testing each component separately. A
 * component with more than 3n-6 edges is rejected at once; otherwise a recursive test picks a path
 * and splits the rest of the graph into fragments attached to it. It then recurses on reduced
 * paths and finally builds a graph `g` with an edge for each pair of fragments whose attachments
 * interleave on the path. `isPlanar` must run first: it sets the shared `graph` field and records
 * each edge's source node. Edges that the path code reversed are turned back afterwards.
 */
package y.g;

class t {
    y.b.e graph;

    public boolean isPlanar(y.b.e graph) {
        // `b.g` is read once here, so every cancel check below sees the same value for the whole
        // call.
        boolean canceled = b.g;
        this.graph = graph;
        y.f.z ge = new y.f.z(graph);
        ge.l();

        //remember the source node of every edge
        y.b.l sourceSlot = graph.hb();
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            y.b.i e = ec.l();
            // The recorded source is compared with the current one in the restore loop below,
            // which is how edges reversed by `fixOrientation` are found.
            sourceSlot.b(e, e.y());
            if (canceled) {
                break;
            }
        }

        //split the graph into components
        y.b.b[] components = d.e(graph);

        //test all components that contain at least 9 edges
        boolean planar = true;
        y.f.z ge2 = new y.f.z(graph);
        ge2.g();
        // Testing stops at the first non-planar component; components with fewer than 9 entries
        // are never tested and leave `planar` true.
        for (int i = 0; i < components.length && planar; i++) {
            y.b.b biConnectedComponent = components[i];
            if (biConnectedComponent.size() >= 9) {
                y.f.z.c(graph, biConnectedComponent.sf());

                //a planar graph has at most 3n-6 edges
                if (graph.j() <= 3*graph.g()-6) {
                    // Reached only when the edge bound holds: for example, 10 nodes allow at most
                    // 3*10-6 = 24 edges, so 25 edges take the else branch and set `planar` false.
                    planar = checkComponent();
                    if (canceled)
                        planar = false;
                }
                else
                    planar = false;

                y.f.z.b(graph, biConnectedComponent.sf());
            }
            if (canceled)
                break;
        }
        ge2.k();

        //restore edge orientation
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            y.b.i e = ec.l();
            if (canceled)
                return planar;
            // A differing source means the edge was reversed during testing, so it is reversed
            // back to its recorded direction.
            if ((y.b.y_2) sourceSlot.e(e) != e.y())
                graph.f(e);
            if (canceled)
                break;
        }
        // Released only after the restore loop, which still reads it.
        graph.b(sourceSlot);
        ge.k();
        return planar;
    }

    /**
     * An empty path from `selectPath` counts as planar; otherwise the path, possibly already
     * reduced, goes to the recursive test.
     */
    boolean checkComponent() {
        y.b.b path = selectPath();
        if (path.isEmpty()) { //nothing to test
            return true;
        }
        else {
            return testPath(path);
        }
    }

    /**
     * Calls `c(graph)` on every fragment. Each fragment whose `c()` returns false then gets
     * `b(graph)`, a recursive test on the reduced path, and `c(graph)` again, with recursion
     * stopping at the first failure. All fragments then get `b(graph)`, and the conflict check
     * decides the final result.
     */
    boolean testPath(y.b.b path) {
        boolean canceled = b.g;
        resetPath(path);
        log(">>>isPlanar");
        y.b.db fragments = findFragments(path);
        for (y.b.h nc = fragments.cf(); nc.d(); nc.c()) {
            ((mb) nc.e()).c(graph);
            if (canceled)
                break;
        }
        boolean planar = true;
        boolean hasRepalcedNodes = false;
        boolean interrupted = false;
        y.b.h nc = fragments.cf();
        while (nc.d()) {
            mb p = (mb) nc.e();
            // Keeps the flag of the fragment the cursor is on, which the restore step uses if the
            // loop is interrupted.
            hasRepalcedNodes = p.c();
            if (canceled) {
                interrupted = true;
                break;
            }
            if (!hasRepalcedNodes) {
                p.b(graph);
                log("---findPath--");
                y.b.b newPath = reducePath(path);
                planar = testPath(newPath);
                p.c(graph);
                if (!planar)
                    break;
            }
            nc.c();
            if (canceled)
                break;
        }
        //call b(graph) on the fragments, from the start unless interrupted
        boolean restore;
        // After an interrupt the cursor still stands on the fragment where the loop broke, so
        // restoring starts there, and only if that fragment's flag was set.
        if (interrupted) {
            restore = hasRepalcedNodes;
        }
        else {
            nc = fragments.cf();
            restore = nc.d();
        }
        while (restore) {
            ((mb) nc.e()).b(graph);
            nc.c();
            if (canceled)
                return planar;
            restore = nc.d();
        }

        // The conflict check runs only if every recursive test passed, and its result is negated.
        if (planar)
            planar = !mergeFragments(fragments, path);
        resetPath(path);
        log("<<<isPlanar " + planar);
        return planar;
    }

    //fragments conflict when their attachment nodes interleave on the path;
    // returns the negated z.b result for the graph of conflicting fragments
    boolean mergeFragments(y.b.db fragments, y.b.b path) {
        boolean canceled = b.g;
        y.b.e g = new y.b.e();
        // The same node map first holds true for path nodes and is then overwritten with integer
        // positions for each fragment A; `source` is read below as the fragment of each edge,
        // filled by the `p.b(position, source)` calls.
        y.b.j position = collectNodes(path);
        //set source
        y.b.l source = graph.hb();
        y.b.m lc1 = fragments.mf();
        while (lc1 != null) {
            mb p = (mb) lc1.b();
            p.b(position, source);
            lc1 = lc1.d();
            if (canceled)
                break;
        }
        if (!canceled)
            lc1 = fragments.mf();
        //for all fragment pairs A and B
        for (; lc1 != null; lc1 = lc1.d()) {
            mb p1 = (mb) lc1.b();
            int index1 = -1;
            if (canceled) {
                boolean planar = !z.b(g);
                cleanUp(g);
                return planar;
            }
            //number the path nodes: even for nodes incident with a fragment edge of A, odd for the nodes between them
            for (y.b.ab ic = path.sf(); ic.d(); ic.c()) {
                y.b.y_2 v = ic.l().y();
                boolean incidentToA = false;
                for (y.b.ab ec = v.j(); ec.d(); ec.c()) {
                    mb p = (mb) source.e(ec.l());
                    if (p == p1) {
                        incidentToA = true;
                        break;
                    }
                    if (canceled)
                        break;
                }
                if (incidentToA) {
                    // Example: path nodes v0 to v4, with A attached at v0 and v3, get positions 0,
                    // 1, 1, 2, 3. Attachments get even numbers and the nodes after each get the
                    // next odd number; nodes before A's first attachment keep -1.
                    position.b(v, 2 * ++index1);
                    if (canceled)
                        position.b(v, 2 * index1 + 1);
                }
                else
                    position.b(v, 2 * index1 + 1);

                if (canceled)
                    break;
            }
            for (y.b.m lc2 = lc1.d(); lc2 != null; lc2 = lc2.d()) {
                mb p2 = (mb) lc2.b();
                //check the path positions of all edges of B against A
                int maxIndex = -3;
                // Start values lie outside the reachable range, since positions run from -1 to
                // 2*index1+1 and 4*index1+1 is at least that once index1 >= 0.
                int minIndex = 4 * index1 + 1;
                boolean between = false;
                for (y.b.ab ec = p2.d(); ec.d(); ec.c()) {
                    y.b.i e = ec.l();
                    // Endpoints off the path have no entry and are skipped. A negative position,
                    // before A's first attachment, is counted in the same segment as the nodes
                    // after its last attachment.
                    if (position.e(e.y()) != null) {
                        int posi2;
                        if ((posi2 = position.b(e.y())) < 0) {
                            posi2 = 2 * index1 + 1;
                        }
                        // `between` records an attachment of B strictly inside A's span, neither
                        // at A's first attachment (0) nor at or past its last (2*index1).
                        if (posi2 > 0 && posi2 < 2 * index1)
                            between = true;
                        maxIndex = Math.max(maxIndex, posi2);
                        minIndex = Math.min(minIndex, posi2);
                    }

                    if (position.e(e.w()) != null) {
                        int posi2;
                        if ((posi2 = position.b(e.w())) < 0) {
                            posi2 = 2 * index1 + 1;
                        }
                        if (posi2 > 0 && posi2 < 2 * index1)
                            between = true;
                        maxIndex = Math.max(maxIndex, posi2);
                        minIndex = Math.min(minIndex, posi2);
                    }
                    if (canceled)
                        break;
                }
                //check for conflicts
                boolean conflict = false;
                // True when B's attachments do not fit in one segment between consecutive A
                // attachments: positions 1 and 3 give 2-0 = 2 (interleaving), while 2 and 3 give
                // 2-1 = 1 (not interleaving).
                if ((maxIndex + 1) / 2 - minIndex / 2 > 1) {
                    //interleaving
                    if (minIndex == 0 && maxIndex >= 2 * index1) {
                        //straddling
                        if (between) {
                            // A B touching both A's first and last attachment conflicts only if it
                            // also touches a node strictly between them.
                            conflict = true;
                            if (canceled)
                                conflict = true;
                        }
                    }
                    else {   //non-straddling
                        conflict = true;
                    }
                }
                if (conflict) {
                    // Each fragment gets at most one node in `g`, stored with `p.b(node)`, so only
                    // fragments with a conflict appear in `g`.
                    y.b.y_2 n1 = p1.b();
                    if (n1 == null) {   //add node for p1 only if needed
                        n1 = g.h();
                        p1.b(n1);
                    }
                    y.b.y_2 n2 = p2.b();
                    if (n2 == null) {   //add node for p2 only if needed
                        n2 = g.h();
                        p2.b(n2);
                    }
                    g.b(n1, n2);
                }

                if (canceled)
                    break;
            }
            if (canceled)
                break;
        }
        graph.b(position);
        graph.b(source);
        // The result is the negation of `z.b` on the conflict graph `g`.
        boolean planar = !z.b(g);
        cleanUp(g);
        return planar;
    }

    /**
     * Splits the graph off the path into fragments. Each edge joining two marked path nodes forms
     * a fragment alone. Each group of non-path nodes reachable from one another without passing a
     * path node forms one fragment, together with all edges at those nodes, including edges into
     * the path. Assigned edges and path edges are passed to `ge.d`.
     */
    y.b.db findFragments(y.b.b path) {
        boolean canceled = b.g;
        y.b.db fragments = new y.b.db();
        y.b.j inPath = graph.r();
        y.f.z ge = new y.f.z(graph);
        for (y.b.ab ec = path.sf(); ec.d(); ec.c()) {
            y.b.i e = ec.l();
            // Only the source of each path edge is marked here.
            inPath.b(e.y(), true);
            ge.d(e);
            if (canceled)
                break;
        }

        //every edge between two path nodes is a fragment of its own
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            y.b.i e = ec.l();
            if (canceled)
                return fragments;
            if (inPath.c(e.y()) && inPath.c(e.w())) {
                mb fragment = new mb();
                fragment.b(e);
                ge.d(e);
                fragments.s(fragment);
            }
        }
        //mark visited nodes
        y.b.j visited = graph.r();
        for (y.b.f nc = graph.n(); nc.d(); nc.c()) {
            y.b.y_2 u = nc.j();
            if (canceled)
                return fragments;
            //collect everything reachable from u without passing a path node
            if (!inPath.c(u) && !visited.c(u)) {
                // Nodes are marked when queued, so each non-path node joins exactly one fragment;
                // path nodes are reached through edges but never expanded.
                visited.b(u, true);
                y.b.z open = new y.b.z();
                open.v(u);
                mb fragment = new mb();
                while (!open.isEmpty()) {
                    u = open.wf();
                    fragment.c(u);
                    for (y.b.ab ec = u.j(); ec.d(); ec.c()) {
                        y.b.i e = ec.l();
                        y.b.y_2 v = e.e(u);
                        fragment.b(e);
                        ge.d(e);
                        if (!inPath.c(v) && !visited.c(v)) {
                            visited.b(v, true);
                            open.v(v);
                        }
                    }
                }
                fragments.s(fragment);
            }
        }
        ge.k();
        graph.b(visited);
        graph.b(inPath);
        return fragments;
    }

    /**
     * Marks the source of each path edge with true; `mergeFragments` later overwrites these
     * entries with positions and treats unmarked nodes as off the path.
     */
    y.b.j collectNodes(y.b.b path) {
        boolean canceled = b.g;
        y.b.j nodes = graph.r();
        for (y.b.ab ec = path.sf(); ec.d(); ec.c()) {
            if (canceled)
                return nodes;
            y.b.i e = ec.l();
            nodes.b(e.y(), true);
        }
        return nodes;
    }

    /**
     * Returns an empty path when `j.b` finds none or when no fragment exists, which
     * `checkComponent` treats as planar; with exactly one fragment the path is reduced before it
     * is returned.
     */
    public y.b.b selectPath() {
        y.b.b path = j.b(graph, false);
        //no path found
        if (path.isEmpty())
            return path;

        normalizePath(path);
        y.b.db fragments = findFragments(path);
        //no fragments
        if (fragments.size() == 0)
            return new y.b.b();
        //a single fragment: reduce the path
        if (fragments.size() == 1)
            return reducePath(path);
        return path;
    }

    /**
     * Picks the start node from the first two edges: if the `w()` end of e1 touches e2, the walk
     * starts at `e1.y()`, else at `e1.w()`. When not canceled, the method returns after the first
     * `fixOrientation`, so the size-1 branch only handles single-edge paths.
     */
    void normalizePath(y.b.b path) {
        boolean canceled = b.g;
        if (path.size() > 1) {
            y.b.i e1 = (y.b.i) path.d(0);
            y.b.i e2 = (y.b.i) path.d(1);
            if (e1.w() == e2.w() || e1.w() == e2.y()) { //first path edge has orientation 'out'
                fixOrientation(path, e1.y());
                if (!canceled)
                    return;
            }
            fixOrientation(path, e1.w());
            if (!canceled)
                return;
        }
        if (path.size() == 1) {
            fixOrientation(path, path.rf().y());
        }
    }

    //turns the path edges so that the first starts at v and each next one starts where the previous one ends
    void fixOrientation(y.b.b path, y.b.y_2 v) {
        boolean canceled = b.g;
        y.b.ab ec = path.sf();
        y.b.i e1 = ec.l();
        // `y()` is used as the start end, so an edge not starting at v is reversed.
        if (e1.y() != v)
            graph.f(e1);
        ec.c();
        for (; ec.d(); ec.c()) {
            y.b.i e2 = ec.l();
            // Each edge is compared with the `w()` end of the previous edge after that edge was
            // fixed, which chains the direction along the path.
            if (e2.y() != e1.w())
                graph.f(e2);
            e1 = e2;
            if (canceled)
                break;
        }
    }

    /**
     * Replaces the stretch between the first two path nodes of degree above 2 (b1 and b2) with a
     * new path from s to t found by `i.b`. It then adds back the old edges before b1 and the edges
     * from b2 on. It needs at least two such nodes, since b1 and b2 are dereferenced without a
     * check.
     */
    y.b.b reducePath(y.b.b path) {
        boolean canceled = b.g;
        y.b.m b1 = null, b2 = null;
        //find the first two path nodes of degree greater than 2
        for (y.b.m lc = path.mf(); lc != null; lc = lc.d()) {
            y.b.y_2 t = ((y.b.i) lc.b()).y();
            if (canceled)
                break;
            if (t.n() > 2) {
                if (b1 == null)
                    b1 = lc;
                else if (b2 == null)
                    b2 = lc;
            }
        }
        y.b.y_2 s = ((y.b.i) b1.b()).y();
        y.b.y_2 t = ((y.b.i) b2.b()).y();
        y.f.z ge = new y.f.z(graph);
        //pass the path edges and their source nodes, except those at b1 and b2, to ge
        for (y.b.ab ic = path.sf(); ic.d(); ic.c()) {
            y.b.i e = ic.l();
            if (canceled)
                break;
            if (graph.d(e))
                ge.d(e);
            // s and t, the sources of the b1 and b2 edges, are not passed to `ge.c`.
            if (b1.b() != e && b2.b() != e)
                ge.c(e.y());
        }
        y.b.b base = i.b(graph, s, t, false);
        fixOrientation(base, s);
        //add the old path edges before b1 and from b2 on
        for (y.b.m lc = b1.c(); lc != null; lc = lc.c()) {
            base.s(lc.b());
            if (canceled)
                return base;
        }
        for (; b2 != null; b2 = b2.d())
            base.v(b2.b());
        ge.k();
        return base;
    }

    void resetPath(y.b.b path) {
    }

    void cleanUp(y.b.e g) {
    }

    void log(String s) {
    }
}
