/*
 * Takes nodes of degree one whose only edge has a zero value under a constraint key, hides them
 * during layering, and later puts each one beside, above or below the node it is grouped with. The
 * call order is fixed: b(lg, key) tests candidates, reads group and pair constraints into
 * SideLists and hides the accepted nodes. Then b(lg, sb) builds a NodeGroup per key node, sorts
 * its nodes into left, right, top and bottom lists and may insert empty layers. It places the
 * vertical lists and the groups that failed the routing check. b(lg, sb, td) then balances and
 * places the complete groups, and b(lg) re-routes edges that placement turned backwards. The
 * hiddenEdges, groupLinks and pendingGroups fields are shared by all passes, so b(lg, sb, td)
 * needs b(lg, sb) to have run once any group exists.
 */
package y.h.q.b;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import y.h.b_2;
import y.h.d_2;
import y.h.p_2;
import y.h.r_2;

/**
 * Holds state across several passes; an instance must see b(lg, key) before the placement passes,
 * since those return early unless hasGroups was set there.
 */
class nb {
    private final rd router;
    private final db nodeInfos;
    private final b postProcessor;

    /**
     * Hides the accepted candidates; a node is shown briefly with b(node, true) and hidden again
     * with c(node) whenever its edge must be read or routed.
     */
    private y.f.z hiddenEdges;
    /**
     * Maps each key node to the list of candidate nodes grouped under it.
     */
    private y.b.j edgeGroups;
    /**
     * Key nodes in the order their first candidate was accepted, so groups are built in that
     * order.
     */
    private y.b.z groupKeys;
    /**
     * Maps a node key (see keyOf) to the SideLists of that candidate; only candidate keys get an
     * entry.
     */
    private y.b.n groupLinks;
    /**
     * Keys of nodes that carry a Boolean under the pair key's exclusion map; cleared at the end of
     * the collecting pass.
     */
    private y.b.n excludedNodes;
    /**
     * Edges found pointing from a lower layer to a higher one after vertical placement; b(lg)
     * routes them again.
     */
    private y.b.b reversedEdges;
    /**
     * Filter for edges allowed to sit in the same layer; null means every edge is allowed.
     */
    private y.b.k sameLayerCandidates;
    /**
     * Groups whose right and left nodes all passed the routing check; they are placed by b(lg, sb,
     * td).
     */
    private y.b.db pendingGroups;

    private boolean hasGroups;
    /**
     * Set by any group constraint with direction -2, even one between non-candidates.
     */
    private boolean hasTopConstraint;
    /**
     * Set by any group constraint with direction 2.
     */
    private boolean hasBottomConstraint;


    nb(final rd router, final b postProcessor, final db nodeInfoMap, final y.h.bd lg) {
        this.router = router;
        this.postProcessor = postProcessor;
        this.nodeInfos = nodeInfoMap;
        // Read once here, so later changes to the graph's data provider are not seen by
        // isSameLayerCandidate.
        this.sameLayerCandidates = lg.c("y.layout.hierarchic.incremental.UndirectedLayerer.SAME_LAYER_CANDIDATE_DPKEY");
    }

    /**
     * Collects the nodes of degree one that may share the layer of their neighbour and hides them.
     */
    void b(final y.h.bd lg, final y.b.k sameLayerCandidates) {
        // Without this key nothing is collected, hasGroups stays false and the later passes all
        // return at once.
        final y.b.k constraintRanks = lg.c(y.h.q.rb.kzb);
        if (constraintRanks == null) {
            return;
        }

        // Its c(node) rules a node out as candidate or key node, and its d() value must match
        // between candidate and key node; it is released at the end of the pass.
        final y.h.r.m balloonModel = new y.h.r.m(lg);

        final y.b.z sameLayerCandidateNodes = new y.b.z();

        // A node qualifies when node.n() is exactly one and its first edge has value 0.0 under
        // constraintRanks. For example, a leaf hanging on a hub by an edge of value 0 qualifies,
        // while a node with two edges does not.
        for (final y.b.f c = lg.n(); c.d(); c.c()) {
            final y.b.y_2 node = c.j();
            final int n = node.n();
            // Reading the first edge only when n is positive avoids touching an empty list.
            // hasZeroValue is reached only after n == 1, so it never gets null.
            final y.b.i edge = n > 0 ? node.j().l() : null;
            if (!balloonModel.c(node) && n == 1 && hasZeroValue(edge, constraintRanks)) {
                sameLayerCandidateNodes.add(node);
            }
        }

        // only continue if candidates for potential grouping were found
        if (!sameLayerCandidateNodes.isEmpty()) {
            // Any of these keys may be null; each test that uses one treats null as no
            // restriction.
            final y.b.k edgeKey = lg.c(y.h.c.b.d);
            final y.b.k rankKey = lg.c(y.h.q.rb.tzb);
            final y.b.k layerKey = lg.c(y.h.sb.ei);
            final y.b.k seqInfoKey = lg.c(d_2.c);
            final y.b.k pairKey = lg.c(p_2.d);
            final y.b.k portGroupKey = lg.c(p_2.h);

            final y.b.z nodes = sameLayerCandidateNodes;
            // Must run before the candidate loop, because the conflict tests below read groupLinks
            // and excludedNodes.
            collectConstraintLinks(lg, nodes, layerKey);

            this.hiddenEdges = new y.f.z(lg);
            this.edgeGroups = y.f.fb.d();
            this.groupKeys = new y.b.z();

            final y.b.z addedNodes = new y.b.z();
            // group nodes by their neighbour and hide them
            for (final y.b.f c = nodes.vf(); c.d(); c.c()) {
                final y.b.y_2 candidate = c.j();
                if (isGroupCandidate(candidate, balloonModel, layerKey, edgeKey, rankKey, sameLayerCandidates,
                    seqInfoKey, pairKey, portGroupKey)) {
                    addedNodes.add(candidate);
                    // The node returned by candidate.k().j() is the group's key, and later the
                    // center of its NodeGroup.
                    final y.b.y_2 key = candidate.k().j();
                    // The first candidate under a key creates its list and records the key in
                    // groupKeys; later ones are only appended.
                    y.b.z grouped = (y.b.z) edgeGroups.e(key);
                    if (grouped == null) {
                        grouped = new y.b.z();
                        edgeGroups.b(key, grouped);
                        groupKeys.add(key);
                    }
                    grouped.add(candidate);
                    hasGroups = true;
                }
            }

            // All accepted nodes are hidden together, after every candidate has been tested.
            hiddenEdges.b(addedNodes);
        }

        // disposal
        balloonModel.c();
        // excludedNodes is read only by hasConflictingPairLinks during this pass, so it is dropped
        // here.
        excludedNodes = null;
    }

    /**
     * Returns false when any route that checker.b returns for the node's edge has a status with
     * zc() or kc(); a null result counts as routable.
     */
    private boolean isRoutable(final y.h.bd lg, final eb checker, final y.b.y_2 node) {
        // The node is shown only for the check and hidden again before the result is read, so
        // hiddenEdges is left as it was.
        hiddenEdges.b(node, true);

        final r_2[] routes = checker.b(lg, node.j().l(), true);

        hiddenEdges.c(node);

        if (routes != null) {
            for (int i = 0; i < routes.length; i++) {
                final b_2 routeStatus = routes[i].td();
                if (routeStatus.zc() || routeStatus.kc()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Collects the group and pair constraint links of the candidate nodes.
     */
    private void collectConstraintLinks(final y.h.bd lg, final y.b.z gridFreeNodes, final y.b.k layerKey) {
        // A SideLists entry is made only for candidate keys; a constraint that reaches a
        // non-candidate is recorded on the candidate's side only.
        final y.b.k groupKey = lg.c(ae.b);
        final y.b.k pairKey = lg.c(pc.j_3);
        if (groupKey != null || pairKey != null) {
            this.groupLinks = y.f.fb.b();

            for (final y.b.f c = gridFreeNodes.vf(); c.d(); c.c()) {
                final Object key = keyOf(c.j(), layerKey);
                groupLinks.b(key, new SideLists());
            }

            if (groupKey != null) {
                // collect all possible group links
                final y.b.k subKey = (y.b.k) groupKey.e(lg);
                // groupKey yields a second map from node key to a list of constraints, and only xb
                // pair constraints are read from it.
                if (subKey != null) {
                    for (final y.b.f c = lg.n(); c.d(); c.c()) {
                        final y.b.y_2 node = c.j();
                        final Object key = keyOf(node, layerKey);
                        final y.b.db lst = (y.b.db) subKey.e(key);
                        if (lst != null) {
                            for (final y.b.h it = lst.cf(); it.d(); it.c()) {
                                final qc constraint = (qc) it.e();
                                if (constraint instanceof xb) {
                                    final xb pair = (xb) constraint;
                                    final Object secondKey = pair.e();

                                    final SideLists leftHandList = (SideLists) groupLinks.e(key);
                                    final SideLists rightHandList = (SideLists) groupLinks.e(secondKey);
                                    // These flags are set before the candidate test, so
                                    // constraints between non-candidates count too.
                                    if (pair.d() == 2) {
                                        hasBottomConstraint = true;
                                    }
                                    if (pair.d() == -2) {
                                        hasTopConstraint = true;
                                    }
                                    if (leftHandList != null || rightHandList != null) {
                                        // A nonzero direction pins every candidate side it
                                        // touches, and hasConflictingGroupLinks then rejects that
                                        // candidate outright.
                                        if (pair.d() != 0) {
                                            if (leftHandList != null) {
                                                leftHandList.pinned = true;
                                            }
                                            if (rightHandList != null) {
                                                rightHandList.pinned = true;
                                            }
                                        } else {
                                            // With direction 0 each candidate side records the
                                            // other key as above. For example, constraint (A, B,
                                            // 0) with only A a candidate gives A.above = [B], and
                                            // B gets nothing.
                                            if (leftHandList != null) {
                                                leftHandList.addAbove(secondKey);
                                            }
                                            if (rightHandList != null) {
                                                rightHandList.addAbove(key);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (pairKey != null) {
                final y.b.e pairedEdges = (y.b.e) pairKey.e(lg);
                if (pairedEdges != null) {
                    // The value stored under g.b for the null key maps node keys to the nodes of
                    // pairedEdges.
                    final Map mapping = (Map) pairedEdges.c(g.b).e(null);
                    final y.b.k excluded = pairedEdges.c(g.c_3);
                    // Inverts that mapping, so each pairedEdges node leads back to a node key;
                    // when two keys map to one node, the later one wins.
                    final HashMap otherEnds = new HashMap();
                    for (final y.b.f c = lg.n(); c.d(); c.c()) {
                        final y.b.y_2 node = c.j();
                        final Object key = keyOf(node, layerKey);
                        otherEnds.put(mapping.get(key), key);
                    }

                    // For each paired edge, the key at y() lists the key at w() in otherSide, and
                    // the key at w() lists the key at y() in pinnedSide.
                    for (final y.b.ab ec = pairedEdges.f(); ec.d(); ec.c()) {
                        final y.b.i edge = ec.l();
                        final Object key = otherEnds.get(edge.y());
                        final Object secondary = otherEnds.get(edge.w());

                        final SideLists sideSetPrimary = (SideLists) groupLinks.e(key);
                        if (sideSetPrimary != null) {
                            sideSetPrimary.addLink(secondary, false);
                        }
                        final SideLists sideSetSecondary = (SideLists) groupLinks.e(secondary);
                        if (sideSetSecondary != null) {
                            sideSetSecondary.addLink(key, true);
                        }
                    }

                    if (excluded != null) {
                        for (final y.b.f c = pairedEdges.n(); c.d(); c.c()) {
                            final y.b.y_2 node = c.j();
                            final Object value = excluded.e(node);
                            // Any Boolean, true or false, marks the node as excluded; null and
                            // other values are ignored.
                            if (Boolean.TRUE.equals(value) || Boolean.FALSE.equals(value)) {
                                if (this.excludedNodes == null) {
                                    this.excludedNodes = y.f.fb.b();
                                }
                                this.excludedNodes.b(otherEnds.get(node), true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The tests run in a fixed order and stop at the first failure. For a key, null disables its
     * test, except potentialGroupingNodes, which then demands a spec whose i is zero.
     */
    private boolean isGroupCandidate(final y.b.y_2 candidate, final y.h.r.m model, final y.b.k layerKey,
                                     final y.b.k edgeKey, final y.b.k rankKey, final y.b.k potentialGroupingNodes,
                                     final y.b.k sequenceEntryKey, final y.b.k pairKey,
                                     final y.b.k portGroupKey) {
        final y.b.i incidence = candidate.j().l();
        final y.b.y_2 opposite = incidence.e(candidate);
        // A key node that itself has a single edge would give a group of two isolated nodes, so
        // such pairs are rejected.
        if (opposite.n() == 1) {
            return false;
        }

        if (model.c(opposite)) {
            return false;
        }
        if (model.d(candidate) != model.d(opposite)) {
            return false;
        }
        if (hasSameSideConstraints(incidence)) {
            return false;
        }
        if (hasEdgeData(incidence)) {
            return false;
        }

        // When this map is given, a candidate without a spec is rejected, not just one whose
        // spec.i is nonzero.
        if (potentialGroupingNodes != null) {
            final q._b spec = (q._b) potentialGroupingNodes.e(candidate);
            if (spec == null || spec.i != 0) {
                return false;
            }
        }

        if (hasNonEmptyCollection(incidence, pairKey) || hasNonEmptyCollection(incidence, portGroupKey)
            || hasPositiveCount(candidate, sequenceEntryKey)) {
            return false;
        }

        // Key values are compared by identity and only if the candidate has one; see
        // hasDifferentValue.
        if (hasDifferentValue(candidate, opposite, edgeKey)) {
            return false;
        }
        if (hasDifferentRank(candidate, opposite, rankKey)) {
            return false;
        }
        if (hasConflictingGroupLinks(candidate, opposite, layerKey)) {
            return false;
        }
        if (hasConflictingPairLinks(candidate, opposite, layerKey)) {
            return false;
        }

        return true;
    }

    // both port constraints point to the same side
    private boolean hasSameSideConstraints(final y.b.i edge) {
        // Both port constraints are read from the edge's od record; if either is missing there is
        // no conflict.
        final od edgeData = this.nodeInfos.b(edge);
        final y.h.ob source = edgeData.n();
        final y.h.ob target = edgeData.e();
        if (source != null && target != null) {
            if (source.cw() && target.cw() || source.bw() && target.bw()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Rejects when either key is excluded, or when a paired link names a key other than the key
     * node's. Keys are compared by identity, so an equal but distinct key object also counts as a
     * conflict.
     */
    private boolean hasConflictingPairLinks(final y.b.y_2 node, final y.b.y_2 opposite, final y.b.k layerKey) {
        if (groupLinks != null) {
            final Object key = keyOf(node, layerKey);
            final SideLists links = (SideLists) groupLinks.e(key);
            if (links != null) {
                final Object oppositeKey = keyOf(opposite, layerKey);
                if (excludedNodes != null && (excludedNodes.c(oppositeKey) || excludedNodes.c(key))) {
                    return true;
                }
                // Example: candidate C hangs on N, and its pinnedSide is [key(N)]; no conflict. If
                // it is [key(N), key(M)], then M gives a conflict.
                final y.b.db pinned = links.getPinnedSide();
                if (pinned != null) {
                    for (final y.b.h c = pinned.cf(); c.d(); c.c()) {
                        if (c.e() != oppositeKey) {
                            return true;
                        }
                    }
                }
                final y.b.db other = links.getOtherSide();
                if (other != null) {
                    for (final y.b.h c = other.cf(); c.d(); c.c()) {
                        if (c.e() != oppositeKey) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A pinned side always conflicts. Otherwise every above entry must be the very key object of
     * the key node.
     */
    private boolean hasConflictingGroupLinks(final y.b.y_2 node, final y.b.y_2 opposite, final y.b.k layerKey) {
        if (groupLinks != null) {
            final Object key = keyOf(node, layerKey);
            final SideLists links = (SideLists) groupLinks.e(key);
            if (links != null) {
                if (links.pinned) {
                    return true;
                }
                final Object oppositeKey = keyOf(opposite, layerKey);
                final y.b.db above = links.getAbove();
                if (above != null) {
                    for (final y.b.h c = above.cf(); c.d(); c.c()) {
                        if (oppositeKey != c.e()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A rank on the candidate but none on the key node counts as different; a missing rank on the
     * candidate never does.
     */
    private static boolean hasDifferentRank(final y.b.y_2 node, final y.b.y_2 opposite, final y.b.k rankKey) {
        if (rankKey != null) {
            final h r1 = (h) rankKey.e(node);
            final h r2 = (h) rankKey.e(opposite);
            if (r1 != null) {
                if (r2 != null) {
                    return r1.compareTo(r2) != 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only the candidate's value decides: if it is null the test passes even when the key node has
     * one, and otherwise the two must be the same object.
     */
    private static boolean hasDifferentValue(final y.b.y_2 node, final y.b.y_2 opposite, final y.b.k valueKey) {
        if (valueKey != null) {
            final Object v1 = valueKey.e(node);
            final Object v2 = valueKey.e(opposite);
            if (v1 != null) {
                return v1 != v2;
            }
        }
        return false;
    }

    private static boolean hasZeroValue(final y.b.i e, final y.b.k lengthKey) {
        // Exact comparison with 0.0, so a tiny nonzero value does not qualify.
        return lengthKey.d(e) == 0.0d;
    }

    private static boolean hasNonEmptyCollection(final y.b.i e, final y.b.k postSGKey) {
        // Fetches the value twice; a non-Collection value ends in a ClassCastException.
        return postSGKey != null && postSGKey.e(e) != null && !((Collection) postSGKey.e(e)).isEmpty();
    }

    private static boolean hasPositiveCount(final y.b.y_2 n, final y.b.k seqKey) {
        // A value under the key must be a d_2, whose d() count must be above zero to block the
        // candidate.
        return seqKey != null && seqKey.e(n) != null &&
            ((d_2) seqKey.e(n)).d() > 0;
    }

    private boolean hasEdgeData(final y.b.i e) {
        // Any one of the four edge records being set is enough to keep the edge out of grouping.
        final od edgeData = this.nodeInfos.b(e);
        if (edgeData.m() != null || edgeData.j() != null ||
            edgeData.t() != null || edgeData.c() != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds the groups, assigns their nodes to the sides and places the nodes above and below.
     */
    void b(final y.h.bd lg, final sb layering) {
        // No candidate was accepted in b(lg, key), so pendingGroups stays unset; b(lg, sb, td)
        // relies on the same flag before reading it.
        if (!this.hasGroups) {
            return;
        }

        final y.b.db groups = new y.b.db();
        pendingGroups = new y.b.db();

        final y.b.k layerKey = lg.c(y.h.sb.ei);

        // One route checker serves all groups; createGroup uses it to decide whether a group is
        // complete.
        final eb routeChecker = eb.c((y.b.e) lg);

        boolean topLayerRequired = false;
        boolean bottomLayerRequired = false;

        for (y.b.f c = groupKeys.vf(); c.d(); c.c()) {
            final y.b.y_2 center = c.j();
            final y.b.z edges = (y.b.z) edgeGroups.e(center);
            if (edges != null) {
                final NodeGroup group = createGroup(lg, layering, routeChecker, layerKey, center, edges);
                // Vertical targets are found from the key node's current layer before any new
                // layer exists.
                group.assignTargetLayers(layering, layering.c(group.nodeInfo.h()));
                // Bottom-list nodes go into topLayer and top-list nodes into bottomLayer, so a
                // missing topLayer matters for the bottom list and a missing bottomLayer for the
                // top list.
                if (!group.bottomEdges.isEmpty() && group.topLayer == null) {
                    topLayerRequired = true;
                }
                if (!group.topEdges.isEmpty() && group.bottomLayer == null) {
                    bottomLayerRequired = true;
                }

                groups.add(group);

                if (group.complete) {
                    pendingGroups.add(group);
                }
            }
        }

        rb topLayer = null;
        if (topLayerRequired) {
            // Inserted at index 0, and its rb object is passed on rather than an index, so groups
            // already holding layers are not affected by the shift.
            topLayer = layering.b((byte) 0, 0);
        }

        rb bottomLayer = null;
        if (bottomLayerRequired) {
            // layering.c() is read after any top insertion, so the new layer is appended after all
            // existing layers.
            bottomLayer = layering.b((byte) 0, layering.c());
        }

        // One new top layer and one new bottom layer are shared by every group that found no free
        // layer of its own.
        if (topLayerRequired || bottomLayerRequired) {
            // hand the new layers to the groups that found no existing one
            for (y.b.h c = groups.cf(); c.d(); c.c()) {
                final NodeGroup current = (NodeGroup) c.e();
                if (current != null) {
                    if (current.topLayer == null) {
                        current.topLayer = topLayer;
                    }
                    if (current.bottomLayer == null) {
                        current.bottomLayer = bottomLayer;
                    }
                }
            }
        }

        // Every group places its vertical nodes now. Same-layer nodes of complete groups wait for
        // b(lg, sb, td), while incomplete groups place theirs here with no mover, which skips
        // reordering.
        for (y.b.h c = groups.cf(); c.d(); c.c()) {
            ((NodeGroup) c.e()).placeVertical(lg);
        }

        for (y.b.h c = groups.cf(); c.d(); c.c()) {
            final NodeGroup current = (NodeGroup) c.e();
            if (!current.complete) {
                current.placeSameLayer(lg, layering, null);
            }
        }

        // Runs after all placement of this pass; b(lg, sb, td) calls the same two steps again.
        postProcessor.o(layering);
        postProcessor.i(layering);
    }

    private boolean isSameLayerCandidate(final y.b.i edge) {
        // With no filter every edge may keep its node in the key node's layer.
        return sameLayerCandidates == null || sameLayerCandidates.c(edge);
    }

    /**
     * Assigns each grouped node to a side list in two rounds. Explicit links and port constraints
     * come first, then defaults fill what is left, and the routing checks set complete.
     */
    private NodeGroup createGroup(final y.h.bd lg, final sb layering, final eb routeChecker,
                                  final y.b.k layerKey, final y.b.y_2 center, final y.b.z edges) {
        final NodeGroup group = new NodeGroup(center, layering);
        final int layerIndex = group.nodeInfo.h();
        // groupRequired holds for a group in the last layer when some constraint has direction -2,
        // and topRequired for one in layer 0 with direction 2. groupRequired blocks the top list
        // in assignByPortConstraints and forces the bottom list in the fallback round; topRequired
        // does the reverse.
        final boolean groupRequired = hasTopConstraint && layerIndex == layering.c() - 1;
        final boolean topRequired = hasBottomConstraint && layerIndex == 0;
        final HashSet excluded = new HashSet();
        // First round, by priority: above links (even for edges not accepted), then otherSide
        // links to the right, pinnedSide links to the left, then port constraints. Nodes placed by
        // a link or constraint are marked so balanceSides keeps them.
        for (y.b.f cursor = edges.vf(); cursor.d(); cursor.c()) {
            final y.b.y_2 opposite = cursor.j();
            hiddenEdges.b(opposite, true);
            final y.b.i edge = opposite.j().l();
            final SideLists sideLists = groupLinks != null ? (SideLists) groupLinks.e(keyOf(opposite, layerKey)) : null;
            final boolean acceptable = isSameLayerCandidate(edge);
            // Linked-above nodes go to the shorter of right and left; on a tie they go left.
            if (isLinkedAbove(center, layerKey, sideLists)) {
                excluded.add(opposite);
                if (group.rightEdges.size() < group.leftEdges.size()) {
                    // preference to whichever is smaller
                    group.rightEdges.add(opposite);
                } else {
                    group.leftEdges.add(opposite);
                }
            } else if (acceptable && hasOtherSideLink(center, layerKey, sideLists)) {
                group.rightEdges.add(opposite);
                excluded.add(opposite);
                group.markEdge(opposite);
            } else if (acceptable && hasPinnedSideLink(center, layerKey, sideLists)) {
                group.leftEdges.add(opposite);
                excluded.add(opposite);
                group.markEdge(opposite);
            } else if (assignByPortConstraints(opposite, group, topRequired, groupRequired, acceptable)) {
                // Nodes that assignByPortConstraints rejects stay out of excluded and are handled
                // in the second round.
                excluded.add(opposite);
            }
            hiddenEdges.c(opposite);
        }

        // Second round. The first accepted nodes fill an empty left list, then an empty right one,
        // and the rest go by the layer flags or to the shorter vertical list. For example, four
        // unconstrained accepted nodes with no flags go left, right, top (0 vs 0) and bottom (1 vs
        // 0).
        for (y.b.f c = edges.vf(); c.d(); c.c()) {
            final y.b.y_2 opposite = c.j();
            if (!excluded.contains(opposite)) {
                hiddenEdges.b(opposite, true);
                final y.b.i edge = opposite.j().l();
                hiddenEdges.c(opposite);

                final boolean acceptable = isSameLayerCandidate(edge);
                if (acceptable && group.leftEdges.isEmpty()) {
                    group.leftEdges.add(opposite);
                    continue;
                }
                if (acceptable && group.rightEdges.isEmpty()) {
                    group.rightEdges.add(opposite);
                    continue;
                }
                // When both flags hold, the node goes left even if its edge was not accepted as a
                // same-layer edge.
                if (groupRequired && topRequired) {
                    group.leftEdges.add(opposite);
                    continue;
                }
                if (groupRequired) {
                    group.bottomEdges.add(opposite);
                    continue;
                }
                if (topRequired) {
                    group.topEdges.add(opposite);
                    continue;
                }
                if (group.topEdges.size() > group.bottomEdges.size()) {
                    group.bottomEdges.add(opposite);

                } else {
                    group.topEdges.add(opposite);

                }
            }
        }
        // Right nodes are checked first, and left nodes only if every right node could be routed;
        // a single failure makes the group incomplete.
        group.complete = true;

        boolean bottomGroupOkay = true;
        for (y.b.f c = group.rightEdges.vf(); c.d(); c.c()) {
            final y.b.y_2 opposite = c.j();
            if (!isRoutable(lg, routeChecker, opposite)) {
                bottomGroupOkay = false;
                break;
            }
        }
        group.complete &= bottomGroupOkay;

        if (group.complete) {
            boolean topGroupOkay = true;
            for (y.b.f c = group.leftEdges.vf(); c.d(); c.c()) {
                final y.b.y_2 opposite = c.j();
                if (!isRoutable(lg, routeChecker, opposite)) {
                    topGroupOkay = false;
                    break;
                }
            }
            group.complete &= topGroupOkay;
        }

        return group;
    }

    /**
     * Returns true only after adding the node to a list; false leaves it for the default round. A
     * constraint counts only if it is present and hw() is false.
     */
    private boolean assignByPortConstraints(final y.b.y_2 opposite, final NodeGroup group, final boolean topRequired,
                                            final boolean groupRequired, final boolean accepted) {
        final y.b.i edge = opposite.j().l();
        final od ep = nodeInfos.b(edge);
        // Which of the record's n() and e() belongs to which node is chosen by whether the grouped
        // node is the edge's y() end.
        final y.h.ob pcOpposite = edge.y() == opposite ? ep.e() : ep.n();
        final y.h.ob pcCenter = edge.y() == opposite ? ep.n() : ep.e();

        final boolean oppositeSource = pcOpposite != null && !pcOpposite.hw();
        final boolean centerSource = pcCenter != null && !pcCenter.hw();

        if (oppositeSource || centerSource) {
            // Only the key node's end is constrained. cw leads to the bottom list and bw to the
            // top list, each unless its flag forbids it. dw leads left, and anything else goes
            // right, marked.
            if (!oppositeSource) {
                // If the edge is not accepted, an ew or dw constraint makes the node wait for the
                // default round.
                if (!accepted && (pcCenter.ew() || pcCenter.dw())) {
                    return false;
                }

                if (pcCenter.cw() && !topRequired) {
                    group.bottomEdges.add(opposite);
                    return true;
                } else if (pcCenter.bw() && !groupRequired) {
                    group.topEdges.add(opposite);
                    return true;
                } else if (pcCenter.dw()) {
                    group.leftEdges.add(opposite);
                    group.markEdge(opposite);
                    return true;
                }
                group.rightEdges.add(opposite);
                group.markEdge(opposite);
                return true;

            } else if (!centerSource) {
                // Only the grouped node's end is constrained; this mirrors the branch above with
                // every side swapped.
                if (!accepted && (pcOpposite.ew() || pcOpposite.dw())) {
                    return false;
                }

                if (pcOpposite.cw() && !groupRequired) {
                    group.topEdges.add(opposite);
                    return true;
                } else if (pcOpposite.bw() && !topRequired) {
                    group.bottomEdges.add(opposite);
                    return true;
                } else if (pcOpposite.dw()) {
                    group.rightEdges.add(opposite);
                    group.markEdge(opposite);
                    return true;
                }
                group.leftEdges.add(opposite);
                group.markEdge(opposite);
                return true;
            } else {
                // Equal ew or equal dw on both ends forces a vertical list. The flags decide
                // first; otherwise the shorter list wins, with a tie going to the top list.
                if (pcOpposite.ew() && pcCenter.ew() || pcOpposite.dw() && pcCenter.dw()) {
                    if (topRequired) {
                        group.topEdges.add(opposite);
                        return true;
                    } else if (groupRequired) {
                        group.bottomEdges.add(opposite);
                        return true;
                    }
                    if (group.bottomEdges.size() < group.topEdges.size()) {
                        group.bottomEdges.add(opposite);
                    } else {
                        group.topEdges.add(opposite);
                    }
                    return true;
                }
                // Mixed constraints are tried for top, then bottom, then the two accepted
                // same-layer cases. A combination that matches none of them returns false.
                if (!groupRequired && (pcOpposite.cw() && !pcCenter.cw() || pcOpposite.ew() && pcCenter.bw() || pcOpposite.dw() && pcCenter.bw())) {
                    group.topEdges.add(opposite);
                    return true;
                } else if (!topRequired && (pcOpposite.bw() && !pcCenter.bw() || pcOpposite.ew() && pcCenter.cw() || pcOpposite.dw() && pcCenter.cw())) {
                    group.bottomEdges.add(opposite);
                    return true;
                } else if (accepted && pcOpposite.ew() && pcCenter.dw()) {
                    group.leftEdges.add(opposite);
                    group.markEdge(opposite);
                    return true;
                } else if (accepted && pcOpposite.dw() && pcCenter.ew()) {
                    group.rightEdges.add(opposite);
                    group.markEdge(opposite);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the conflict tests, keys are compared here with equals, not identity.
     */
    private boolean isLinkedAbove(final y.b.y_2 node, final y.b.k layerKey, final SideLists sideLists) {
        if (sideLists != null && sideLists.above != null) {
            final Object key = keyOf(node, layerKey);
            for (final y.b.h c = sideLists.above.cf(); c.d(); c.c()) {
                final Object obj = c.e();
                if (obj.equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the grouped node's paired links listed the key node in otherSide.
     */
    private boolean hasOtherSideLink(final y.b.y_2 centerNode, final y.b.k nodeLinkKey, final SideLists nodeLinks) {
        if (nodeLinks != null && nodeLinks.isOnOtherSide(keyOf(centerNode, nodeLinkKey))) {
            return true;
        }
        return false;
    }

    private boolean hasPinnedSideLink(final y.b.y_2 centerNode, final y.b.k nodeLinkKey, final SideLists nodeLinks) {
        if (nodeLinks != null && nodeLinks.isPinned(keyOf(centerNode, nodeLinkKey))) {
            return true;
        }
        return false;
    }

    /**
     * Passes the edges recorded as reversed to the router once more.
     */
    void b(final y.h.bd lg) {
        // Each edge recorded during vertical placement is routed once more; without any reversal
        // nothing happens.
        if (reversedEdges != null) {
            for (y.b.ab it = reversedEdges.sf(); it.d(); it.c()) {
                final y.b.i e = it.l();
                router.b(lg, nodeInfos, e);
            }
        }
    }

    /**
     * Balances the sides of the complete groups and moves their nodes next to the group node.
     */
    void b(final y.h.bd lg, final sb layering, final td mover) {
        // pendingGroups is set only by b(lg, sb), so that pass must come first whenever hasGroups
        // is true.
        if (!hasGroups || pendingGroups.isEmpty()) {
            return;
        }

        // Balancing must come before placement, since placement reads the final left and right
        // lists.
        for (y.b.h it = pendingGroups.cf(); it.d(); it.c()) {
            final NodeGroup group = (NodeGroup) it.e();
            group.balanceSides();
            group.placeSameLayer(lg, layering, mover);
        }

        postProcessor.o(layering);
        postProcessor.i(layering);
    }

    private static void copyInfo(final tc reverseEdgeInfo, final tc edgeInfo) {
        // Fills k() of the placed node's record from the key node's record only when it lacks one
        // and is an oc; an existing value is never overwritten.
        if (edgeInfo.k() != null && reverseEdgeInfo.k() == null) {
            if (reverseEdgeInfo instanceof oc) {
                ((oc) reverseEdgeInfo).b(edgeInfo.k());
            }
        }
    }

    /**
     * The value under layerKey when there is one, else the node itself; SideLists and exclusion
     * entries are keyed by this.
     */
    private static Object keyOf(final y.b.y_2 node, final y.b.k layerKey) {
        return layerKey != null && layerKey.e(node) != null ? layerKey.e(node) : node;
    }

    /**
     * Holds one key node and the grouped nodes split into four lists: left and right share the key
     * node's layer, while top and bottom go to other layers.
     */
    private class NodeGroup {
        private final y.b.y_2 node;
        private final tc nodeInfo;
        private final y.b.z leftEdges = new y.b.z();
        private final y.b.z rightEdges = new y.b.z();
        private final y.b.z topEdges = new y.b.z();
        private final y.b.z bottomEdges = new y.b.z();

        /**
         * Target layers for vertical placement: bottom-list nodes go to topLayer, top-list nodes
         * to bottomLayer.
         */
        private rb topLayer;
        private rb bottomLayer;
        /**
         * Set by createGroup only when all right and left nodes could be routed; only complete
         * groups are reordered beside the key node.
         */
        private boolean complete;
        /**
         * Nodes placed by a link or port constraint; balanceSides never moves these.
         */
        private y.b.j markedEdges;

        private NodeGroup(final y.b.y_2 node, final sb layering) {
            this.node = node;
            this.nodeInfo = nodeInfos.b(node);
        }

        /**
         * Has no effect when both vertical lists are empty.
         */
        private void assignTargetLayers(final sb layering, final rb currentLayer) {
            if (!bottomEdges.isEmpty() || !topEdges.isEmpty()) {
                // With a single layer both targets stay null, so b(lg, sb) must insert new layers
                // for them.
                if (layering.c() == 1) {
                    this.topLayer = null;
                    this.bottomLayer = null;
                    return;
                }

                final int index = currentLayer.d();
                // In the last layer only a layer above is searched, in layer 0 only one below, and
                // in between both.
                if (index == layering.c() - 1) {
                    topLayer = findLayerAbove(layering, index);
                    bottomLayer = null;
                    return;
                }
                if (index == 0) {
                    topLayer = null;
                    bottomLayer = findLayerBelow(layering, index);
                    return;
                }
                topLayer = findLayerAbove(layering, index);
                bottomLayer = findLayerBelow(layering, index);
            }
        }

        private rb findLayerAbove(final sb layering, final int index) {
            // Walks outward from index and returns the nearest layer whose f() is zero, or null if
            // there is none.
            for (int i = index - 1; i >= 0; --i) {
                final rb currentLayer = layering.c(i);
                if (currentLayer.f() == 0) {
                    return currentLayer;
                }
            }
            return null;
        }

        private rb findLayerBelow(final sb layering, final int index) {
            for (int i = index + 1; i < layering.c(); ++i) {
                final rb currentLayer = layering.c(i);
                if (currentLayer.f() == 0) {
                    return currentLayer;
                }
            }
            return null;
        }

        /**
         * startNodes selects the top list, which goes into bottomLayer; otherwise the bottom list
         * goes into topLayer.
         */
        private void placeVerticalNodes(final y.h.bd lg, final boolean startNodes) {
            final y.b.z source = startNodes ? topEdges : bottomEdges;
            if (source.isEmpty()) {
                return;
            }
            // The whole list is shown before its nodes are moved.
            hiddenEdges.b(source, true);

            final rb index = startNodes ? bottomLayer : topLayer;
            for (y.b.f currentEdges = source.vf(); currentEdges.d(); currentEdges.c()) {
                final y.b.y_2 e = currentEdges.j();
                index.b(e);
                copyInfo(nodeInfos.b(e), nodeInfo);

                final y.b.i edge = e.j().l();
                // If the edge's y() end now lies in a higher-numbered layer than its w() end, the
                // router turns the edge and it is recorded for b(lg).
                if (nodeInfos.b(edge.y()).h() > nodeInfos.b(edge.w()).h()) {
                    router.b(lg, nodeInfos, edge);
                    if (reversedEdges == null) {
                        reversedEdges = new y.b.b();
                    }
                    reversedEdges.add(edge);
                }
            }
        }

        /**
         * startNodes selects the left list, whose nodes end up just after the key node; the right
         * list's nodes end up just before it.
         */
        private void placeSameLayerNodes(final y.h.bd lg, final sb layering, final td edgeMover, final boolean startNodes) {
            final y.b.z source = startNodes ? leftEdges : rightEdges;
            if (source.isEmpty()) {
                return;
            }
            hiddenEdges.b(source, true);

            // Same-layer nodes always join the key node's layer, which is read here by index.
            final rb currentLayer = layering.c(nodeInfo.h());
            for (y.b.f currentEdges = source.vf(); currentEdges.d(); currentEdges.c()) {
                final y.b.y_2 e = currentEdges.j();
                currentLayer.b(e);
                copyInfo(nodeInfos.b(e), nodeInfo);

                // Incomplete groups skip this block, so edgeMover may be null for them.
                if (complete) {
                    // move the node directly beside the group node
                    final y.b.z nodes = currentLayer.c();
                    // The node is removed first so that the key node's position is read in a list
                    // without it. Example: for order [a, N, b], with x added at the end and from
                    // the left list, pos is 1 and the order becomes [a, N, x, b].
                    nodes.remove(e);
                    final int pos = nodes.indexOf(node);
                    if (startNodes) {
                        nodes.add(pos + 1, e);
                    } else {
                        nodes.add(pos, e);
                    }

                    // The reordered list is written back into the layer, and the node's edge is
                    // handed to the mover.
                    currentLayer.b(nodes);

                    edgeMover.b(lg, e.j().l());
                }
            }
        }

        /**
         * Both vertical lists are placed, the top list first.
         */
        void placeVertical(final y.h.bd lg) {
            placeVerticalNodes(lg, true);
            placeVerticalNodes(lg, false);
        }

        /**
         * The left list is placed first, then the right.
         */
        void placeSameLayer(final y.h.bd lg, final sb layering, final td edgeMover) {
            placeSameLayerNodes(lg, layering, edgeMover, true);
            placeSameLayerNodes(lg, layering, edgeMover, false);
        }

        /**
         * Acts only when exactly one of left and right holds nodes and nodeInfo.b() is nonzero. It
         * moves unmarked nodes across so the key node's edges are spread more evenly over both
         * sides.
         */
        void balanceSides() {
            if ((rightEdges.isEmpty() && leftEdges.isEmpty()) || (!rightEdges.isEmpty() && !leftEdges.isEmpty()) || nodeInfo.b() == 0) {
                return;
            }

            // The key node's own edges are counted too: a neighbour with a larger f() adds to the
            // left count, any other to the right.
            final int height = nodeInfo.f();
            boolean oppositeAbovePossible = false;
            boolean oppositeBelowPossible = false;

            int fRightEdges = rightEdges.size();
            int fLeftEdges = leftEdges.size();
            for (y.b.m cell = nodeInfo.o(); cell != null; cell = cell.d()) {
                final y.b.y_2 opp = ((y.b.i) cell.b()).e(node);
                final int y = nodeInfos.b(opp).f();
                if (y > height) {
                    fLeftEdges++;
                } else {
                    fRightEdges++;
                }
                // A neighbour exactly one above or below in f() is noted, since it decides whether
                // one node is moved at once.
                if (y - height == 1) {
                    oppositeAbovePossible = true;
                } else if (height - y == 1) {
                    oppositeBelowPossible = true;
                }
            }

            if (rightEdges.isEmpty()) {
                // one side is empty; marked nodes are not moved
                y.b.db possibleEdges = null;
                // Only unmarked nodes may move; if all of them are marked nothing changes.
                for (y.b.m cell = leftEdges.mf(); cell != null; cell = cell.d()) {
                    final boolean marked = isMarked((y.b.y_2) cell.b());
                    if (!marked) {
                        if (possibleEdges == null) {
                            possibleEdges = new y.b.db();
                        }
                        possibleEdges.add(cell);
                    }
                }

                if (possibleEdges == null) {
                    return;
                }

                // With a neighbour at height + 1 but none at height - 1, the first unmarked node
                // moves at once.
                if (!oppositeBelowPossible && oppositeAbovePossible) {
                    final y.b.m cell = (y.b.m) possibleEdges.df();
                    rightEdges.add(cell.b());
                    fRightEdges++;
                    leftEdges.b(cell);
                    fLeftEdges--;
                }

                // Moves (left + 1 - right) / 2 nodes while the gap exceeds one, stopping early
                // when no unmarked nodes remain. For example, left 5 and right 0 moves 3, leaving
                // 2 and 3.
                if (fRightEdges + 1 < fLeftEdges) {
                    final int moveCount = (fLeftEdges + 1 - fRightEdges) / 2;
                    for (int i = 0; i < moveCount && possibleEdges.size() > 0; i++) {
                        final y.b.m cell = (y.b.m) possibleEdges.df();
                        rightEdges.add(cell.b());
                        fRightEdges++;
                        leftEdges.b(cell);
                        fLeftEdges--;
                    }
                }
                return;
            } else if (leftEdges.isEmpty()) {
                // one side is empty; marked nodes are not moved
                y.b.db possibleEdges = null;
                for (y.b.m cell = rightEdges.mf(); cell != null; cell = cell.d()) {
                    final boolean marked = isMarked((y.b.y_2) cell.b());
                    if (!marked) {
                        if (possibleEdges == null) {
                            possibleEdges = new y.b.db();
                        }
                        possibleEdges.add(cell);
                    }
                }

                if (possibleEdges == null) {
                    return;
                }

                // Mirror case for a right-only group: a neighbour at height - 1 but none at height
                // + 1 moves the first unmarked node left at once.
                if (!oppositeAbovePossible && oppositeBelowPossible) {
                    final y.b.m cell = (y.b.m) possibleEdges.df();
                    leftEdges.add(cell.b());
                    fLeftEdges++;
                    rightEdges.b(cell);
                    fRightEdges--;
                }

                // Same halving rule with the sides swapped.
                if (fLeftEdges + 1 < fRightEdges) {
                    final int moveCount = (fRightEdges + 1 - fLeftEdges) / 2;
                    for (int i = 0; i < moveCount && possibleEdges.size() > 0; i++) {
                        final y.b.m cell = (y.b.m) possibleEdges.df();
                        leftEdges.add(cell.b());
                        fLeftEdges++;
                        rightEdges.b(cell);
                        fRightEdges--;
                    }
                }
                return;
            }
        }

        /**
         * Despite the parameter name, this tests grouped nodes stored by markEdge.
         */
        boolean isMarked(final y.b.y_2 edge) {
            return this.markedEdges != null && this.markedEdges.c(edge);
        }

        /**
         * The map is created on first use, so unmarked groups never allocate one.
         */
        void markEdge(final y.b.y_2 node) {
            if (this.markedEdges == null) {
                this.markedEdges = y.f.fb.d();
            }
            this.markedEdges.b(node, true);
        }
    }

    /**
     * Constraint links of one candidate key, filled by collectConstraintLinks and read by the
     * conflict tests and createGroup.
     */
    private static class SideLists {
        /**
         * Set by any group constraint with nonzero direction; such a candidate is always rejected.
         */
        private boolean pinned;
        /**
         * Keys named by direction-0 group constraints; each must be the key node's key, or the
         * candidate is rejected.
         */
        private y.b.db above;
        /**
         * Keys reached through paired edges; see collectConstraintLinks for which end fills which
         * list.
         */
        private y.b.db pinnedSide;
        private y.b.db otherSide;

        /**
         * Lists are created on first add, so an absent link reads as null, not as an empty list.
         */
        void addAbove(final Object node) {
            if (this.above == null) {
                this.above = new y.b.db();
            }
            this.above.add(node);
        }

        y.b.db getAbove() {
            return above;
        }

        /**
         * true files the key under pinnedSide, false under otherSide; duplicates are kept.
         */
        void addLink(final Object node, final boolean pinnedSide) {
            if (pinnedSide) {
                if (this.pinnedSide == null) {
                    this.pinnedSide = new y.b.db();
                }
                this.pinnedSide.add(node);
                return;
            }
            if (this.otherSide == null) {
                this.otherSide = new y.b.db();
            }
            this.otherSide.add(node);
        }

        y.b.db getPinnedSide() {
            return pinnedSide;
        }

        y.b.db getOtherSide() {
            return otherSide;
        }

        /**
         * Used by createGroup to send the node to the left list; a null list means no link.
         */
        boolean isPinned(final Object opposite) {
            return pinnedSide != null && pinnedSide.contains(opposite);
        }

        boolean isOnOtherSide(final Object opposite) {
            return otherSide != null && otherSide.contains(opposite);
        }
    }
}
