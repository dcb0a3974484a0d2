/*
 * Adds a penalty to route segments at the ends of an edge, and registers itself as listener on the
 * context's m() object. c(uc) works out per-edge settings (penalty amount, margin, base cost, node
 * insets and, for an edge with a source end, the grown ranges of the source box), and active gates
 * all penalty work. For each candidate, b(v, ...) first decides whether the source checks apply
 * and then lets the per-neighbour method add the amount for source proximity and for target
 * segments that exceedsLimit finds too short. The jc callback adds interval candidates around the
 * source box, and the lb callback flags new segments.
 */
package app.layout.constraint;

import java.util.List;

//
//        Penalizes first and last segments that are shorter than the configured minimal length.
//
class EndSegmentPenalty extends dc implements jc, lb
{
//                    ------------------------------   Instance Fields   ------------------------------

    private boolean active;
    /**
     * Set per candidate in b(v, w, ...) before super.b runs, and read by the per-neighbour method,
     * so that order must stay.
     */
    private boolean endsPenalized;


    /**
     * When not positive, active is false and no penalty is added.
     */
    private double penaltyAmount;
    /**
     * The source box grown by labelMargin and the source insets; it is built only when one of them
     * is non-zero.
     */
    private y.j.l innerBox;
    private ub horizontalRange, verticalRange;
    private double labelMargin;

//    Inset values of the start/endnodes
    private y.h.cd sourceInsets, targetInsets;
//    Minimal distance used for the last segment
    private double baseCost;

    /**
     * Tolerance for the range comparison of neighbour kind 2.
     */
    private static final double EPSILON = 1e-6;


//                                  ------------------------------   Lifecycle   ------------------------------


    protected void d()
    {
        // super.d() runs first, then the per-edge geometry is dropped.
        super.d();
        innerBox = null;
        horizontalRange = verticalRange = null;
        sourceInsets = targetInsets = null;
    }

    protected void g(uc currentEdgeContext)
    {
        super.g(currentEdgeContext);

        // The lb listener added here is removed again in d(uc) and b(uc).
        currentEdgeContext.m().b((lb)this);
    }

    protected void c(uc currentEdgeContext)
    {
        super.c(currentEdgeContext);

        y.h.bd graphRef = b().b();
        k link = currentEdgeContext.h();

        // An edge without that end gets the default inset y.h.cd.d, which the equals checks below
        // treat as no inset.
        sourceInsets = link.n() ? y.h.cd.c(graphRef, (y.b.y_2)link.d().c()) : y.h.cd.d;
        targetInsets = link.l() ? y.h.cd.c(graphRef, (y.b.y_2)link.g().c()) : y.h.cd.d;

        mc info = currentEdgeContext.o();

        penaltyAmount = info.i().p();
        labelMargin = info.f();
        baseCost = info.j();
        // For example, with amount 5, baseCost 0, labelMargin 0 and default insets at both ends,
        // the penalty stays off; any positive baseCost or margin, or any non-default inset, turns
        // it on.
        active = penaltyAmount > 0 && ((baseCost > 0 || labelMargin > 0) || !y.h.cd.d.equals(sourceInsets) ||
                                        !y.h.cd.d.equals(targetInsets));

        if (active && currentEdgeContext.h().n())
        {
            if (labelMargin > 0 || !y.h.cd.d.equals(sourceInsets))
            {
                y.j.l offset = currentEdgeContext.h().d().b();

                // For oe() 100, me() 40, labelMargin 5, f 2 and e 3, the range runs from 93 to
                // 148; the vertical range uses g and c the same way.
                horizontalRange = new ub(offset.oe() - labelMargin - sourceInsets.f,
                                         offset.oe() + offset.me() + labelMargin + sourceInsets.e);
                verticalRange = new ub(offset.pe() - labelMargin - sourceInsets.g,
                                       offset.pe() + offset.ne() + labelMargin + sourceInsets.c);

                innerBox = new y.j.l(horizontalRange.b(), verticalRange.b(), horizontalRange.d(), verticalRange.d());
            }

            // Registered only when active and a source end exists; e(uc) and b(yc) remove it under
            // the same condition.
            currentEdgeContext.m().b((jc)this);
        }
    }

    protected void e(uc currentEdgeContext)
    {
        super.e(currentEdgeContext);

        if (active && currentEdgeContext.h().n())
        {
            currentEdgeContext.m().c((jc)this);
        }
    }

    protected void d(uc currentEdgeContext)
    {
        super.d(currentEdgeContext);
        
        currentEdgeContext.m().c((lb)this);
    }

    protected void b(yc path)
    {
        super.b(path);

        if (active && c().h().n())
           c().m().c((jc)this);
    }

    protected void b(uc currentEdgeContext)
    {
        super.b(currentEdgeContext);

        currentEdgeContext.m().c((lb)this);
    }


//                                   ------------------------------   Segment Cost   ------------------------------

    void b(v candidate, w otherNode, fb[] interval, rd[] neighbour,
           double[] current, double[] routing)
    {
         if (!active)
         {
             // Even when inactive, a zero entry is reported under the penalty's label.
             b("minimal first/last segment length penalty", 0d, false);
             return;
         }

//        Computed once for all candidates
        endsPenalized = c().h().n() && (labelMargin > 0 || !y.h.cd.d.equals(sourceInsets)) &&
                        candidate.i() != null && !isEndPenaltyActive(true) && !candidate.d() &&
                        fb.b(innerBox, candidate.i());

        super.b(candidate, otherNode, interval, neighbour, current, routing);
    }

    protected double b(v segment, w oldCandidate, fb routedInterval,
                       rd neighbour, double currentCost)
    {
        double penalty = 0d;

        if (endsPenalized)
        {
            // The kind s() of the neighbour picks the test: 1 checks the interval's position in
            // the range of the matching axis, 2 checks its extent against the other range with
            // EPSILON, and 3 checks whether the source node's extent lies in the range. These set
            // the amount rather than add it, while the target check below adds it, so the total is
            // at most twice the amount.
            if (neighbour.s() == 1)
            {
//                Check if the position lies within the range of the matching axis
                if ((routedInterval.g() ? horizontalRange : verticalRange).c(routedInterval.d()))
                    penalty = penaltyAmount;
            }

            if (neighbour.s() == 2)
            {
                if (routedInterval.l().b((routedInterval.g() ? verticalRange : horizontalRange), EPSILON))
                   penalty = penaltyAmount;
            }

            if (neighbour.s() == 3)
            {
                if (segment.i() != null)
                {
                    boolean envelopsInterval = false;
                    w sourceNode = segment.b();

                    if (segment.i().g())
                    {
                        envelopsInterval = horizontalRange.c(sourceNode.e()) &&
                                            horizontalRange.c(sourceNode.g());
                    }
                    else
                    {
                        boolean isHorizontalMatching = verticalRange.c(sourceNode.h()) &&
                                                       verticalRange.c(sourceNode.j());
                        envelopsInterval = isHorizontalMatching;
                    }

                    if (envelopsInterval)
                        penalty = penaltyAmount;
                }
            }
        }

         // The target check needs a target end, a positive baseCost or non-default target insets,
         // c().c(oldCandidate) true and the target penalty not switched off.
         if (c().h().l() && (baseCost > 0 || !y.h.cd.d.equals(targetInsets)) &&
             c().c(oldCandidate) && !isEndPenaltyActive(false))
         {
             if (exceedsLimit(segment, neighbour, routedInterval))
                 penalty += penaltyAmount;
         }

        c("minimal first/last segment length penalty", penalty, false);
        
        return penalty;
    }

    /**
     * The minimal distance is baseCost plus the target inset chosen by route kind: c for c, e for
     * d, g for e, and f for all others. With baseCost 10 and an inset of 4 it is 14, and a
     * measured distance below that returns true.
     */
    private boolean exceedsLimit(v ec, rd edgeSegment, fb interval)
    {
        y.h.nc routeKind = edgeSegment.m();

        double minDistanceToTarget = baseCost;

//        Add the target inset of the direction
        if (y.h.nc.c.equals(routeKind))
            minDistanceToTarget += targetInsets.c;
        else if (y.h.nc.d.equals(routeKind))
            minDistanceToTarget += targetInsets.e;
        else if (y.h.nc.e.equals(routeKind))
            minDistanceToTarget += targetInsets.g;
        else
            minDistanceToTarget += targetInsets.f;

//        Walk the path back over the segments of kind 0
        rd last = edgeSegment;

        // Steps back through the route while the neighbour kind is 0: last moves to the previous
        // h() and ec to j().
        while (ec != null && last != null && last.s() == 0)
        {
            last = ec.h();
            ec = ec.j();
        }

        if (ec != null && last != null)
        {
            switch (last.s())
            {
                case 1:
                case 3:
                {
                    w sourcePort = ec.b();
                    ub sourceRange = interval.g() ? new ub(sourcePort.e(), sourcePort.g())
                                                  : new ub(sourcePort.h(), sourcePort.j());

                    // For kinds 1 and 3, the distance from the source port's range, plus that
                    // range's d(), is compared with the minimum.
                    return sourceRange.b(interval.d()) + sourceRange.d() < minDistanceToTarget;
                }
                case 2:
                {
                    fb previousInterval = ec.i();

                    return previousInterval.l().b(interval.d()) + previousInterval.h() < minDistanceToTarget;
                }
                default:
                    return true;
            }
        }

        // If the walk ran out of segments, the distance is measured from c().s() when no segment
        // is left, otherwise from the last segment's b().
        w sourcePort;

        if (ec == null) sourcePort = c().s();
        else sourcePort = ec.b();

        ub sourceRange = null;

//        Get corresponding extent of the preferred position
        if (interval.g())
        {
             sourceRange = new ub(sourcePort.e(), sourcePort.g());
        }
        else
        {
            sourceRange = new ub(sourcePort.h(), sourcePort.j());
        }

        return sourceRange.b(interval.d()) < minDistanceToTarget;
    }

//    True if the penalty is switched off for the given end
    private boolean isEndPenaltyActive(boolean source)
    {
        k link = c().h();

        if ((source && link.p()) || (!source && link.m()))
        {
            return true;
        }

        return false;
    }

    /**
     * Adds up to two extra intervals. A direct one is added when nc.b gives the candidate's k(),
     * the source position lies in the range of the layout axis and the intervals fail the l().b
     * test; if fb.c finds no intersection, the method returns without adding the side pass. The
     * side pass covers the part of the source extent found by intersectIntervals.
     */
    public void b(v currentCandidate, w source, fb sourcePorts,
                  List candidates, uc currentEdgeContext)
    {
        if (!active) return;

        boolean layoutVertical = !sourcePorts.g();
        fb targetInterval = currentCandidate.i();

        if (currentCandidate.d() || targetInterval == null ||
            (labelMargin <= 0 && y.h.cd.d.equals(sourceInsets))) return;

        if (nc.b(currentCandidate, source) == currentCandidate.k() &&
            (layoutVertical ? verticalRange : horizontalRange).c(sourcePorts.d()))
        {
            if (!sourcePorts.l().b(currentCandidate.i().l()))
            {
                fb inter = fb.c(currentCandidate.i(), sourcePorts);

                if (inter != null)
                   candidates.add(inter);
                else
                    return;
            }
        }

//          Add side pass candidates
        if (currentCandidate.i().g() == layoutVertical)
        {
            ub overlap = intersectIntervals(sourcePorts.l(), layoutVertical ? verticalRange : horizontalRange);

            if (overlap != null)
            {
                fb candidate = new fb(overlap.b(), overlap.e(), sourcePorts.d(), sourcePorts.g());

                candidates.add(candidate);
            }
        }
    }

    /**
     * Returns null unless target and preferred meet within 1e-6 but fail the exact test. Otherwise
     * it keeps the part of target from its b() to preferred.b() when target starts first, or from
     * preferred.e() to target.e() when it does not.
     */
    private ub intersectIntervals(ub target, ub preferred)
    {
        ub intersection = null;

        if (target.b(preferred, 0.000001) && !target.b(preferred))
        {
            if (target.b() < preferred.b())
                intersection = new ub(target.b(), preferred.b());
            else
                intersection = new ub(preferred.e(), target.e());
        }

        return intersection;
    }

    /**
     * Status 0 leaves the flag alone. Otherwise the new segment gets c(true) when the previous
     * segment has an interval and either is d(), has another k(), fails the d() interval test, or
     * has an h() with positive p(); in every other case it gets c(false).
     */
    public void b(v newSegment, uc currentEdgeContext, byte status)
    {
        if (status != 0)
        {
            v previous = newSegment.j();

            if (previous != null && previous.i() != null)
            {
                if (previous.d())
                {
                    newSegment.c(true);
                    return;
                }

                if (previous.k() != newSegment.k() ||
                   !previous.i().d(newSegment.i()) ||
                   (previous.h() != null && previous.h().p() > 0))
                {
                    newSegment.c(true);
                    return;
                }
            }

            newSegment.c(false);
        }
    }
}
