/*
 * Finds edge labels that collide with other drawing elements and hands the colliding edges back to
 * `labeler` for another run. `postprocess` first runs `osl` restricted to labels of non-fixed
 * edges. In a single pass of a `do`/`while(false)` block it then gathers node entries, node label
 * boxes, edge path elements and edge label boxes into one list, and lets `ConflictCollector` sort
 * out the collisions. The edges in conflict become nodes of `pathgraph`, and the greedy pick in
 * `computeDistances` decides which of them stay fixed. The growing `fixedEdges` set is the shared
 * state: both registered predicates read it live, and both keys are removed again before the
 * method returns.
 */
package app.layout.constraint;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.h.l_2;
import y.h.o_2;
import y.h.s_2;

/**
 * Post-processing of the integrated edge labeling: labels the edges, reroutes
 * edges whose labels overlap other elements and labels those edges again.
 */
class LabelingPostprocessor {

	/**
	 * Key of an optional edge map; only when it is a `y.b.g` does `markUnselected` write `true`
	 * into it for edges left out of the final selection.
	 */
	private static final Object YTF_TEST_KEY =
		"IntegratedLabelingPostprocessing.YTF_TEST_DPKEY";

	/**
	 * Key under which `labelFn` stays registered while the block runs; it is removed at the end,
	 * after any `break`.
	 */
	private static final Object LABELING_KEY =
		"IntegratedLabelingPostprocessing.LABELING_KEY";

	/**
	 * Only static helpers are used, so no instance is ever created.
	 */
	private LabelingPostprocessor() {
	}

	/**
	 * Labels the edges of the <code>graph</code> and reroutes edges whose labels
	 * conflict with other elements.
	 * @param graph the graph to postprocess
	 * @param ni the settings
	 */
	static void postprocess(final y.h.bd graph, hd ni) {
		// `checker.f()` is polled before the block and again after the first `labeler` run; a
		// `true` result cuts the work short.
		y.g.b checker = y.g.b.f(graph);
		// The flags set later (`sb`, `bhc`, `x`, `og`, `rg`, `v`) go to this copy, so `ni` is only
		// read from here on.
		hd labeler = cloneSettings(ni);
		labeler.sb((byte) 2);

		// This set is grown in place by the later steps, and the predicates built on it see each
		// addition immediately.
		final Set<y.b.i> fixedEdges = collectCandidateEdges(graph, ni);
		// A snapshot of the initial fixed edges, so that label-less edges fixed from the start are
		// never unfixed below.
		final Set<y.b.i> candidateEdges = new HashSet<>(fixedEdges);

		// label the labels of the edges that are not fixed
		final y.f.e labelFn = new y.f.e() {
			// Accepts an `l_2` only when its owning edge, looked up through `graph.b`, is outside
			// `fixedEdges` at call time; anything else is rejected.
			public boolean c(Object dp) {
				if (dp instanceof l_2) {
					l_2 lb = (l_2) dp;
					final y.b.i host = graph.b(lb);
					return !fixedEdges.contains(host);
				}
				return false;
			}
		};
		graph.b(LABELING_KEY, labelFn);
		final y.h.j.c osl = new y.h.j.c();
		osl.ib(LABELING_KEY);
		osl.jc((byte) 4);
		osl.bi(false);
		osl.di(false);
		osl.gi(false);
		osl.ci(false);
		osl.xh(true);
		// Clamped at zero, so a negative `acb()` such as -5 reaches `db` as 0.
		osl.db(Math.max(0L, ni.acb()));
		osl.ii(true);
		osl.l(graph);

		// Runs exactly once; every `break` jumps straight to the removal of `LABELING_KEY`.
		do {

			long timeLimit = ni.acb();
			// With no positive budget, or when `checker` already reports `true`, only the first
			// `osl` run is kept.
			if (timeLimit <= 0 || checker.f()) {
				break;
			}

			final y.b.db lbls = new y.b.db();

			// collect nodes and node labels
			y.h.r.m balloon = new y.h.r.m(graph);
			for (y.b.f nc = graph.n(); nc.d(); nc.c()) {

				final y.b.y_2 n = nc.j();
				// Nodes for which `balloon.c(n)` holds get no `KIND_NODE` entry, so label boxes
				// are never tested against them.
				if (!balloon.c(n)) {
					lbls.add(new RoutedEntry(graph.o(n), n, null));
				}
				// Node labels take part only when `labeler.ybb()` is true; each becomes a
				// `KIND_NODE_MAPPED` entry holding its box.
				if (labeler.ybb()) {
					y.h.rb[] labels = graph.j(n);
					if (labels != null) {
						y.h.wb wb = graph.h((Object) n);
						for (int j = 0; j < labels.length; j++) {
							y.h.rb label = labels[j];
							y.j.m d = labelBox(label, wb);
							lbls.add(new RoutedEntry(d.b(), n, d));
						}
					}
				}
			}

			// collect edge segments and edge labels
			fixedEdges.addAll(collectFixedEdges(graph, balloon, labeler));
			for (final y.b.ab ec = graph.f(); ec.d(); ec.c()) {
				y.b.i edge = ec.l();
				boolean fixed = fixedEdges.contains(edge);
				y.j.s bends = graph.v(edge);
				// Each path element becomes an unmapped `KIND_EDGE` entry that other edges' label
				// boxes are tested against.
				for (y.j.f bc = bends.e(); bc.d(); bc.c()) {
					lbls.add(new RoutedEntry(bc.y(), edge, fixed, null));
				}
				l_2[] labels = graph.i((Object) edge);
				if (labels != null) {
					s_2 edgeLayout = graph.k(edge);
					y.h.wb nl1 = graph.h((Object) edge.y());
					y.h.wb nl2 = graph.h((Object) edge.w());
					for (int i = 0; i < labels.length; i++) {
						// Each label box becomes a `KIND_EDGE_MAPPED` entry, the only kind from
						// which `ConflictCollector` records anything.
						y.j.m box = bc.b(labels[i], edgeLayout, nl1, nl2);
						lbls.add(new RoutedEntry(box.b(), edge, fixed, box));
					}
				}
			}
			// Called only after `collectFixedEdges`, which still queries `balloon`.
			balloon.c();

			// find edge labels that overlap other elements
			ConflictCollector collector = new ConflictCollector(graph);
			// The collector's `b(Object, Object)` receives the entry pairs and fills its two
			// result containers.
			y.j.e.b(lbls, collector);

			// This is the collector's own list, so the additions below change it in place.
			y.b.b tmp = collector.getResultEdges();
			for (final y.b.ab ec = graph.f(); ec.d(); ec.c()) {
				y.b.i edge = ec.l();
				if (!fixedEdges.contains(edge) && hasLabelBoxes(edge, graph)) {
					m dr = labeler.s(edge).i();
					// A labeled, non-fixed edge whose `l()` exceeds ten times `m()` is always
					// rerouted; for example, l=25 and m=2 give 25 > 20.
					if (dr.l() > 10.0 * dr.m()) {
						tmp.add(edge);
					}
				}
			}
			List conflicts = collector.getConflicts();

			// fix an independent set of the conflicting edges, the others get rerouted
			y.b.j nodeToEdgeKey = y.f.fb.d();
			y.b.j edgeInDegree = y.f.fb.d();
			// `pathgraph` holds one node per graph edge and joins edges whose entries conflicted;
			// nodes of edges in `tmp` are deleted, so those edges cannot be kept fixed.
			y.b.e pathgraph = buildPathGraph(conflicts, tmp, nodeToEdgeKey, graph, edgeInDegree);
			// No two picked nodes are adjacent, so two edges from one recorded conflict are never
			// both fixed here.
			fixedEdges.addAll(collectNodeKeys(pathgraph, nodeToEdgeKey, edgeInDegree));

			// see if we have anything at all to reroute.
			if (fixedEdges.size() >= graph.j()) {
				break;
			}

			// remember the costs of the edges before rerouting
			y.b.l edgeL = y.f.fb.c();
			Rectangle2D bounds = y.h.oc.b(graph, graph.n());
			// `m` divides the path length in `edgeCost`; bounds of 400 by 300, for example, give
			// 700.
			double m = bounds.getWidth() + bounds.getHeight();
			y.b.b edges = new y.b.b();
			Set<y.b.y_2> nodes = new HashSet<>();
			for (final y.b.ab ec = graph.f(); ec.d(); ec.c()) {
				y.b.i edge = ec.l();
				if (!fixedEdges.contains(edge)) {
					edges.add(edge);
					edgeL.b(edge, edgeCost(edge, graph, labeler, m));
					nodes.add(edge.y());
					nodes.add(edge.w());
				}
			}
			for (final y.b.f nc = graph.n(); nc.d(); nc.c()) {
				y.b.y_2 n = nc.j();
				if (nodes.contains(n)) {
					// Label-less edges at an endpoint of a non-fixed edge are unfixed and rerouted
					// as well, unless they belonged to `candidateEdges`.
					for (final y.b.ab ec = n.j(); ec.d(); ec.c()) {
						y.b.i e = ec.l();
						// also reroute adjacent edges without labels unless they were fixed from the start
						if (!hasLabelBoxes(e, graph) && fixedEdges.contains(e) &&
							!candidateEdges.contains(e)) {
								fixedEdges.remove(e);
								edges.add(e);
								edgeL.b(e, edgeCost(e, graph, labeler, m));
						}
					}
				}
			}

			// The predicate registered under this key reads `fixedEdges` live, so every edge
			// outside it is selected when `labeler` runs.
			String selectedKey = "internalRouter#selectedEdges";
			graph.b(selectedKey, new y.f.e() {
				public boolean c(Object dp) {
					return !fixedEdges.contains(dp);
				}
			});

			labeler.bhc = true;
			labeler.x(selectedKey);
			labeler.l(graph);

			// `timeLimit` is positive here, so the choice depends only on `checker.f()`. With a
			// copy, `selected` collects just the failing edges on top of the earlier fixed ones;
			// without one, it is `fixedEdges` itself.
			Set<y.b.i> selected = timeLimit > 0 && !checker.f() ? new HashSet<>(fixedEdges) : fixedEdges;
			if (timeLimit > 0) {
				// check against the final edge geometries
				boolean success = true;
				for (final y.b.ab ec = edges.sf(); ec.d(); ec.c()) {
					y.b.i edge = ec.l();
					l_2[] labels = graph.i((Object) edge);
					if (labels != null && labels.length > 0) {
						m dr = labeler.s(edge).i();
						// Compares the cost after rerouting with the stored cost. For example,
						// with n()=0 and m()=1, going from 1 to 3 counted bends adds 2, which
						// fails when l() is 1.5.
						double lengthIncrease = edgeCost(edge, graph, labeler, m) - edgeL.d(edge);
						if (lengthIncrease > dr.l()) {
							success = false;
							selected.add(edge);
						}
						else {
							fixedEdges.add(edge);
						}
					}
					else {
						fixedEdges.add(edge);
					}
				}

				// Any failing edge triggers one more `labeler` run with `og(false)`, `rg(true)`
				// and the same budget, followed by `osl` with `jc(0)` and a fresh clamped `acb()`.
				if (!success) {
					labeler.og(false);
					labeler.rg(true);
					labeler.v(timeLimit);
					labeler.l(graph);

					osl.jc((byte) 0);
					osl.db(Math.max(0L, ni.acb()));
					osl.l(graph);
				}
			}
			// The key is removed before `markUnselected` reads `selected`.
			graph.f(selectedKey);
			markUnselected(graph, selected);

		} while (false);
		graph.f(LABELING_KEY);
	}

	private static boolean hasLabelBoxes(y.b.i edge, y.h.bd graph) {
		l_2[] labels = graph.i((Object) edge);
		return labels != null && labels.length > 0;
	}

	/**
	 * Cost is `m()` times `countBends` plus `n()` times path length divided by `m`. For example,
	 * m()=2, 3 counted bends, n()=1, length 140 and m=700 give 6 + 0.2 = 6.2.
	 */
	private static double edgeCost(y.b.i edge, y.h.bd graph, hd ni, double m) {
		m metrics = ni.s(edge).i();
		y.j.s bends = graph.v(edge);
		double len = bends.b();
		double bres = metrics.m() * countBends(bends);
		return bres + metrics.n() * len / m;
	}

	/**
	 * Counts the path elements for which `ce()` or `he()` holds and subtracts one, so an edge with
	 * none of them yields -1.
	 */
	private static int countBends(y.j.s bends) {
		int res = 0;
		for (y.j.f bc = bends.e(); bc.d(); bc.c()) {
			y.j.h bend = bc.y();
			if (bend.ce() || bend.he())
				res++;
		}
		return res - 1;
	}

	/**
	 * If `kcb()` is 2, takes the edges not marked `true` in the `rbb()` map. If it is 4, takes the
	 * edges whose endpoints are both unmarked in the `lcb()` map. Any other value returns an empty
	 * set, and a missing map admits every edge.
	 */
	private static HashSet collectCandidateEdges(y.h.bd graph, hd ni) {
		HashSet res = new HashSet();
		final y.b.k dp = graph.c(ni.rbb());
		if (ni.kcb() == 2) {
			for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
				y.b.i edge = ec.l();
				if (dp == null || !dp.c(edge)) {
					res.add(edge);
				}
			}
		}
		if (ni.kcb() == 4) {
			final y.b.k dpn = graph.c(ni.lcb());
			for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
				y.b.i edge = ec.l();
				if (dpn == null || !dpn.c(edge.y()) && !dpn.c(edge.w())) {
					res.add(edge);
				}
			}
		}
		return res;
	}

	private static boolean isMarkedBy(y.b.i edge, y.b.k dp) {
		// Any non-null value counts as a mark, even `Boolean.FALSE`.
		return dp != null && dp.e(edge) != null;
	}
	/**
	 * Collects the edges that are not to be rerouted.
	 */
	private static Set collectFixedEdges(y.h.bd graph, y.h.r.m balloon, hd ni) {
		// An edge is fixed when the `zhc` map marks it, when `info.h()` holds and it joins a node
		// to one of its `balloon` ancestors, or when `l()` does not exceed `m()` (for example 3
		// and 3).
		final y.b.k skippedEdges = graph.c(hd.zhc);
		Set result = new HashSet();
		for (final y.b.ab ec = graph.f(); ec.d(); ec.c()) {
			y.b.i edge = ec.l();
			mc info = ni.s(edge);
			if (isMarkedBy(edge, skippedEdges) ||
					(info.h() && isAncestorEdge(edge, balloon))) {
				result.add(edge);
			}
			else {
				m dr = info.i();
				if (dr.l() <= dr.m())
					result.add(edge);
			}
		}
		return result;
	}

	private static hd cloneSettings(hd nim) {
		// Each value is copied into a fresh object, and `acb()` is clamped at zero just as it is
		// for `osl`.
		hd clone = new hd();
		clone.rg(nim.hcb());
		clone.og(nim.wbb());
		clone.pg(nim.ecb());
		clone.sg(nim.ybb());
		clone.l(nim.ccb());
		clone.b(nim.icb());
		clone.qg(nim.xbb());
		clone.ng(nim.dcb());
		clone.ee(nim.obb());
		clone.ge(nim.qbb());
		clone.ce(nim.ncb());
		clone.x(nim.rbb());
		clone.w(nim.lcb());
		clone.v(Math.max(0L, nim.acb()));
		copyLayoutInto(clone, nim.zbb());
		return clone;
	}

	private static void copyLayoutInto(hd clone, mc root) {
		mc clroot = clone.zbb();
		clroot.b(root.f());
		clroot.e(root.j());
		clroot.c(root.e());
		clroot.d(root.d());
		clroot.b(root.c());
		clroot.b(root.i().c());
		clroot.b(root.h());
		java.util.List lst = root.g();
		// A new `ArrayList` keeps list changes made through the copy away from `root`; a null list
		// stays null.
		clroot.b(lst != null ? new ArrayList(lst) : null);
	}

	// ancillary methods

	private static y.j.m labelBox(y.h.rb lb, y.h.wb wb) {
		y.j.j m = lb.y().af();
		return lb.ac().b(m, wb, lb.zb());
	}

	private static Set collectNodeKeys(
			y.b.e pathgraph,
			y.b.k nodeToEdge,
			y.b.k edgeInDegree) {
		Set result = new HashSet();
		// Turns each picked `pathgraph` node back into its graph edge through `nodeToEdge`.
		y.b.z q = computeDistances(pathgraph, edgeInDegree);
		for (final y.b.f nc = q.vf(); nc.d(); nc.c()) {
			result.add(nodeToEdge.e(nc.j()));
		}
		return result;
	}

	/**
	 * Greedily picks the node of least priority; its neighbours are dropped from the queue
	 * and the remaining neighbours of those neighbours get a lower priority.
	 */
	private static y.b.z computeDistances(y.b.e pathgraph, y.b.k edgeInDegree) {
		y.b.z sortedNodes = new y.b.z();

		y.f.b.e q = new y.f.b.e(pathgraph);

		for (y.b.f nc = pathgraph.n(); nc.d(); nc.c()) {
			y.b.y_2 n = nc.j();
			// Priority is `n()` plus the heaviest conflict weight. For example, 2 plus a label-box
			// weight of 100 gives 102, while an edge that was only ever fixed in its conflicts
			// adds 0.
			q.b(n, n.n() + edgeInDegree.b(n));
		}

		// Marks picked and dropped nodes alike, so neither is decremented or dequeued again.
		y.b.j visited = y.f.fb.c(new boolean[pathgraph.g()]);

		while (!q.e()) {
			y.b.y_2 nx = q.d();
			sortedNodes.add(nx);
			visited.b(nx, true);
			for (y.b.f pc = nx.k(); pc.d(); pc.c()) {
				y.b.y_2 neighbour = pc.j();
				if (!visited.c(neighbour)) {
					for (y.b.f nbc = neighbour.k(); nbc.d(); nbc.c()) {
						y.b.y_2 next = nbc.j();
						if (!visited.c(next)) {
							// One decrement is applied per unvisited neighbour path, so a node
							// reached through two neighbours of `nx` drops by two.
							q.c(next, q.c(next) - 1);
						}
					}
				}
			}
			// Neighbours are removed only after all decrements, so the loop above can still reach
			// the nodes behind each of them.
			for (y.b.f pc = nx.k(); pc.d(); pc.c()) {
				y.b.y_2 neighbour = pc.j();
				if (!visited.c(neighbour)) {
					q.d(neighbour);
					visited.b(neighbour, true);
				}
			}
		}
		return sortedNodes;
	}

	private static y.b.e buildPathGraph(
		List conflicts,
		y.b.b tmp,
		y.b.j nodeToEdge,
		y.h.bd graph,
		y.b.j edgeInDegree) {
		y.b.l em = y.f.fb.c();
		y.b.e pathgraph = new y.b.e();
		for (final y.b.ab ec = graph.f(); ec.d(); ec.c()) {
			y.b.i edge = ec.l();
			y.b.y_2 dummy = pathgraph.h();
			em.b(edge, dummy);
			nodeToEdge.b(dummy, edge);
		}

		for (Iterator it = conflicts.iterator(); it.hasNext();) {
			ConflictPair pair = (ConflictPair) it.next();
			y.b.y_2 first = (y.b.y_2) em.e(pair.getFirstOwner());
			int w1 = pair.getFirstWeight();
			// Only the largest weight is kept, so a single weight of 10000 outweighs any number of
			// 100s.
			if (w1 > edgeInDegree.b(first)) {
				edgeInDegree.b(first, w1);
			}
			y.b.y_2 second = (y.b.y_2) em.e(pair.getSecondOwner());
			int w2 = pair.getSecondWeight();
			if (w2 > edgeInDegree.b(second)) {
				edgeInDegree.b(second, w2);
			}
			// Both owners always differ, because `ConflictCollector` returns early on same-owner
			// pairs, so no self-loop is added.
			if (first.d(second) == null) {
				pathgraph.b(first, second);
			}
		}
		// Clearing the `em` entry makes a duplicate of the same edge in `tmp` find null and be
		// skipped.
		for (final y.b.ab ec = tmp.sf(); ec.d(); ec.c()) {
			y.b.i edge = ec.l();
			y.b.y_2 dummy = (y.b.y_2) em.e(edge);
			if (dummy != null) {
				pathgraph.c(dummy);
				em.b(edge, null);
			}
		}
		return pathgraph;
	}

	private static boolean isAncestorEdge(y.b.i edge, y.h.r.m balloon) {
		y.b.y_2 n1 = edge.y();
		y.b.y_2 n2 = edge.w();
		return balloon.c(n1) && isAncestor(n2, n1, balloon) ||
			balloon.c(n2) && isAncestor(n1, n2, balloon);
	}

	private static boolean isAncestor(y.b.y_2 n1, y.b.y_2 n2, y.h.r.m balloon) {
		// `n1` itself is checked first, so a self-loop at a node satisfying `balloon.c` counts as
		// an ancestor edge.
		for (y.b.y_2 n = n1; n != null; n = balloon.d(n)) {
			if (n == n2)
				return true;
		}
		return false;
	}

	private static void markUnselected(y.h.bd graph, Set selected) {
		// Writes only when the map is a `y.b.g`; any other map, or none, leaves the graph
		// untouched.
		final y.b.k dp = graph.c(YTF_TEST_KEY);
		if (dp instanceof y.b.g) {
			y.b.g wdp = (y.b.g) dp;
			for (final y.b.ab ec = graph.f(); ec.d(); ec.c()) {
				y.b.i edge = ec.l();
				if (!selected.contains(edge)) {
					wdp.b(edge, true);
				}
			}
		}
	}

	private static boolean containsPoint(y.j.m thisOne, y.j.l p1) {
		return y.j.m.b(thisOne, p1, 0.0);
	}

	/**
	 * Identical boxes overlap. Otherwise 2e-6 is subtracted from `r1`'s `ze()` and `we()`, and the
	 * boxes overlap when all corners of one lie inside the other or a side of `r2` meets the
	 * shrunk box.
	 */
	private static boolean overlaps(y.j.m r1, y.j.m r2) {
		if (r1.equals(r2))
			return true;
		// fudge r1
		y.j.m fudged = new y.j.m(0.0, 0.0, r1.ze() - 2.0e-6, r1.we() - 2.0e-6,
			r1.df(), r1.ve());
		fudged.i(r1.ff());
		y.j.n[] l1 = y.j.m.d(fudged);
		y.j.n[] l2 = y.j.m.d(r2);

		if (containsAllCorners(fudged, l2) || containsAllCorners(r2, l1))
			return true;
		return y.j.m.c(fudged, new y.j.h(l2[0], l2[1]), 0.0) ||
			y.j.m.c(fudged, new y.j.h(l2[1], l2[2]), 0.0) ||
			y.j.m.c(fudged, new y.j.h(l2[2], l2[3]), 0.0) ||
			y.j.m.c(fudged, new y.j.h(l2[3], l2[0]), 0.0);
	}

	private static boolean containsAllCorners(y.j.m thisOne, y.j.n[] l2) {
		// All four corners must pass with zero tolerance, so `l2` needs at least four elements.
		return y.j.m.b(thisOne, l2[0], 0.0) &&
			y.j.m.b(thisOne, l2[1], 0.0) &&
			y.j.m.b(thisOne, l2[2], 0.0) &&
			y.j.m.b(thisOne, l2[3], 0.0);
	}

	// classes

	private static class RoutedEntry implements y.j.d {
		/**
		 * The kind is fixed at construction: a null mapping gives `KIND_NODE` or `KIND_EDGE`, a
		 * non-null one the matching mapped kind.
		 */
		final private y.j.d delegate;
		final private Object owner;
		final private boolean fixed;
		final private byte kind;

		private final static byte KIND_EDGE_MAPPED = 0;
		private final static byte KIND_NODE = 1;
		private final static byte KIND_EDGE = 2;
		private final static byte KIND_NODE_MAPPED = 3;

		private y.j.m mapping;

		RoutedEntry(y.j.d delegate, y.b.y_2 n, y.j.m mapping) {
			this.delegate = delegate;
			this.owner = n;
			// Node entries are never fixed; only edge entries carry the flag computed in
			// `postprocess`.
			this.fixed = false;
			kind = mapping != null ? KIND_NODE_MAPPED : KIND_NODE;
			this.mapping = mapping;
		}

		RoutedEntry(y.j.d delegate, y.b.i edge, boolean fixed, y.j.m mapping) {
			this.delegate = delegate;
			this.owner = edge;
			this.fixed = fixed;
			kind = mapping != null ? KIND_EDGE_MAPPED : KIND_EDGE;
			this.mapping = mapping;
		}

		public y.j.l b() {
			return delegate.b();
		}

		public y.j.m getMapping() {
			return mapping;
		}

		boolean isNode() {
			return kind == KIND_NODE;
		}

		boolean isNodeMapped() {
			return kind == KIND_NODE_MAPPED;
		}

		boolean isEdgeMapped() {
			return kind == KIND_EDGE_MAPPED;
		}

		boolean isEdge() {
			return kind == KIND_EDGE;
		}

		boolean isFixed() {
			return fixed;
		}

		Object getOwner() {
			return owner;
		}
	}

	private static class ConflictPair {
		/**
		 * Both entries are always edge entries, at least one of them a label box, and they may
		 * come in either order.
		 */
		final private RoutedEntry first;
		final private RoutedEntry second;

		private final static int MAPPED_WEIGHT = 100;

		ConflictPair(RoutedEntry first, RoutedEntry second) {
			this.first = first;
			this.second = second;
		}

		int getFirstWeight() {
			return weightOf(first);
		}

		int getSecondWeight() {
			return weightOf(second);
		}

		private int weightOf(RoutedEntry edge) {
			// A fixed entry weighs 0, a label box 100 and an unmapped path element 10000.
			return edge.isFixed() ? 0 :
				edge.isEdgeMapped() ? MAPPED_WEIGHT :
					10000;
		}

		Object getFirstOwner() {
			return first.getOwner();
		}

		Object getSecondOwner() {
			return second.getOwner();
		}
	}

	private static class ConflictCollector implements y.j.e._f {
		/**
		 * Read once from the graph under `o_2.mub` and `o_2.pub`; either map may be null.
		 */
		final private y.b.k sourceMap;
		final private y.b.k targetMap;
		final private List conflicts;
		final private y.b.b resultEdges;

		ConflictCollector(y.h.bd graph) {
			this.sourceMap = graph.c(o_2.mub);
			this.targetMap = graph.c(o_2.pub);
			this.conflicts = new ArrayList();
			this.resultEdges = new y.b.b();
		}

		y.b.b getResultEdges() {
			return resultEdges;
		}

		List getConflicts() {
			return conflicts;
		}

		public void b(Object obj1, Object obj2) {
			RoutedEntry p1 = (RoutedEntry) obj1;
			RoutedEntry p2 = (RoutedEntry) obj2;

			// Pairs without any label box are ignored.
			if (!(p1.isEdgeMapped() || p2.isEdgeMapped()))
				return;

			RoutedEntry edge = p1.isEdgeMapped() ? p1 : p2;
			RoutedEntry other = p1.isEdgeMapped() ? p2 : p1;
			// Two boxes of the same edge only mark that edge for rerouting, and only when it is
			// not fixed.
			if (other.isEdgeMapped() && edge.getOwner() == other.getOwner()) {
				if (!edge.isFixed() && overlaps(edge.getMapping(), other.getMapping())) {
					resultEdges.add(edge.getOwner());
				}
				return;
			}
			if (other.isNode()) {
				if (!edge.isFixed() && containsPoint(edge.getMapping(), other.b())) {
					resultEdges.add(edge.getOwner());
				}
				return;
			}
			if (other.isNodeMapped()) {
				if (!edge.isFixed() && overlaps(edge.getMapping(), other.getMapping())) {
					resultEdges.add(edge.getOwner());
				}
				return;
			}
			// Reached only for entries of other edges or this edge's own path elements; the latter
			// are skipped.
			if (edge.getOwner() == other.getOwner())
				return; // ignore the label's own edge
			if (other.isEdge()) {
				if (conflictsOn((y.b.i) edge.getOwner(), (y.b.i) other.getOwner())) {
					if (containsPoint(edge.getMapping(), other.b())) {
						conflicts.add(new ConflictPair(p1, p2));
					}
				}
			}
			else if (overlaps(edge.getMapping(), other.getMapping())) {
				conflicts.add(new ConflictPair(p1, p2));
			}
		}

		/**
		 * Two edges conflict unless they share a node at which both have the same
		 * non-null endpoint value.
		 */
		private boolean conflictsOn(y.b.i edge1, y.b.i edge2) {
			// With neither map present, any two edges conflict.
			if (sourceMap == null && targetMap == null)
				return true;
			// When the edges share both endpoints, the first edge's source is used.
			y.b.y_2 shared = sharedNode(edge1, edge2);
			if (shared == null)
				return true;
			Object egp1 = endpointValue(edge1, shared);
			Object egp2 = endpointValue(edge2, shared);
			return !equalsNonNull(egp1, egp2);
		}

		private Object endpointValue(y.b.i e, y.b.y_2 n) {
			// The source value wins when `e` is a self-loop at `n`.
			return e.y() == n ? (sourceMap == null ? null : sourceMap.e(e)) :
				e.w() == n ? (targetMap == null ? null : targetMap.e(e)) : null;
		}

		private static boolean equalsNonNull(Object obj1, Object obj2) {
			// Two nulls count as different, so missing values never suppress a conflict.
			return obj1 != null && obj1.equals(obj2);
		}

		private static y.b.y_2 sharedNode(y.b.i left, y.b.i right) {
			return left.y() == right.y() || left.y() == right.w() ?
							left.y() :
					left.w() == right.w() || left.w() == right.y() ?
							left.w() : null;
		}
	}
}
