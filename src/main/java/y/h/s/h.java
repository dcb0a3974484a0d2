/*
 * Builds a graph whose nodes are groups of the nodes of dc and whose edges each carry the bundle
 * of dc edges that run between two groups. The constructor only stores dc and allocates the
 * group-to-members map rc and the edge-to-bundle map hc. b(byte) does the real work in a fixed
 * order: it groups the nodes by mode and creates groups and bundles. It then calls ec, fc, ac and
 * yb, which list each group's boundary members, chain bundle ends with new dc edges in mode jc,
 * collect each group's inner edges, and pick the group with the most members. gc afterwards
 * removes the added edges from dc and passes cc and ic back to dc.b.
 */
package y.h.s;

import java.util.HashMap;
import java.util.Map;

import y.b.ab;
import y.b.y_2;
import y.f.fb;
import y.f.sb;
import y.f.z;
import y.g.p;
import y.g.pb;
import y.h.hc;

/**
 * Graph of node groups used by the circular layout. Each node of this graph
 * stands for a group of nodes of the original graph, each edge for a bundle
 * of original edges between two groups.
 */
class h extends hc {

    /**
     * Grouping modes read by b(byte): kc groups by the component map from p.b, jc by cc(), gc by
     * the node map found under lc; any other value creates no groups at all.
     */
    static final byte kc = 0;
    static final byte jc = 1;
    static final byte gc = 2;

    /**
     * Key passed to dc.c in mode gc; in the map found there, nodes with equal non-null ids end up
     * in one group.
     */
    static final Object lc = "y.layout.circular.CircularLayouter.CIRCULAR_CUSTOM_GROUPS_DPKEY";

    // group node -> original nodes of the group
    private y.b.j rc;
    // group node -> original edges inside the group
    private y.b.j fc;
    // original node -> group node
    private y.b.j cc;
    // group node -> original nodes that are end points of bundled edges
    private y.b.j pc;
    // original nodes already entered in pc
    private y.b.j ic;
    // group edge -> bundle of original edges
    private y.b.l hc;
    /**
     * Graph whose nodes are grouped; its counts size the index arrays in ac and cc, and fc adds
     * edges to it that dc() removes again.
     */
    private y.b.e dc;
    private y.b.l nc;
    // edges added to the original graph by fc()
    private Map oc;
    /**
     * Mode last passed to b(byte); fc only adds chaining edges when it equals jc.
     */
    byte bc;
    byte zb;
    /**
     * Group with the most members, set by jc and returned by hc().
     */
    private y_2 ac;
    /**
     * Built over this graph by bc and given the group edges in ec after ec is complete.
     */
    private z qc;
    /**
     * Created from dc and cc in b(byte); fc calls mc.b(cc) after it may have changed dc, and ic,
     * zb, gb and eb delegate to it.
     */
    private sb mc;
    // group edges outside the weighted tree
    private y.b.b ec;

    /**
     * Only rc and hc are made here; cc, pc, ic and fc are created by b(byte) and its steps, so bb,
     * fb and cb throw NullPointerException before b(byte) has run.
     */
    public h(y.b.e graph) {
        this.dc = graph;
        rc = r();
        hc = hb();
    }

    y.b.z db(y_2 group) {
        return (y.b.z) rc.e(group);
    }

    void b(y_2 group, y.b.z members) {
        rc.b(group, members);
    }

    /**
     * Members of group that are an end of some bundled edge, as filled by ec.
     */
    y.b.z fb(y_2 group) {
        return (y.b.z) pc.e(group);
    }

    /**
     * Stores in fc, for every group, the dc edges whose two ends belong to that group. Groups are
     * numbered from 1 in the order n() yields them, and each member's slot in groupNumbers gets
     * that number. An edge from a member's node.h() cursor is kept when edge.w() has the same
     * number. Example: groups A={n0,n1} and B={n2} give numbers 1,1,2, so n0→n1 is an inner edge
     * of A and n1→n2 is not.
     */
    public void ac() {
        int guard = b.bbc;
        if (fc == null) {
            fc = r();
        }
        // Sized dc.g()+1 and indexed by node.s(); slots are never reset between groups, which
        // works because every node is placed in at most one group, and slot value 0 matches no
        // group number.
        int[] groupNumbers = new int[dc.g() + 1];
        int groupNumber = 1;

        y.b.f groups = n();
        while (groups.d()) {
            y.b.z members = db(groups.j());

            y.b.f memberCursor = members.vf();
            while (memberCursor.d()) {
                groupNumbers[memberCursor.j().s()] = groupNumber;
                memberCursor.c();
                if (guard != 0) {
                    break;
                }
            }

            y.b.b innerEdges = new y.b.b();
            memberCursor = members.vf();
            while (memberCursor.d()) {
                y_2 node = memberCursor.j();
                int nodeGroupNumber = groupNumbers[node.s()];
                ab outEdges = node.h();

                while (outEdges.d()) {
                    y.b.i edge = outEdges.l();
                    if (groupNumbers[edge.w().s()] == nodeGroupNumber) {
                        innerEdges.s(edge);
                    }
                    outEdges.c();
                    if (guard != 0) {
                        break;
                    }
                }

                memberCursor.c();
                if (guard != 0) {
                    break;
                }
            }
            fc.b(groups.j(), innerEdges);
            groups.c();
            groupNumber++;
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * pc first gets an empty list for every group, so fb returns a list even for a group with no
     * bundled edges. For each bundled edge, both ends are then added to the list of their group,
     * looked up through cc, which b(byte) fills before calling this. ic marks nodes already added,
     * so a member touching several bundled edges is listed once.
     */
    void ec() {
        int guard = b.bbc;
        pc = r();
        ic = dc.r();

        y.b.f groups = n();
        while (groups.d()) {
            y_2 group = groups.j();
            pc.b(group, new y.b.z());
            groups.c();
            if (guard != 0) {
                break;
            }
        }

        ab groupEdges = f();
        while (groupEdges.d()) {
            ab bundle = y(groupEdges.l()).sf();
            while (bundle.d()) {
                y.b.i edge = bundle.l();
                y_2 source = edge.y();
                y_2 target = edge.w();
                if (!ic.c(source)) {
                    fb((y_2) cc.e(source)).add(source);
                    ic.b(source, true);
                }
                if (!ic.c(target)) {
                    fb((y_2) cc.e(target)).add(target);
                    ic.b(target, true);
                }
                bundle.c();
                if (guard != 0) {
                    break;
                }
            }
            groupEdges.c();
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Inner edges of group as stored by ac; available only after ac has run.
     */
    y.b.b cb(y_2 group) {
        return (y.b.b) fc.e(group);
    }

    y.b.b y(y.b.i groupEdge) {
        return (y.b.b) hc.e(groupEdge);
    }

    void b(y.b.i groupEdge, y.b.b bundle) {
        hc.b(groupEdge, bundle);
    }

    /**
     * cc is created before the switch so that b(groupIds) and cc() can fill it. The calls after
     * the switch must keep their order: ec reads the bundles and cc, and fc may add edges to dc
     * before mc.b(cc) runs. ac then scans dc edges, so it sees any edges fc added, and yb only
     * needs the finished groups.
     */
    public void b(byte mode) {
        bc = mode;
        cc = dc.r();
        switch (mode) {
            case kc: {
                // one group per connected component
                y.b.j components = dc.r();
                p.b(dc, components);
                c(components);
                dc.b(components);
                break;
            }
            case jc:
                cc();
                break;
            case gc:
                c(dc.c(lc));
                break;
            default:
                break;
        }

        mc = new sb(dc, cc);
        ec();
        fc();
        ac();
        yb();
    }

    /**
     * b(groupIds) must come first because bc() weights the group edges it creates.
     */
    protected void c(y.b.k groupIds) {
        b(groupIds);
        bc();
    }

    /**
     * Nodes with the same non-null id share one group, created when the id is first met; ids are
     * matched with HashMap equality, and a node with a null id gets a group of its own. Each dc
     * edge whose ends lie in different groups then joins the bundle of the group edge found with
     * sourceGroup.d(targetGroup), which is created from source group to target group when absent.
     * Example: ids a, a, b, null on n0..n3 give groups {n0,n1}, {n2} and {n3}. Edge n0→n2 then
     * opens a group edge whose bundle is [n0→n2], while n0→n1 is bundled nowhere.
     */
    void b(y.b.k groupIds) {
        int guard = b.bbc;
        HashMap groupOfId = new HashMap<>();

        y.b.f nodes = dc.n();
        while (nodes.d()) {
            y_2 node = nodes.j();
            Object id = groupIds.e(node);
            if (id != null) {
                if (!groupOfId.containsKey(id)) {
                    y_2 group = h();
                    groupOfId.put(id, group);
                    y.b.z members = new y.b.z();
                    rc.b(group, members);
                    members.add(node);
                    cc.b(node, group);
                } else {
                    // sorting into existing group
                    Object group = groupOfId.get(id);
                    ((y.b.z) rc.e(group)).add(node);
                    cc.b(node, group);
                }
            } else { // no key
                // each node is its own group
                y_2 group = h();
                y.b.z members = new y.b.z();
                rc.b(group, members);
                members.add(node);
                cc.b(node, group);
            }
            nodes.c();
            if (guard != 0) {
                break;
            }
        }

        ab edges = dc.f();
        while (edges.d()) {
            y.b.i edge = edges.l();
            y_2 sourceGroup = (y_2) cc.e(edge.y());
            y_2 targetGroup = (y_2) cc.e(edge.w());
            if (sourceGroup != targetGroup) {
                y.b.i groupEdge = sourceGroup.d(targetGroup);
                if (groupEdge == null) {
                    // corresponding group edge does not
                    // yet exist
                    groupEdge = b(sourceGroup, targetGroup);
                    y.b.b bundle = new y.b.b();
                    bundle.add(edge);
                    b(groupEdge, bundle);
                    if (guard != 0) {
                        y(groupEdge).add(edge);
                    }
                } else {
                    y(groupEdge).add(edge);
                }
            }
            edges.c();
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Each group edge gets weight 1/size² of its bundle, so a bundle of one edge weighs 1.0 and a
     * bundle of three about 0.111. The weights go to y.g.f.b, which returns a list of group edges.
     * Every group edge not in that list is collected into ec and handed to a new z over this
     * graph, and the weights are finally passed to b(weights).
     */
    protected void bc() {
        int guard = b.bbc;
        // group edges with large bundles get small weights
        y.b.l weights = hb();
        ab groupEdges = f();
        while (groupEdges.d()) {
            y.b.i edge = groupEdges.l();
            y.b.b bundle = y(edge);
            int size = bundle.size();
            weights.b(edge, 1.0 / (size * size));
            groupEdges.c();
            if (guard != 0) {
                break;
            }
        }
        y.b.b treeEdges = y.g.f.b(this, weights);

        // Sized by this graph's v() and indexed by each group edge's db(), so a membership test
        // per edge costs one array read.
        boolean[] inTree = new boolean[v()];
        ec = new y.b.b();
        ab cursor = treeEdges.sf();
        while (cursor.d()) {
            inTree[cursor.l().db()] = true;
            cursor.c();
            if (guard != 0) {
                break;
            }
        }
        cursor = f();
        while (cursor.d()) {
            y.b.i edge = cursor.l();
            if (!inTree[edge.db()]) {
                ec.add(edge);
            }
            cursor.c();
            if (guard != 0) {
                break;
            }
        }

        qc = new z(this);
        qc.b(ec);
        b(weights);
    }

    /**
     * Builds the groups from the components computed by y.g.d: every marked
     * node becomes a group of its own, every other component becomes a group
     * of its unmarked nodes, and the groups are linked by group edges.
     */
    void cc() {
        int guard = b.bbc;
        y.b.j cutNodes = dc.r();
        y.b.l componentIds = fb.c(new int[dc.v()]);
        // The returned count and componentIds feed the second call, which returns one edge list
        // per component; cutNodes is marked by the first call and read by all three steps.
        int componentCount = y.g.d.b(dc, componentIds, cutNodes);
        y.b.b[] components = y.g.d.b(dc, componentIds, componentCount);
        HashMap groupOfCutNode = new HashMap<>();
        // Indexed by node.s(); set once a node joins a component group.
        boolean[] assigned = new boolean[dc.g()];

        // Step 1. one group per marked node
        y.b.f nodes = dc.n();
        while (nodes.d()) {
            y_2 node = nodes.j();
            if (cutNodes.c(node)) {
                y_2 group = h();
                y.b.z members = new y.b.z();
                members.add(node);
                rc.b(group, members);
                groupOfCutNode.put(node, group);
                cc.b(node, group);
            }
            nodes.c();
            if (guard != 0) {
                break;
            }
        }

        // Step 2. one group per remaining component
        y_2[] componentGroups = new y_2[components.length];
        for (int i = 0; i < components.length; i++) {
            y.b.b component = components[i];
            if (component.size() == 1) {
                y.b.i bridge = component.rf();
                if (cutNodes.c(bridge.y()) && cutNodes.c(bridge.w())) {
                    // a single edge between two marked nodes only links their groups
                    y.b.i groupEdge = b((y_2) groupOfCutNode.get(bridge.y()),
                            (y_2) groupOfCutNode.get(bridge.w()));
                    y.b.b bundle = new y.b.b();
                    bundle.add(bridge);
                    b(groupEdge, bundle);
                    // componentGroups[i] stays null here, and step 3 skips components whose entry
                    // is null.
                    continue;
                }
            }

            y_2 group = h();
            y.b.z members = new y.b.z();
            ab edges = component.sf();
            while (edges.d()) {
                y.b.i edge = edges.l();
                y_2 source = edge.y();
                // A node met in several components joins only the first component group that
                // reaches it, and marked nodes never join one, since they already own a group.
                // Example: if unmarked n4 appears in components 0 and 2, only component 0's group
                // gets it.
                if (!assigned[source.s()] && !cutNodes.c(source)) {
                    members.add(source);
                    assigned[source.s()] = true;
                    cc.b(source, group);
                }
                y_2 target = edge.w();
                if (!assigned[target.s()] && !cutNodes.c(target)) {
                    members.add(target);
                    assigned[target.s()] = true;
                    cc.b(target, group);
                }
                edges.c();
                if (guard != 0) {
                    break;
                }
            }
            rc.b(group, members);
            componentGroups[i] = group;
        }

        // Step 3. link the groups of marked nodes with the component groups
        y.b.b[] componentOfEdge = new y.b.b[dc.j()];
        y_2[] ends = new y_2[2];
        for (int i = 0; i < components.length; i++) {
            y.b.b component = components[i];
            y_2 group = componentGroups[i];
            if (group != null) {
                ab edges = component.sf();
                while (edges.d()) {
                    componentOfEdge[edges.l().db()] = component;
                    edges.c();
                    if (guard != 0) {
                        break;
                    }
                }

                edges = component.sf();
                while (edges.d()) {
                    ends[0] = edges.l().y();
                    ends[1] = edges.l().w();
                    for (int side = 0; side < 2; side++) {
                        y_2 end = ends[side];
                        y_2 endGroup = (y_2) groupOfCutNode.get(end);
                        // endGroup is null for an unmarked end; && evaluates cutNodes.c(end)
                        // first, so endGroup.d is only called for marked ends.
                        if (cutNodes.c(end) && endGroup.d(group) == null) {
                            // bundle the edges of the marked node that lead into this component
                            y.b.b bundle = new y.b.b();
                            ab incident = end.j();
                            while (incident.d()) {
                                y.b.i edge = incident.l();
                                // Takes only edges of this component whose other end, found with
                                // edge.e(end), is unmarked.
                                if (!cutNodes.c(edge.e(end)) && componentOfEdge[edge.db()] == component) {
                                    bundle.add(edge);
                                }
                                incident.c();
                                if (guard != 0) {
                                    break;
                                }
                            }
                            b(b(group, endGroup), bundle);
                        }
                    }
                    edges.c();
                    if (guard != 0) {
                        break;
                    }
                }
            }
        }
        // cutNodes came from dc.r() and is passed back to dc.b once all three steps have read it.
        dc.b(cutNodes);
    }

    /**
     * In mode jc, connects the end nodes of each bundle with more than one
     * edge by a chain of new edges in the original graph. The new edges are
     * remembered so that dc() can remove them again.
     */
    void fc() {
        int guard = b.bbc;
        oc = new HashMap<>();
        // In other modes oc stays empty, so a later dc() removes nothing.
        if (bc == jc) {
            ab groupEdges = f();
            while (groupEdges.d()) {
                y.b.i groupEdge = groupEdges.l();
                y.b.b bundle = y(groupEdge);
                if (bundle.size() > 1) {
                    ab bundleCursor = bundle.sf();
                    // The bundle ends are taken relative to the first member of the target group,
                    // read with uf().
                    y_2 anchor = db(groupEdge.w()).uf();
                    y_2 previous = bundleCursor.l().e(anchor);
                    bundleCursor.c();
                    while (bundleCursor.d()) {
                        y_2 next = bundleCursor.l().e(anchor);
                        // An edge is added only when previous.d(next) finds none, so existing
                        // links are not doubled. Example: a bundle whose ends from e(anchor) are
                        // u, v, w adds u–v and v–w unless present.
                        if (previous.d(next) == null) {
                            y.b.i added = dc.b(previous, next);
                            oc.put(added, Boolean.TRUE);
                        }
                        previous = next;
                        bundleCursor.c();
                        if (guard != 0) {
                            break;
                        }
                    }
                }
                groupEdges.c();
                if (guard != 0) {
                    break;
                }
            }
        }
        // Runs in every mode, after any edges have been added to dc.
        mc.b(cc);
    }

    void dc() {
        int guard = b.bbc;
        ab edges = dc.f();
        while (edges.d()) {
            // Membership is tested with the same edge objects fc stored as keys in oc.
            if (oc.containsKey(edges.l())) {
                dc.i(edges.l());
            }
            edges.c();
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Returns the first bundle with the most edges; max starts at -1, so even an empty bundle
     * beats it, and an empty array gives null.
     */
    y.b.b b(y.b.j groups, y.b.b[] bundles) {
        int guard = b.bbc;
        y.b.b largest = null;
        int max = -1;

        for (int i = 0; i < bundles.length; i++) {
            y.b.b bundle = bundles[i];
            if (bundle.size() > max) {
                largest = bundle;
                max = bundle.size();
            }
            if (guard != 0) {
                break;
            }
        }
        return largest;
    }

    /**
     * Must follow b(byte), which sets oc, cc and ic; dc() removes the edges fc added before the
     * two maps go to dc.b.
     */
    void gc() {
        dc();
        dc.b(cc);
        dc.b(ic);
    }

    /**
     * Picks the first group yielded by n() with the most members; with no groups, ac becomes null.
     */
    protected void jc() {
        int guard = b.bbc;
        int max = -1;
        y_2 largest = null;
        y.b.f groups = n();
        while (groups.d()) {
            y_2 group = groups.j();
            if (db(group).size() > max) {
                largest = group;
                max = db(group).size();
            }
            groups.c();
            if (guard != 0) {
                break;
            }
        }
        ac = largest;
    }

    public y_2 hc() {
        return ac;
    }

    /**
     * jc must run first so that ac is set when it is passed to pb.b.
     */
    void yb() {
        jc();
        pb.b(this, ac);
    }

    public void ic() {
        mc.f();
    }

    public void zb() {
        mc.i();
    }

    public void gb(y_2 node) {
        mc.d(node);
    }

    public void eb(y_2 node) {
        mc.c((Object) node);
    }

    /**
     * Looks up the group of an original node in cc; valid only after b(byte).
     */
    public y_2 bb(y_2 node) {
        return (y_2) cc.e(node);
    }
}
