/*
 * Runs a chain of stages on a graph in ab, which works on copies of the graph's data and cleans up
 * after itself. ab first copies each edge's minimum segment lengths and route lists into fresh
 * maps. It then builds node info (tr) and the s structure (wr), and splits edges whose meta node
 * is one of their own end nodes. Next it configures h, the y.h.g.b.c.h stage, e, f, c_2 and r, and
 * runs them through stage1.l. Finally it removes the inserted nodes, restores the graph's original
 * keys and clears every per-run field. The setters only store options, which are read at the next
 * ab call.
 */
package y.h.g.b;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import y.b.ab;
import y.b.i;
import y.b.k;
import y.b.z;
import y.f.fb;
import y.f.y_2;
import y.h.ad;
import y.h.bd;
import y.h.db;
import y.h.g.b.b.b;
import y.h.g.b.b.c;
import y.h.g.b.b.g;
import y.h.g.b.b.j;
import y.h.g.b.b.o;
import y.h.g.b.c.r;
import y.h.g.b.c.s;
import y.h.g.e.t;
import y.h.g.e_2;
import y.h.g.g.h;
import y.h.g.g.p;
import y.h.h_2;
import y.h.id;
import app.balloon.l;
import app.balloon.m;
import y.h.r_2;

public class b_2 extends ad {
    /**
     * Original edges, snapshotted before any edge is split; handed to the recorder and to two
     * stages. It is null outside ab.
     */
    private y.b.b rr;
    private z ds;
    /**
     * Graph of the current ab run, read by vh and the splitting helper.
     */
    private bd zr;
    /**
     * yr is the distance handed to stage1.q (25 from the constructor); xr is handed to stage2.b
     * (default 1).
     */
    private int yr, xr;
    /**
     * Defaults are cs, vr and ur true, the rest false. cs, vr, ur and as feed the bend,
     * straightening, shifting and compaction switches; pr feeds stage1.ac; sr turns on the
     * recorder.
     */
    private boolean cs, pr, vr,
            sr, as, ur;
    /**
     * Time limit; Long.MAX_VALUE means no limit and skips the switch-off check in ab.
     */
    private long qr;
    /**
     * Default segment lengths, used for edges that carry none of their own; each edge gets a copy.
     */
    private e_2 bs;
    /**
     * Node information. If it is null when ab starts, it is built by g.b(graph). It is reset to
     * null at the end, so a value passed to b(b) lasts for one run only.
     */
    private b tr = null;
    private s wr;

    public b_2() {
        super();
        xr = 1;
        cs = true;
        vr = true;
        ur = true;
        qr = Long.MAX_VALUE;
        kb(false);
        eb(false);
        h(new l());
        ib(true);
        bs = new e_2();
        i(25);
    }

    public long th() {
        return qr;
    }

    public void g(long timeLimit) {
        this.qr = timeLimit;
    }

    public boolean zh() {
        return pr;
    }

    public void qb(boolean value) {
        pr = value;
    }

    public boolean xh() {
        return sr;
    }

    public void nb(boolean value) {
        sr = value;
    }

    public boolean uh() {
        return ur;
    }

    public void lb(boolean value) {
        ur = value;
    }

    public boolean sh() {
        return as;
    }

    public void mb(boolean showPuffer) {
        as = showPuffer;
    }

    public void b(b nodeInformation) {
        this.tr = nodeInformation;
    }

    public e_2 wh() {
        return bs;
    }

    public void c(e_2 value) {
        bs = value;
    }

    public void i(int nodeDistance) {
        this.yr = nodeDistance;
    }

    public int ai() {
        return yr;
    }

    public void j(int dist) {
        xr = dist;
    }

    public int ci() {
        return xr;
    }

    public void ob(boolean reduceB) {
        cs = reduceB;
    }

    public boolean yh() {
        return cs;
    }

    public void pb(boolean str) {
        vr = str;
    }

    public boolean bi() {
        return vr;
    }

    /**
     * Answers true for every graph, null included.
     */
    public boolean bb(bd graph) {
        return true;
    }

    public void ab(bd graph) {
        zr = graph;
        // These are local copies, so the time-limit check can switch steps off for one run without
        // changing the stored options.
        boolean reduceBends = yh();
        boolean straightenEdges = bi();
        boolean shiftEdges = ur;
        boolean useCompaction = as;
        // a zero or short time limit on a large graph switches the optional steps off for this run
        if (qr < Long.MAX_VALUE && (qr == 0 || zr.j() > 1000 && qr < 10000)) {
            // For example, qr = 5000 with zr.j() = 1200 passes both 1200 > 1000 and 5000 < 10000,
            // so all four become false.
            reduceBends = false;
            straightenEdges = false;
            shiftEdges = false;
            useCompaction = false;
        }

        // Taken before any edge is split, so rr holds only original edges.
        ds = new z();
        rr = new y.b.b();
        ds.b(graph.n());
        rr.b(graph.f());
        // The caller's map under wv is kept here and restored after the run.
        k sls = graph.c(y.h.g.b_2.wv);
        y.b.l newSls = fb.c();
        ab edges = graph.f();
        while (edges.d()) {
            i edge = edges.l();
            e_2 seg = b(edge, sls);
            if (seg != null)
                newSls.b(edge, seg.c());
            edges.c();
        }
        graph.b(y.h.g.b_2.wv, newSls);
        y.b.l newRoutes = graph.hb();
        k routes = graph.c(db.bf);
        _b portStyleAdjuster = null;
        if (routes != null) {
            // d(graph) is paired with e(graph) once the run is done.
            portStyleAdjuster = new _b();
            portStyleAdjuster.d(graph);
            edges = graph.f();
            while (edges.d()) {
                i edge = edges.l();
                r_2[] es = (r_2[]) routes.e(edge);
                if (es != null) {
                    // The route array is copied into a list and handed with the _c comparator to
                    // y_2.b before being stored for the edge.
                    ArrayList l = c(es);
                    y_2.b(l,
                            new _c());
                    newRoutes.b(edge, l);
                }
                edges.c();
            }
        }
        if (tr == null) {
            tr = g.b(graph);
        }
        k sizes = graph.c(y.h.r.d.e_3);
        if (sizes != null) {
            m balloonModel = new m(graph);
            y.b.y_2 n;
            for (y.b.f nodeCursor = graph.n();
                 nodeCursor.d(); nodeCursor.c()) {
                n = nodeCursor.j();
                j nInfo = tr.b(n);
                // Only nodes whose info answers b() and that balloonModel.c accepts are grown. For
                // example, current hh 30 and gh 40 against stored 50 and 20 give 50 and 40.
                if (nInfo != null && nInfo.b()) {
                    if (balloonModel.c(n)) {
                        y.j.j s = (y.j.j) sizes.e(n);
                        y.j.j b = graph.v(n);
                        if (s != null) {
                            graph.b(n, Math.max(b.hh, s.hh), Math.max(b.gh, s.gh));
                        }
                    }
                }
            }
            balloonModel.c();
        }

        // This needs tr, so it must follow the fallback above.
        wr = new s(graph, tr);

        ab ec = wr.i().f();
        while (ec.d()) {
            i e = ec.l();
            wr.cb(e);
            ec.c();
        }

        // The split happens after wr.cb has run on every edge. It moves routes and segment lengths
        // onto the new path edges, and records each path in wr for vh.
        b(newRoutes, newSls);

        // Runs over the edge set produced after splitting, so inserted edges are included.
        ec = (y.h.g.b.c.b.c(
                wr.i(), wr.b()).sf());
        while (ec.d()) {
            wr.bb(ec.l());
            ec.c();
        }

        y.h.g.b.c.e.b(wr, newRoutes, newSls);

        p recorder = null;
        if (xh()) {
            recorder = new p();
        }
        // The recorder gets the copied segment lengths and the original edge set.
        if (recorder != null) {
            recorder.b(newSls);
            HashSet edgeSet = new HashSet(rr);
            recorder.b(graph, edgeSet);
        }

        h stage1 = new h();
        stage1.d(recorder);
        stage1.q(yr);
        stage1.d(bs);
        stage1.ib(false);

        stage1.ac(zh());

        stage1.b(wr);
        stage1.i(qr);

        y.h.g.b.c.h stage2 = new y.h.g.b.c.h(wr, rr);
        stage2.b(xr);
        stage2.b(recorder);
        // These take the local switches, which may have been turned off by the time limit.
        stage2.c(straightenEdges);
        stage2.b(reduceBends);
        stage1.b(stage2);

        stage1.kb(false);
        stage1.b(new e(wr, rr));

        f grid = new f();
        grid.g(useCompaction);
        grid.f(shiftEdges);
        grid.b(tr);
        grid.c(wr);
        stage1.b(grid);

        c_2 los = new c_2();
        los.c(recorder);
        // Set to 5 for this run only; it is removed again after the stages finish.
        graph.b(t.mu, y.f.j.b(new Integer(5)));
        // Gets 2 when edges may be shifted and 3 otherwise.
        los.n(shiftEdges ? 2 : 3);
        stage1.b(los);


        // These flags depend only on whether the graph carries data under db.cf and db.bf.
        stage1.bc(graph.c(db.cf) != null);
        stage1.yb(graph.c(db.bf) != null);
        // Reads newRoutes, which holds the ordered and split route lists.
        r routeStage = new r(newRoutes);
        stage1.b(routeStage);
        if (recorder != null)
            routeStage.b(recorder.j());

        stage1.c((y.h.g.g.g) null);
        stage1.c((y.h.g.g.l) null);
        stage1.c((y.h.g.g.i) null);

        stage1.dc(true);
        stage1.fb(false);
        // Runs the whole configured chain, so all setup above must come first.
        stage1.l(graph);
        // Must run while wr still holds the split paths, before wr.e() and before the fields are
        // cleared.
        vh();
        wr.e();
        (new h_2()).l(graph);
        // Puts back the caller's map, or removes the key if there was none before.
        if (sls != null) {
            graph.b(y.h.g.b_2.wv, sls);
        } else {
            graph.f(y.h.g.b_2.wv);
        }
        graph.f(t.mu);
        if (routes == null) {
            // The new routes are attached only when the graph had none under db.bf.
            graph.b(newRoutes);
        }
        if (portStyleAdjuster != null) {
            portStyleAdjuster.e(graph);
        }

        if (recorder != null) {
            recorder.c(graph);
            recorder.f(graph);
        }

        // Clearing these means the next run rebuilds tr, unless b(b) is called again first.
        tr = null;
        wr = null;
        zr = null;
        rr = null;
        ds = null;
    }

    /**
     * Copies the elements in their order; a null array throws at array.length.
     */
    private static ArrayList c(Object[] array) {
        ArrayList result = new ArrayList(array.length);
        for (int i = 0; i < array.length; i++)
            result.add(array[i]);
        return result;
    }

    // removes the nodes that were inserted in the middle of split edges
    void vh() {
        ab ec = zr.f();
        while (ec.d()) {
            i e = ec.l();
            // For a split edge, the w() end of the path's first edge is the inserted node, because
            // that edge was created as (edge.y(), node).
            y.b.b eel = wr.fb(e);
            if (eel != null)
                zr.c(eel.rf().w());
            ec.c();
        }
    }

    // splits each edge whose end nodes meet at one of its own end nodes by inserting a middle node
    private void b(y.b.l newRoutes, y.b.l newSls) {
        ab edges = zr.f();
        for (edges.b(); edges.d(); edges.h()) {
            i edge = edges.l();
            // Self-loops are never split.
            if (edge.y() != edge.w()) {
                o nInfo = tr.b(edge
                        .y());
                o tInfo = tr.b(edge
                        .w());
                o metaNode = c.e(nInfo, tInfo);
                // Both branches perform the same steps.
                if (metaNode == nInfo) {
                    o dummyInfo = metaNode.d();
                    y.b.y_2 node = zr.h();
                    zr.b(node, 0.0D, 0.0D);
                    // The inserted node gets info derived from the meta node and registered in tr.
                    dummyInfo.c(tr.b(dummyInfo, node));
                    i prevEdge = zr.b(edge.y(),
                            node);
                    i nextEdge = zr.b(node, edge.w());
                    y.b.b l = new y.b.b();
                    l.v(prevEdge);
                    l.v(nextEdge);
                    // With hor false, routes whose style answers cd() or id() go to the first edge
                    // and all others to the last.
                    b(edge, l, newRoutes, false);
                    b(edge, l, newSls);
                    wr.c(edge, l);
                    // The original edge is removed only after its routes and lengths have been
                    // read and copied.
                    zr.j(edge);
                } else if (metaNode == tInfo) {
                    o dummyInfo = metaNode.d();
                    y.b.y_2 node = zr.h();
                    zr.b(node, 0.0D, 0.0D);
                    dummyInfo.c(tr.b(dummyInfo, node));
                    i prevEdge = zr.b(edge.y(),
                            node);
                    i nextEdge = zr.b(node, edge.w());
                    y.b.b l = new y.b.b();
                    l.v(prevEdge);
                    l.v(nextEdge);
                    b(edge, l, newRoutes, false);
                    b(edge, l, newSls);
                    wr.c(edge, l);
                    zr.j(edge);
                }
            }
        }
    }

    // splits the routes of the original edge between the first and the last edge of the path
    private void b(i origEdge, y.b.b path, y.b.l newRoutes, boolean hor) {
        // Does nothing when the edge has no routes or an empty list.
        ArrayList routes = (ArrayList) newRoutes.e(origEdge);
        if (routes != null && !routes.isEmpty()) {
            ArrayList toFirst = new ArrayList();
            ArrayList toLast = new ArrayList();
            Iterator it = routes.iterator();
            while (it.hasNext()) {
                r_2 route = (r_2) it.next();
                y.h.b_2 style = route.td();
                if (hor) {
                    if (style.id() || style.kd()) {
                        toLast.add(route);
                    } else {
                        toFirst.add(route);
                    }
                } else if (style.cd() || style.id()) {
                    toFirst.add(route);
                } else {
                    toLast.add(route);
                }
            }
            newRoutes.b(path.rf(), toFirst);
            newRoutes.b(path.qf(), toLast);
        }
    }

    /**
     * Returns the edge's own lengths when sls has them, otherwise the shared default bs.
     */
    private e_2 b(i edge, k sls) {
        if (sls != null && sls.e(edge) != null) {
            return (e_2) sls.e(edge);
        }
        return bs;
    }

    // hands the minimum segment lengths of the original edge on to the edges of its path
    private void b(i edge, y.b.b l, y.b.l newSls) {
        // Does nothing when the original edge has no lengths.
        e_2 sl = (e_2) newSls.e(edge);
        if (sl == null)
            return;
        int k = 0;
        ab ec = l.sf();
        while (ec.d()) {
            i e = ec.l();
            e_2 sl0 = (e_2) newSls.e(e);
            if (sl0 != null) {
                // An existing entry keeps the larger value of each limit. The first-segment limit
                // is raised only on the first edge and the last-segment limit only on the last.
                sl0.c(Math.max(sl0.d(), sl
                        .d()));
                if (k == 0)
                    sl0.b(Math.max(sl0
                            .b(), sl.b()));
                if (k == l.size() - 1)
                    sl0.d(Math.max(sl0.e(), sl
                            .e()));
            } else {
                // For a two-edge path with lengths 15, 15 and 15, the first edge's copy gets last
                // 0 and the second edge's copy gets first 0.
                sl0 = sl.c();
                if (k > 0)
                    sl0.b(0.0D);
                if (k < l.size() - 1)
                    sl0.d(0.0D);
                newSls.b(e, sl0);
            }
            ec.c();
            k++;
        }
    }

    private static class _b extends id {
        /**
         * After the inherited copy, styles answering zc() get k(1), those answering kc() get k(2),
         * and others are returned unchanged.
         */
        protected y.h.b_2 b(y.h.b_2 style) {
            y.h.b_2 newStyle = super.b(style);
            if (newStyle.zc()) {
                newStyle.k((byte) 1);
            } else if (newStyle.kc()) {
                newStyle.k((byte) 2);
            }
            return newStyle;
        }
    }

    // orders routes by the category of their style, lowest category first
    static class _c implements Comparator {
        private static final int b = 0;
        private static final int c = 1;
        private static final int d = 2;

        public int compare(Object o1, Object o2) {
            r_2 sr1 = (r_2) o1;
            r_2 sr2 = (r_2) o2;
            y.h.b_2 st1 = sr1.td();
            y.h.b_2 st2 = sr2.td();

            int c1 = b(st1);
            int c2 = b(st2);

            if (c1 < c2)
                return -1;
            if (c1 > c2)
                return 1;
            return 0;
        }

        /**
         * Maps id() to 1, cd() to 0 and anything else to 2. Routes with categories 2, 1, 0 are
         * therefore compared into the order 0, 1, 2.
         */
        private int b(y.h.b_2 style) {
            if (style.id())
                return 1;
            if (style.cd() || style.id())
                return 0;
            else
                return 2;
        }
    }
}
