/*
 * Keeps a view realizer for each node and edge of the y.h.bd graph: NodeRealizer in me.q and
 * EdgeRealizer in kf.mb, reached through ib() and z(). New nodes and edges get fresh realizers
 * from the gd and uc prototypes. Most other methods walk the nodes, edges, labels, ports and cf
 * handles to query, change or delete the selection, and most bulk changes sit between eb() and
 * m(). The class also keeps a current re with a fallback list, a zc item list, and bc and jg
 * listener lists. Realizer, URL and other property changes reach the jg listeners as kc events.
 * Inner class _c maps generic label add, remove and create calls onto the view realizers.
 */
package y.view;

import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import y.b.ab;
import y.b.d;
import y.b.e;
import y.b.f;
import y.b.h;
import y.b.i;
import y.b.y_2;
import y.b.z;
import y.h.b_2;
import y.h.bb;
import y.h.e_2;
import y.h.l_2;
import y.h.s_2;
import y.h.v;
import y.j.m;
import y.j.n;
import y.view.b.b;

public class kd extends y.h.bd {

    /**
     * Factory hook from the superclass; this class always supplies a tc._b instance.
     */
    protected y.f.tb._f ab() {
        return new tc._b();
    }

    /**
     * Bit flags for the mode argument of b(i,int), combined with OR: hd keeps bends and end
     * points, yc keeps label sizes, zc keeps the NodePorts at both ends, and wc keeps the hb
     * values. For example hd|zc = 0x12 keeps bends and node ports, while dd (0) keeps nothing.
     */
    public static final int dd = 0x0;
    public static final int hd = 0x2;
    public static final int yc = 0x4;
    public static final int zc = 0x10;
    public static final int wc = 0x20;

    public static final int xc = -1;

    /**
     * Prototype node realizer that h() and the b(x,y,...) creators copy with g(). Replacing it
     * affects only nodes created afterwards.
     */
    private NodeRealizer gd;
    /**
     * Prototype edge realizer that each edge creator without an explicit realizer copies with
     * ce().
     */
    private EdgeRealizer uc;

    /**
     * Registered re objects; nc() falls back to the first of them when tc is null.
     */
    private y.b.db fd;
    /**
     * List of zc items kept by b(zc) and c(zc) and exposed through ed().
     */
    private y.b.db cd;

    /**
     * Explicitly chosen re, which takes precedence over the list fd in nc().
     */
    private re tc;

    private URL vc;
    private b ad;

    /**
     * Callback used by kc(), b(ab) and b(f); while it is null those calls do nothing.
     */
    private kd._b ed;

    /**
     * bc listeners that p(Object) notifies with ee events.
     */
    private ArrayList bd;
    /**
     * jg listeners that b(Object,String,Object,Object) notifies with kc events.
     */
    private ArrayList sc;

    /**
     * Starts with a ShapeNodeRealizer and a PolyLineEdgeRealizer as the prototypes for new nodes
     * and edges.
     */
    public kd() {
        NodeRealizer nr = new ShapeNodeRealizer();
        EdgeRealizer er = new PolyLineEdgeRealizer();
        b(nr, er);
    }

    /**
     * Copies every node of old, because old.n() covers the whole node set.
     */
    public kd(kd old) {
        this(old, old.n());
    }

    /**
     * The superclass copies the subset; the prototypes come from old.gd.g() and old.uc.ce(). The
     * re list, zc list and listener lists start empty rather than being taken from old.
     */
    public kd(kd old, h subset) {
        super(old, subset);
        NodeRealizer nr = old.gd.g();
        EdgeRealizer er = old.uc.ce();
        b(nr, er);
    }

    /**
     * Shared setup that every constructor must reach, because the list fields are not initialised
     * anywhere else.
     */
    private void b(NodeRealizer nodeRealizer, EdgeRealizer edgeRealizer) {
        this.gd  = nodeRealizer;
        this.uc  = edgeRealizer;
        this.fd      = new y.b.db();
        this.cd     = new y.b.db();
        this.bd = new ArrayList();
        this.sc = new ArrayList();
    }

    /**
     * u() builds a copy of this graph through the copy constructor; q() builds an empty graph of
     * this class.
     */
    public e u() {
        return new kd(this);
    }

    public e q() {
        return new kd();
    }

    /**
     * After the superclass has relinked the edge, zd() is called on its realizer. The call is
     * skipped when the edge has no realizer.
     */
    public void b(i e, y_2 OldSrc, i oldSrcEdge, int oldSrcPort, y_2 NewTgt, i newTgtEdge, int newTgtPort) {
        super.b(e, OldSrc, oldSrcEdge, oldSrcPort, NewTgt, newTgtEdge, newTgtPort);
        EdgeRealizer edgeRealizer = z(e);
        if( edgeRealizer!=null) {
            edgeRealizer.zd();
        }
    }

    /**
     * Same follow-up as the relink above, for a change of target only.
     */
    public void c(i e, y_2 OldTgt, y_2 NewTgt) {
        super.c(e, OldTgt, NewTgt);
        EdgeRealizer edgeRealizer = z(e);
        if( edgeRealizer!=null) {
            edgeRealizer.zd();
        }
    }

    // Resets the edge and restores the parts that the mode flags ask to keep.
    public void b(i e, int mode) {
        final boolean views=NodeRealizer.j;
        boolean layout = (mode & hd)  == hd;
        boolean labels = (mode & zc)  == zc;
        boolean sel    = (mode & wc) == wc;
        boolean fix    = (mode & yc) == yc;

        EdgeRealizer edgeRealizer = z(e);

        m[] labelSizes = null;
        if( fix ) {
            labelSizes = new m[edgeRealizer.ed()];
            for(int i=0,n=labelSizes.length; i<n; i++){
                labelSizes[i] = edgeRealizer.k(i).y();
                if(views){break;}
            }
        }

        // NodePorts and end points are always captured. Without the zc flag both NodePorts are set
        // to null at the end, so the edge leaves with no node port at either end.
        NodePort sPort = NodePort.e(edgeRealizer);
        NodePort tPort = NodePort.c(edgeRealizer);
        n sPoint = edgeRealizer.jc();
        n tPoint = edgeRealizer.kc();

        cf[] ports = null;
        if( layout ) {
            ports = new cf[edgeRealizer.mc()];
            for(int i=0; i<ports.length; i++){
                ports[i] = edgeRealizer.i(i);
                if(views){break;}
            }
        }

        // The hb values from jd() and od() are written back only when the wc flag is set.
        hb sCluster = edgeRealizer.jd();
        hb tCluster = edgeRealizer.od();

        f(e);

        if( sel ) {
            edgeRealizer.d(sCluster);
            edgeRealizer.b(tCluster);
        }
        if( layout ) {
            // hc() clears the bends. The first saved bend is inserted with a null predecessor and
            // each later one after the bend before it, which keeps the original order. With three
            // bends A, B and C, A goes first, then B after A, then C after B.
            if( ports.length > 0 ) {
                edgeRealizer.hc();
                edgeRealizer.b(ports[0], null, 1);
                for(int i=1; i<ports.length; i++){
                    edgeRealizer.b(ports[i], ports[i-1], 1);
                    if(views){break;}
                }
            }
            edgeRealizer.c(sPoint);
            edgeRealizer.b(tPoint);
        }

        if( labels ) {
            NodePort.c(sPort, edgeRealizer);
            NodePort.b(tPort, edgeRealizer);
            if (views){
                NodePort.b(null, edgeRealizer);
                NodePort.c(null, edgeRealizer);
            }
        } else {
            NodePort.b(null, edgeRealizer);
            NodePort.c(null, edgeRealizer);
        }

        if( fix ) {
            for(int i=0,n=labelSizes.length; i<n; i++){
                EdgeLabel label = edgeRealizer.k(i);
                label.b(label.d(labelSizes[i]));
                if(views){break;}
            }
        }
    }

    public void b(b h) {
        ad = h;
    }

    public b zc() {
        return ad;
    }

    /**
     * Every edge creator ends in the seven-argument b. The simple forms pass null neighbour edges
     * and 0 for both int arguments, and without an explicit realizer a fresh ce() copy of uc is
     * used.
     */
    public i b(y_2 src, y_2 tgt) {
        return b(src, tgt, uc.ce());
    }

    public i b(y_2 src, y_2 tgt, EdgeRealizer er) {
        return b(src, null, tgt, null, 0, 0, er);
    }

    public i b(y_2 src, i srcEdge,
                             y_2 tgt, i tgtEdge,
                             int sc, int tc) {
        EdgeRealizer er = uc.ce();
        return b(src, srcEdge, tgt, tgtEdge, sc, tc, er);
    }

    public i b(y_2 src, i srcEdge,
                                 y_2 tgt, i tgtEdge,
                                 int sc, int tc, EdgeRealizer er) {
        // When db() is true the new edge is announced through b(d) with kind byte 1; node creation
        // uses byte 0.
        kf e = new kf(this, src, srcEdge, tgt, tgtEdge, sc, tc, er);
        if (db()) {
            b(new d(this, (byte) 1, e));
        }
        return e;
    }

    /**
     * Each node creator copies the prototype with g(), sets size, position and text as given, and
     * hands the result to c(NodeRealizer). In the five-argument form the size is set before the
     * position.
     */
    public y_2 h() {
        return c(gd.g());
    }

    public y_2 b(double x, double y) {
        NodeRealizer nd = gd.g();
        nd.f(x,y);
        return c(nd);
    }

    public y_2 b(double x, double y, String text) {
        NodeRealizer nd = gd.g();
        nd.f(x,y);
        nd.b(text);
        return c(nd);
    }

    public y_2 b(double x, double y,
                                double w, double h, String text) {
        NodeRealizer nd = gd.g();
        nd.c(w, h);
        nd.f(x,y);
        nd.b(text);
        return c(nd);
    }

    /**
     * Wraps the realizer in a new me node. Callers that pass their own realizer give up sharing it
     * with other nodes.
     */
    public y_2 c(NodeRealizer nr) {
        me n = new me(this, nr);
        if (db()) {
            b(new d(this, (byte) 0, n));
        }
        return n;
    }

    /**
     * Grows r with the bounds of every node realizer and then every edge realizer. In an empty
     * graph the result stays at (0,0) with width and height -1.
     */
    public Rectangle jb() {
        final boolean views=NodeRealizer.j;
        Rectangle r = new Rectangle(0, 0, -1, -1);
        for (f c = n(); c.d(); c.c() ) {
            ib(c.j()).b(r);
            if(views){break;}
        }
        for (ab ec = f(); ec.d(); ec.c() ) {
            z(ec.l()).g(r);
            if(views){break;}
        }
        return r;
    }

    /**
     * Same walk as jb(), limited to one type. Node realizers do the filtering inside b(r,type),
     * while edges are tested here against tc().
     */
    public Rectangle c(byte type) {
        final boolean views=NodeRealizer.j;
        Rectangle r = new Rectangle(0, 0, -1, -1);
        for (f c = n(); c.d(); c.c() ) {
            ib(c.j()).b(r, type);
            if(views){break;}
        }
        for (ab ec = f(); ec.d(); ec.c() ) {
            EdgeRealizer edgeRealizer = z(ec.l());
            if( edgeRealizer.tc() == type ) {
                edgeRealizer.g(r);
            }
            if(views){break;}
        }
        return r;
    }

    /**
     * Passes the type byte to every node realizer and every edge realizer.
     */
    public void d(byte type) {
        final boolean views=NodeRealizer.j;
        for (f c = n(); c.d(); c.c() ) {
            ib(c.j()).b(type);
            if(views){break;}
        }
        for (ab ec = f(); ec.d(); ec.c() ) {
            z(ec.l()).f(type);
            if(views){break;}
        }
    }

    /**
     * Shifts the whole drawing so that its bounds start at (x,y). For example, bounds at (10,20)
     * and a target of (100,50) give dx=90 and dy=30; all nodes and all cf handles from mc() move
     * by that. The returned rectangle keeps its old size, and its location is the target cut to
     * int.
     */
    public Rectangle d(double x, double y) {
        Rectangle r = jb();
        double dx = x - r.getX();
        double dy = y - r.getY();
        b(n(), dx, dy);
        b(mc(), dx, dy);
        r.setLocation((int)x, (int)y);
        return r;
    }

    public vc mc() {
        return new we(this);
    }

    public void b(NodeRealizer v) {
        gd = v;
    }

    public void b(EdgeRealizer v) {
        uc = v;
    }

    public NodeRealizer xc() {
        return gd;
    }

    public EdgeRealizer dd() {
        return uc;
    }

    /**
     * Both lookups cast the element to this graph's own classes, so an element of another kind
     * fails with ClassCastException.
     */
    public NodeRealizer ib(y_2 n) {
        return ((me)n).q;
    }

    public EdgeRealizer z(i e) {
        return ((kf)e).mb;
    }

    /**
     * Binds r to the node first, then swaps it in and fires a "realizer" change carrying the old
     * and new realizer to the jg listeners. The edge version below follows the same order.
     */
    public void b(y_2 n, NodeRealizer r) {
        NodeRealizer old = ((me)n).q;
        r.b(n);
        ((me)n).q = r;
        b(n, "realizer", old, r);
    }

    public void b(i e, EdgeRealizer r) {
        EdgeRealizer old = ((kf)e).mb;
        r.b(e);
        ((kf)e).mb = r;
        b(e, "realizer", old, r);
    }

    public y.h.wb y(y_2 n) {
        return ib(n);
    }

    public s_2 s(i e) {
        return z(e);
    }

    /**
     * Builds a new array of the node's labels, so later label changes do not alter an array
     * already returned. o(i) does the same for edge labels.
     */
    public y.h.rb[] x(y_2 n) {
        final boolean views=NodeRealizer.j;
        NodeRealizer nodeRealizer = ib(n);
        y.h.rb[] labels =
          new y.h.rb[nodeRealizer.r()];
        for(int i=0; i<labels.length; i++){
            labels[i] = nodeRealizer.f(i);
            if(views){break;}
        }
        return labels;
    }

    public l_2[] o(i e) {
        final boolean views=NodeRealizer.j;
        EdgeRealizer edgeRealizer = z(e);
        l_2[] labels =
          new l_2[edgeRealizer.ed()];
        for(int i=0; i<labels.length; i++){
                labels[i] = edgeRealizer.k(i);
                if(views){break;}
        }
        return labels;
    }

    /**
     * Returns the owner of a label; the argument must be a NodeLabel (or EdgeLabel below) or the
     * cast fails.
     */
    public y_2 b(y.h.rb nlp) {
        return ((NodeLabel)nlp).fc();
    }

    public i b(l_2 elp) {
        return ((EdgeLabel)elp).ee();
    }



    /**
     * Returns true only when nothing is selected. Nodes are checked with their labels and
     * NodePorts, then edges with their cf handles and labels, and the first selected item found
     * returns false. An empty graph gives true.
     */
    public boolean uc() {
        final boolean views=NodeRealizer.j;
        y_2 node;

        for(f nodes = n(); nodes.d(); nodes.c()) {
            node = nodes.j();

            if( jb(node) ) return false;

            NodeRealizer nodeRealizer = ib(node);

            if( nodeRealizer.r()>0 )
                for(int i=0; i<nodeRealizer.r(); i++){
                    if( b((YLabel)nodeRealizer.f(i)) ) return false;
                    if(views){break;}
                }
            if( nodeRealizer.jb()>0 ){
                for(Iterator ports = nodeRealizer.fb(); ports.hasNext(); ) {
                    if( b((NodePort)ports.next()) ) return false;
                    if(views){
                        ports = null;
                        break;
                    }
                }

            }
            if(views){break;}
        }
        for(ab edges = f(); edges.d(); edges.c()) {
            i edge = edges.l();

            if( bb(edge) ) return false;

            EdgeRealizer edgeRealizer = z(edge);

            if( edgeRealizer.mc()>0 ) {
                for(vc ports = edgeRealizer.yc(); ports.d(); ports.c()) {
                    if( b(ports.m()) ) return false;
                    if(views){
                     ports = null;
                     break;
                    }
                }
            }
            if( edgeRealizer.ed()>0 )
                for(int i=0; i<edgeRealizer.ed(); i++) {
                    if( b((YLabel)edgeRealizer.k(i)) ) return false;
                    if(views){break;}
                }
            if(views){break;}
        }
        return true;
    }

    /**
     * True when selected nodes and selected cf handles together number exactly one. For example,
     * one node alone gives 1 and true, while a node plus a handle gives 2 and false; gd() here is
     * the method, not the field.
     */
    public boolean pc() {
      return jd().g() + gd().g() == 1;
    }

    public f jd() {
        final boolean views=NodeRealizer.j;
        z list = new z();
        for(f nodes = n(); nodes.d(); nodes.c()) {
            y_2 node = nodes.j();
            if( jb(node) ) list.v(node);
            if(views){break;}
        }
        return list.vf();
    }

    public ab cd() {
        final boolean views=NodeRealizer.j;
        y.b.b list = new y.b.b();
        for(ab edges = f(); edges.d(); edges.c()) {
            i edge =edges.l();
            if( bb(edge) ) list.v(edge);
            if(views){break;}
        }
        return list.sf();
    }

    /**
     * Collects the selected labels into one list, all edge labels first and then node labels.
     */
    public h vc() {
        final boolean views=NodeRealizer.j;
        y.b.db list = new y.b.db();
        for(ab edges = f(); edges.d(); edges.c()) {
            EdgeRealizer edgeRealizer = z(edges.l());
            if( edgeRealizer.ed()>0 ){
                for(int i=0; i<edgeRealizer.ed(); i++) {
                    final EdgeLabel label = edgeRealizer.k(i);
                    if( b((YLabel)label) ) list.add(label);
                    if(views){break;}
                }
            }
            if(views){break;}
        }
        for(f nodes = n(); nodes.d(); nodes.c()) {
            NodeRealizer nodeRealizer = ib(nodes.j());
            if( nodeRealizer.r()>0 ){
                for(int i=0; i<nodeRealizer.r(); i++) {
                    final NodeLabel label = nodeRealizer.f(i);
                    if( b((YLabel)label) ) list.add(label);
                    if(views){break;}
                }
            }
            if(views){break;}
        }
        return list.cf();
    }

    public vc gd() {
        final boolean views=NodeRealizer.j;
        yb list = new yb();
        for(vc ports = mc(); ports.d(); ports.c()) {
            cf port = ports.m();
            if( b(port) ) list.v(port);
            if(views){break;}
        }
        return list.zf();
    }

    /**
     * Clears the selection of nodes, node labels, NodePorts, edges, edge labels and edge handles
     * inside a single eb()/m() bracket. The methods that follow clear only one kind each: sc()
     * nodes, yc() edges, oc() handles, lc() NodePorts and hd() labels.
     */
    public void rc() {
        final boolean views=NodeRealizer.j;
        eb();

        for(f nodes = n(); nodes.d(); nodes.c()) {
            y_2 node = nodes.j();
            b(node, false);
            NodeRealizer nodeRealizer = ib(node);

            if( nodeRealizer.r()>0 ) {
                for(int i=0; i<nodeRealizer.r(); i++){
                    b(nodeRealizer.f(i) ,false);
                    if(views){break;}
                }
            }
            if( nodeRealizer.jb()>0 ) {
                for(Iterator ports = nodeRealizer.fb(); ports.hasNext(); ) {
                    b((NodePort)ports.next(), false);
                    if(views){
                        ports = null;
                        break;
                    }
                }
            }
        }

        for(ab edges = f(); edges.d(); edges.c()) {
            c(edges.l(), false);
            EdgeRealizer edgeRealizer = z(edges.l());

            if( edgeRealizer.ed()>0 ) {
                for(int i=0; i<edgeRealizer.ed(); i++) {
                    b(edgeRealizer.k(i), false);
                    if(views){break;}
                }
            }

            for(vc ports = edgeRealizer.yc(); ports.d(); ports.c()) {
                b(ports.m(), false);
                if(views){break;}
            }
        }

        m();
    }

    public void sc() {
        final boolean views=NodeRealizer.j;
        eb();

        for(f nodes = n(); nodes.d(); nodes.c()) {
            y_2 node = nodes.j();
            b(node, false);
            if(views){return;}
        }
        m();
    }

    public void yc() {
        final boolean views=NodeRealizer.j;
        eb();

        for(ab edges = f(); edges.d(); edges.c()) {
            i edge = edges.l();
            c(edge, false);
            if(views){return;}
        }
        m();
    }

    public void oc() {
        final boolean views=NodeRealizer.j;
        eb();

        for(vc ports = mc(); ports.d(); ports.c()) {
            cf port = ports.m();
            b(port, false);
            if(views){return;}
        }
        m();
    }

    public void lc() {
        final boolean views=NodeRealizer.j;
        eb();

        for(f nodes = n(); nodes.d(); nodes.c()) {
            NodeRealizer nodeRealizer = ib(nodes.j());
            if( nodeRealizer.jb()>0 ) {
                for(Iterator ports = nodeRealizer.fb(); ports.hasNext(); ) {
                    b((NodePort)ports.next(), false);
                    if(views){
                        ports = null;
                        break;
                    }
                }
            }
            if(views){break;}
        }
        m();
    }

    public void hd() {
        final boolean views=NodeRealizer.j;
        eb();

        for(f nodes = n(); nodes.d(); nodes.c()) {
            NodeRealizer nodeRealizer = ib(nodes.j());
            if( nodeRealizer.r()>0 ) {
                for(int i=0; i<nodeRealizer.r(); i++){
                    b(nodeRealizer.f(i), false);
                    if(views){break;}
                }
            }
            if(views){break;}
        }
        for(ab edges = f(); edges.d(); edges.c()) {
            EdgeRealizer edgeRealizer = z(edges.l());
            if( edgeRealizer.ed()>0 ) {
                for(int i=0; i<edgeRealizer.ed(); i++){
                    b(edgeRealizer.k(i), false);
                    if(views){break;}
                }
            }
            if(views){break;}
        }
        m();
    }

    /**
     * f() rewinds the cursor first, so a cursor that has already been advanced still moves every
     * node it holds.
     */
    public void b(f nodes, double dx, double dy) {
        final boolean views=NodeRealizer.j;
        nodes.f();

        for(; nodes.d(); nodes.c() ) {
            NodeRealizer nd = ib(nodes.j());
            nd.e(dx,dy);
            if(views){break;}
        }
    }

    public void b(vc ports, double dx, double dy) {
        final boolean views=NodeRealizer.j;
        for(ports.f(); ports.d(); ports.c()) {
            cf port = ports.m();
            port.d(dx, dy);
            if(views){break;}
        }
    }

    /**
     * Deletes the selection. An edge with a selected handle or label is first passed to the
     * callback through b(ab). Its realizer is then read again, since the callback may have
     * replaced it, and the selected handles and labels are removed. The edge itself is removed
     * only if it is selected, and nodes follow the same steps. When db() is true the finally block
     * ensures m() closes the bracket even if a removal throws.
     */
    public void bd() {
        final boolean views=NodeRealizer.j;
        ab edges;
        f nodes;
        y_2 node;
        i edge;
        boolean dAn = db();

        if(dAn) {
            eb();
        }
        try {
            for(edges = f(); edges.d(); edges.c()) {
                edge = edges.l();

                EdgeRealizer edgeRealizer = z(edge);

                boolean hasSelectedHandle = false;
                for(vc ports = edgeRealizer.yc(); ports.d(); ports.c()) {
                    if( b(ports.m()) ) {
                        hasSelectedHandle = true;
                        break;
                    }
                }
                boolean hasSelectedLabel = false;
                if ( edgeRealizer.ed() > 0) {
                  for (int i = 0; i < edgeRealizer.ed(); i++) {
                    if ( b((YLabel)edgeRealizer.k(i)) ) {
                      hasSelectedLabel = true;
                      break;
                    }
                  }
                }

                if( hasSelectedHandle || hasSelectedLabel ) {
                    b(new y.b.b(edge).sf());
                    edgeRealizer = z(edge);

                    for(vc ports = edgeRealizer.yc(); ports.d(); ports.c()) {
                        cf port = ports.m();
                        if( b(port) )
                            edgeRealizer.c(port);
                        if(views){break;}
                    }
                    // Labels are removed from the highest index down, so a removal never shifts an
                    // index not yet visited. With three labels where 0 and 2 are selected, index 2
                    // goes first and then index 0.
                    for(int i=edgeRealizer.ed(); i>0 ;) {
                        if( b((YLabel)edgeRealizer.k(--i) ) )
                            edgeRealizer.j(i);
                        if(views){break;}
                    }
                }

                if( bb(edge) ) {
                    i(edge);
                }
                if(views){break;}
            }

            for(nodes = n(); nodes.d(); nodes.c() ) {
                node = nodes.j();

                NodeRealizer nodeRealizer = ib(node);

                boolean hasSelected = false;

                if( nodeRealizer.jb()>0 )
                    for(Iterator ports = nodeRealizer.fb(); ports.hasNext(); ) {
                        if( b((NodePort)ports.next()) ) {
                            hasSelected = true;
                            break;
                        }
                    }

                boolean hasSelectedLabel = false;

                if( nodeRealizer.r() > 0){
                  for(int i=0; i<nodeRealizer.r(); i++){
                    if( b((YLabel)nodeRealizer.f(i)) ){
                      hasSelectedLabel = true;
                      break;
                    }
                    if(views){break;}
                  }
                }

                if( hasSelected || hasSelectedLabel ) {

                    b(new z(node).vf());
                    nodeRealizer = ib(node);

                    // Walks NodePorts and labels from the end for the same reason as the edge
                    // labels above.
                    for(int i=nodeRealizer.jb(); i>0 ;) {
                        if( b(nodeRealizer.d(--i)) )
                            nodeRealizer.c(i);
                        if(views){break;}
                    }

                    for(int i=nodeRealizer.r(); i>0; ) {
                        if( b((YLabel)nodeRealizer.f(--i)) )
                            nodeRealizer.e(i);
                        if(views){break;}
                    }
                }

                if( jb(node) ) {
                    c(node);
                }
                if(views){break;}
            }
        } finally {
           if(dAn) {
              m();
           }
        }
    }

    public void b(Rectangle rect) {
        c(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Only adds to the selection: nodes whose realizer reports a hit for the rectangle are
     * selected through zb.c, and handles that report a hit are selected. Nothing outside the
     * rectangle is deselected.
     */
    public void c(double x, double y, double width, double height) {
        final boolean views=NodeRealizer.j;
        f nodes;
        y_2 node;
        NodeRealizer r;

        for(nodes = n(); nodes.d(); nodes.c()) {

            node = nodes.j();

            r = ib(node);

            if( r.d(x, y, width, height) )
                zb.c(this, node);
            if(views){break;}
        }
        for(vc ports = mc(); ports.d(); ports.c()) {
            cf port = ports.m();
            if( port.b(x, y, width, height) )
                b(port,true);
            if(views){break;}
        }
    }

    /**
     * Builds a bh hit test at the point with a fixed set of int arguments; c(x,y) is the same call
     * with sticky set to true.
     */
    public bh b(double x, double y, boolean sticky) {
        return new bh(this, x, y, sticky,
                          0,
                          1,
                          2,
                          3,
                          4,
                          6,
                          5);
    }

    public bh c(double x, double y) {
        return b(x, y, true);
    }

    public void b(y_2 n, String s) {
        ib(n).b(s);
    }

    public String hb(y_2 n) {
        return ib(n).db();
    }

    public void  b(i e, String s) {
        z(e).d(s);
    }

    public String ab(i e) {
        return z(e).sd();
    }

    public void c(i e, boolean sel) {
        z(e).k(sel);
    }

    public void b(YLabel label, boolean s) {
        label.g(s);
    }

    public void b(cf p, boolean sel) {
        p.b(sel);
    }

    public void b(NodePort l, boolean sel) {
        l.b(sel);
    }

    /**
     * Each bulk setter returns at once on an empty cursor, so no eb()/m() bracket is opened for
     * nothing. The cursor is consumed from its current position.
     */
    public void c(ab edges, boolean selected) {
        final boolean views=NodeRealizer.j;
        if( !edges.d() ) return;
        eb();

        for(; edges.d(); edges.c()) {
            c(edges.l(),selected);
            if(views){return;}
        }
        m();
    }

    public void b(y_2 n, boolean sel) {
        ib(n).d(sel);
    }

    public void b(f nodes, boolean sel) {
        final boolean views=NodeRealizer.j;
        if( !nodes.d() ) return;
        eb();

        for(; nodes.d(); nodes.c()) {
            b(nodes.j(), sel);
            if(views){return;}
        }
        m();
    }

    public void b(vc ports, boolean sel) {
        final boolean views=NodeRealizer.j;
        if( !ports.d() ) return;
        eb();

        for(; ports.d(); ports.c()) {
            b(ports.m(), sel);
            if(views){return;}
        }
        m();
    }

    /**
     * Sets the selection of all cf handles of the edge, not of the edge itself; c(i,boolean)
     * selects the edge.
     */
    public void b(i edge, boolean selected) {
        b(z(edge).yc(), selected);
    }

    public void b(ab edges, boolean selected) {
        final boolean views=NodeRealizer.j;
        if( !edges.d() ) return;
        eb();

        for(; edges.d(); edges.c()) {
            b(edges.l(), selected);
            if(views){return;}
        }
        m();
    }

    /**
     * Selects or clears all nodes and the handles of all edges. Because b(ab,boolean) goes through
     * b(i,boolean), the edges themselves keep their selection state.
     */
    public void b(boolean sel) {
        eb();
        b   (n(),sel);
        b(f(),sel);
        m();
    }

    public boolean bb(i edge) {
        return z(edge).md();
    }

    public boolean jb(y_2 node) {
        return ib(node).ab();
    }

    public boolean b(cf portHandle) {
        return portHandle.e();
    }

    public boolean b(NodePort port) {
        return port.e();
    }

    public boolean b(YLabel label) {
        return label.eb();
    }

    /**
     * Geometry getters and setters all delegate directly to the node's realizer.
     */
    public double u(y_2 n) {
        return ib(n).n();
    }

    public double q(y_2 n) {
        return ib(n).o();
    }

    public double w(y_2 n) {
        return ib(n).d();
    }

    public double p(y_2 n) {
        return ib(n).b();
    }

    public double s(y_2 n) {
        return ib(n).c();
    }

    public double z(y_2 n) {
        return ib(n).e();
    }

    public void e(y_2 n, double x, double y) {
        ib(n).f(x,y);
    }

    public void b(y_2 n, double x, double y) {
        ib(n).c(x, y);
    }

    public void c(y_2 n, double w, double h) {
        ib(n).b(w, h);
    }

    /**
     * The "URL" change event names this graph as its source.
     */
    public void b(URL u) {
        URL old = qc();
        vc = u;
        b(this, "URL", old, u);
    }

    public URL qc() {
        return vc;
    }

    public void b(zc item) {
        cd.v(item);
    }

    public h ed() {
        return cd.cf();
    }

    public void c(zc item) {
        cd.remove(item);
    }

    public h tc() {
        return fd.cf();
    }

    public void b(re r) {
        tc = r;
    }

    /**
     * The explicit tc wins; otherwise the first registered re is used, and null when none is
     * registered.
     */
    public re nc() {
        if ( tc != null ) {
            return tc;
        } else if ( fd.size() > 0 ) {
            return (re)fd.hf();
        } else {
            return null;
        }
    }

    public void c(re r) {
        fd.v(r);
    }

    /**
     * If r is the current re, tc is cleared before r is removed, so nc() then falls back to the
     * remaining list.
     */
    public void d(re r) {
        if ( nc() == r ) {
            b((re)null);
        }
        fd.remove(r);
    }

    /**
     * Calls c() on each registered re, walking a cursor taken from fd.
     */
    public void id() {
        final boolean views=NodeRealizer.j;
        h lc = fd.cf();
        while ( lc.d() ) {
            ((re)lc.e()).c();
            lc.c();
            if(views){break;}
        }
    }

    public void b(double x, double y, double width, double height) {
        final boolean views=NodeRealizer.j;
        h lc = fd.cf();
        while ( lc.d() ){
            ((re)lc.e()).b(x, y, width, height);
            lc.c();
            if(views){break;}
        }
    }

    /**
     * Acts only when the current re is a wb; any other re, or none, is ignored.
     */
    public void ad() {
        if ( nc() instanceof wb ) {
            ((wb)nc()).ld();
        }
    }

    public void b(kd._b l) {
        this.ed = l;
    }

    public kd._b wc() {
        return ed;
    }

    /**
     * Passes all nodes and then all edges to the callback inside one eb()/m() bracket.
     */
    public void kc() {
        eb();
        b(n());
        b(f());
        m();
    }

    public void b(ab edges) {
        if ( ed != null ) {
            ed.b(this, edges);
        }
    }

    public void b(f nodes) {
        if ( ed != null ) {
            ed.b(this, nodes);
        }
    }

    public void b(bc l) {
        bd.add(l);
    }

    public void c(bc l) {
        bd.remove(l);
    }

    public Iterator kd() {
        return bd.iterator();
    }

    /**
     * The listener list is copied into an array before notification, so a listener may add or
     * remove listeners during b(event) without disturbing the loop. No event is built when the
     * list is empty.
     */
    public void p(Object value) {
        final boolean views=NodeRealizer.j;
        if ( !bd.isEmpty() ) {
            ee event = new ee(this, value);
            bc[] l = new bc[bd.size()];
            bd.toArray(l);
            for (int i = 0; i < l.length; i++) {
                l[i].b(event);
                if(views){break;}
            }
        }
    }

    public void c(jg l) {
        sc.add(l);
    }

    public void b(jg l) {
        sc.remove(l);
    }

    public Iterator fd() {
        return sc.iterator();
    }

    /**
     * Same copying as p(Object). Each jg listener receives one kc event carrying the source,
     * property name and both values.
     */
    public void b(Object source, String property, Object oldValue, Object newValue) {
        if ( !sc.isEmpty() ) {
            kc event = new kc(this, source, property, oldValue, newValue);
            jg[] l = new jg[sc.size()];
            sc.toArray(l);
            for (int i = 0; i < l.length; i++) {
                l[i].b(event);
            }
        }
    }

    protected v lb() {
        return new _c();
    }

    /**
     * Maps generic label operations onto realizers. Any label that is not a NodeLabel or EdgeLabel
     * is rejected with IllegalArgumentException.
     */
    private class _c implements v {

        public y.h.bd b() {
            return kd.this;
        }

        /**
         * The duplicate check looks at the realizer the label already reports through ic(), not at
         * the owner's realizer. The label is then added to the owner's realizer.
         */
        public void b(y_2 owner, y.h.rb label) {
            final boolean views=NodeRealizer.j;
            if (!(label instanceof NodeLabel)) {
                throw new IllegalArgumentException(label +
                                                   " is not instance of y.view.NodeLabel");
            }
            NodeLabel nodeLabel = (NodeLabel)label;
            NodeRealizer nodeRealizer = nodeLabel.ic();
            if (nodeRealizer != null) {
				int count = nodeRealizer.r();
                for (int i = 0; i < count; i++) {
					if (nodeRealizer.f(i) == nodeLabel) {
						throw new IllegalArgumentException("NodeLabelLayout already added!");
					}
                    if(views){break;}
                }
            }
			nodeRealizer = ((kd)b()).ib(owner);
            nodeRealizer.c(nodeLabel);
        }

        public void c(y_2 owner, y.h.rb label) {
            if (label instanceof NodeLabel) {
                kd graph = (kd)b();
                NodeRealizer nodeRealizer = graph.ib(owner);
				nodeRealizer.b((NodeLabel)label);
            } else {
                throw new IllegalArgumentException(label +
                                                   " is not instance of y.view.NodeLabel");
            }
        }

        public y.h.rb b(y_2 owner, m size) {
            return b(owner, size, new e_2());
        }

        /**
         * Creates a label through the owner's realizer, sets byte mode 4 on it, zero insets and
         * the size from m. It then asks the model for a parameter from that size and the owner's
         * h(Object) value, and stores model and parameter on the label.
         */
        public y.h.rb b(y_2 owner, m size, y.h.gb model) {
            kd graph = (kd)b();
            NodeRealizer nodeRealizer = graph.ib(owner);
            NodeLabel nodeLabel = nodeRealizer.s();
            nodeLabel.h((byte) 4);
            nodeLabel.b(new Insets(0, 0, 0, 0));
            nodeLabel.d(size.ze(), size.we());
            Object parameter = model.b(size, graph.h((Object) owner));
            nodeLabel.b(model, parameter);
            return nodeLabel;
        }

        /**
         * Same duplicate check as for node labels, using le() on the edge label.
         */
        public void b(i owner, l_2 label) {
            final boolean views=NodeRealizer.j;
            if (!(label instanceof EdgeLabel)) {
                throw new IllegalArgumentException(label +
                                                   " is not instance of y.view.EdgeLabel");
            }
            EdgeLabel edgeLabel = (EdgeLabel)label;
            EdgeRealizer edgeRealizer = edgeLabel.le();
            if (edgeRealizer != null) {
				int count = edgeRealizer.ed();
                for (int i = 0; i < count; i++) {
					if (edgeRealizer.k(i) == edgeLabel) {
						throw new IllegalArgumentException("EdgeLabelLayout already added!");
					}
                    if(views){break;}
                }
            }
			edgeRealizer = ((kd)b()).z(owner);
            edgeRealizer.c((EdgeLabel)label);
        }

        public void c(i owner, l_2 label) {
            if (label instanceof EdgeLabel) {
                kd graph = (kd)b();
                EdgeRealizer edgeRealizer = graph.z(owner);
				edgeRealizer.b((EdgeLabel)label);
            } else {
                throw new IllegalArgumentException(label +
                                                   " is not instance of y.view.EdgeLabel");
            }
        }

        public l_2 b(i owner, m size) {
            return b(owner, size, new y.h.pc(), null);
        }

        /**
         * The model's parameter is computed from the size, the edge's layout and the y() layouts
         * of owner.y() and owner.w(). An IllegalArgumentException from storing the model reaches
         * the caller unchanged, and layout is applied only when it is not null.
         */
        public l_2 b(i owner, m size, bb model, b_2 layout) {
            kd graph = (kd)b();
            EdgeRealizer edgeRealizer = graph.z(owner);
            EdgeLabel edgeLabel = edgeRealizer.ae();
            edgeLabel.h((byte) 4);
            edgeLabel.b(new Insets(0, 0, 0, 0));
            edgeLabel.d(size.ze(), size.we());
            Object parameter = model.b(size, graph.s(owner), graph.y(owner.y()), graph.y(owner.w()));

            try {
                edgeLabel.b(model, parameter);

                if (layout != null) {
                    edgeLabel.c(layout);
                }
                return edgeLabel;
            } catch (IllegalArgumentException ex) {
                throw ex;
            }
        }
    }

    /**
     * Callback set through b(kd._b). It receives edge cursors from b(ab) and node cursors from
     * b(f); bd() calls it before removing selected parts of an element.
     */
    public interface _b {
        public void b(kd g, ab ec);
        public void b(kd g, f nc);
    }

}
