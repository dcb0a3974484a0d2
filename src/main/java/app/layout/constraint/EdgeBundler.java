/*
 * Groups edges whose bundle data share a node key and a group value, and lets the edges of one
 * group reuse each other's route segments while they are routed. b(context) builds the groups once
 * per run and wraps the edge info of each grouped edge so that its length reads as the group's
 * maximum. f gathers each group's routed segments, g picks the current edge's group and clears the
 * caches when the group changes, and b(uc) copies the group's segments into the current route. h
 * puts replaced segments back, copies their intervals and splits each group by the first segments
 * of its routes; replacements and originalsByPort carry state from copyGroupEdges to h and live
 * only while one group stays current.
 */
package app.layout.constraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

//
//        Bundles the edges of a group so that they share their route segments.
//
class EdgeBundler extends dc
{
//                                    ------------------------------   Fields   ------------------------------


         private EdgeBundle currentGroup;
         /**
          * Group of the edge handled before; g compares it with the new group to decide whether
          * the caches may be kept.
          */
         private EdgeBundle previousGroup;
         /**
          * Maps each grouped edge to its EdgeBundle: buildGroups fills it with b(edge, bundle) and
          * other methods read it with e(edge). It is set only when enabled, and d() sets it back
          * to null.
          */
         private y.b.l groupOfEdge;
         /**
          * Read once per run in b(context); when false, every hook shown here except c(v) returns
          * early, and c(v) does nothing because currentGroup stays null.
          */
         private boolean enabled;

//        Maps replacement segments to the segments they replace
         private final HashMap replacements = new HashMap();
//        Maps routes to those of their segments that are replacements
         private final HashMap originalsByPort = new HashMap();


//                                  ------------------------------   Lifecycle   ------------------------------


         protected void b(i context)
         {
             super.b(context);

             enabled = context.e().h();

             if (enabled)
             {
                 // The map must exist before buildGroups runs, since that method fills it.
                 groupOfEdge = y.f.fb.c();
                 buildGroups();
             }
         }

         protected void d()
         {
             if (enabled)
             {
                 // Only an enabled run has state to drop, so teardown mirrors setup.
                 clearCaches();
                 groupOfEdge = null;
                 // Resetting both makes g clear the caches for the first edge of the next run,
                 // because previousGroup is null then.
                 currentGroup = previousGroup = null;
             }

             super.d();
         }

         private void buildGroups()
         {
             // Two passes are needed: all groups must be complete before any wrapper is made,
             // because the BundledNodeWrapper constructor looks up the edge's group. Edges whose
             // bundle data is null or has g() true get no group.
             y.h.bd graphRef = b().b();
             HashMap groupsByType = new HashMap();
             ab bundleStore = b().e();

             for (y.b.ab edges = graphRef.f(); edges.d(); edges.c())
             {
                 y.b.i holder = edges.l();
                 p bundle = bundleStore.f(holder);

                 if (bundle == null || bundle.g()) continue;

                 // isFixed is always false here, so two edges end up in one group exactly when
                 // their y() keys and i() values are equal.
                 EdgeBundle newValue = new EdgeBundle(holder.y(), bundle.i(), false);

                 // The fresh instance is only a lookup key; swapping in the stored instance makes
                 // all edges of a group share one object and one edge list.
                 if (groupsByType.containsKey(newValue))
                    newValue = (EdgeBundle) groupsByType.get(newValue);
                 else
                    groupsByType.put(newValue, newValue);

                 newValue.edges.add(holder);
                 groupOfEdge.b(holder, newValue);
             }

//            Wrap the edge info of all grouped edges
             for (y.b.ab edges = graphRef.f(); edges.d(); edges.c())
             {
                 y.b.i edge = edges.l();
                 mc edgeMetric = b().c().s(edge);

                 if (groupOfEdge.e(edge) != null)
                 {
                     BundledNodeWrapper wrap = new BundledNodeWrapper(edgeMetric, edge);
                     // Only grouped edges get a wrapper; f later casts the info of every group
                     // edge to BundledNodeWrapper.
                     bundleStore.b(edge, wrap);
                 }
             }
         }

         protected void f(uc currentEdgeContext)
         {
             super.f(currentEdgeContext);

             // super.f runs first and still runs when the feature is off.
             if (!enabled) return;

             i layoutContext = b();
             y.h.bd graphRef = layoutContext.b();

             if (groupOfEdge != null)
             {
                 HashSet bundles = new HashSet();
                 // The HashSet drops duplicate groups, and the list keeps them in first-seen
                 // order, since HashSet iteration order is not stable.
                 ArrayList order = new ArrayList(2); // Deterministic ordering

                 for (y.b.ab edges = currentEdgeContext.i(); edges.d(); edges.c())
                 {
                     y.b.i edge = edges.l();
                     EdgeBundle newValue = (EdgeBundle) groupOfEdge.e(edge);

                     if (newValue == null) continue;

                     if (bundles.add(newValue)) order.add(newValue);
                 }

//                For each group
                 for (Object anOrder : order)
                 {
                     EdgeBundle bundle = (EdgeBundle) anOrder;

                     // done is never cleared, so each group is measured and filled once per run;
                     // b(context) builds new groups for the next run.
                     if (bundle.done) continue;

                     double length = 0.0;

//                     Maximum length over the wrapped edge infos of the group
                     for (int i = 0; i < bundle.edges.size(); i++)
                     {
                         y.b.i e = (y.b.i) bundle.edges.get(i);
                         BundledNodeWrapper lookup = (BundledNodeWrapper) layoutContext.c().s(e);

                         // wrapped.f() is the raw value, not the wrapper's f(), which returns
                         // maxLength. For raw values 10 and 25 the group gets 25, and every
                         // wrapper of the group then reports 25.
                         length = Math.max(length, lookup.wrapped.f());
                     }

                     bundle.maxLength = length;

//                     Add the routed segments of the group's edges to the group
                     for (int i = 0; i < bundle.edges.size(); i++)
                     {
                         y.b.i e = (y.b.i) bundle.edges.get(i);

                         // Edges for which c().d(e, graphRef) holds add no segments to the group.
                         if (layoutContext.c().d(e, graphRef)) continue;

                         cd routes = currentEdgeContext.r().c(e);

                         if (routes != null && routes.b != null)
                         {
                             for (Object edgeSegment : routes.b.b())
                             {
                                 v segment = (v) edgeSegment;

                                 // A segment is skipped when the edge's w() appears in one of the
                                 // lists stored on the segment's b().
                                 if (isListedOn(segment.b(), e.w())) continue;

                                 // addEdge ignores segments without an interval and segments
                                 // already in the group.
                                 bundle.addEdge(segment);
                             }
                         }
                     }

                     bundle.done = true;
                 }
             }
         }

         protected void g(uc currentEdgeContext)
         {
             super.g(currentEdgeContext);

             if (!enabled) return;

             // No null check is needed: enabled means b(context) has set groupOfEdge.
             currentGroup = (EdgeBundle) groupOfEdge.e(currentEdgeContext.d());

             // Caches survive only across consecutive edges of equal groups. For edges A and B in
             // group G and then C with no group, A clears them (previousGroup is null), B keeps
             // them, and C clears them because G does not equal null.
             if (previousGroup == null || !previousGroup.equals(currentGroup)) clearCaches();

             previousGroup = currentGroup;
         }

         private void clearCaches()
         {
             replacements.clear();
             originalsByPort.clear();
         }

         protected void b(uc currentEdgeContext)
         {
             if (!enabled) return;

//            Ensure the current edge gets the edge candidate trail of the edge group
             if (currentGroup != null) copyGroupEdges(currentEdgeContext);
         }

         protected void h(uc currentEdgeContext)
         {
             if (!enabled) return;

             // The order matters: the originals must be back in the routes before their intervals
             // are set and before the routes are compared for splitting.
             List groups = collectGroups(currentEdgeContext);

//            Put the replaced segments back into the routes of the group edges
             redirectPorts(groups);

//            Copy the intervals of replacement segments to the segments they replace
             transferLoads(groups);

             assignGroupCandidates(currentEdgeContext, groups);
         }

         /**
          * Returns the distinct groups of the context's edges in first-seen order, skipping edges
          * without a group.
          */
         private List collectGroups(uc currentEdgeContext)
         {
             HashSet bundles = new HashSet();
             ArrayList order = new ArrayList(2); // Deterministic ordering

             for (y.b.ab edges = currentEdgeContext.i(); edges.d(); edges.c())
             {
                 y.b.i edge = edges.l();

                 if (groupOfEdge == null || groupOfEdge.e(edge) == null) continue;

                 if (bundles.add(groupOfEdge.e(edge))) order.add(groupOfEdge.e(edge));
             }

             return order;
         }

         /**
          * Only routes that collectEdges recorded in originalsByPort are changed. In these routes,
          * each recorded replacement segment is swapped for the segment it stands for, which
          * replacements holds.
          */
         private void redirectPorts(List groups)
         {
             for (Object group : groups)
             {
                 EdgeBundle bundle = (EdgeBundle) group;

                 for (int i = 0, size = bundle.edges.size(); i < size; i++)
                 {
                     y.b.i edge = (y.b.i) bundle.edges.get(i);
                     yc candidate = c().m().b(edge);

                     // A route without recorded replacements is left as it is.
                     if (candidate == null || !originalsByPort.containsKey(candidate)) continue;

                     List segments = (List) originalsByPort.get(candidate);

                     for (int j = 0, segmentCount = segments.size(); j < segmentCount; j++)
                     {
                         v cs = (v) segments.get(j);
                         v port = (v) replacements.get(cs);

//                        Restore the original segment at the position of its replacement
                         int index = candidate.b(cs);

                         candidate.b(index, port);

//                        If a segment follows, link it to the restored segment
                         if (candidate.d() > index + 1)
                         {
                            candidate.b(index + 1).b(port);
                         }
                     }
                 }
             }
         }

         private void transferLoads(List groups)
         {
             for (Object arg : groups)
             {
                 EdgeBundle group = (EdgeBundle) arg;
                 List loadedList = group.orderedEdges;

                 // A group with no segments has nothing to copy.
                 if (loadedList.isEmpty()) continue;

                 for (Object aLoadedList : loadedList)
                 {
                     v cs = (v) aLoadedList;

                     if (!replacements.containsKey(cs)) continue;

                     v mapped = (v) replacements.get(cs);

                     // The original takes the interval of its replacement, which copyGroupEdges
                     // set from the routed cost.
                     mapped.b(cs.i());
                 }
             }
         }

         /**
          * Pairs each group edge with its route from m(), falling back to r().b(edge); edges with
          * neither are left out. Each round takes the first remaining pair as base and gathers the
          * pairs whose first segment matches it. When more than one matches, it runs fd tasks over
          * their trails until no task returns further subtasks.
          */
         private void assignGroupCandidates(uc currentEdgeContext, List groups)
         {
             // One boundary value is computed before the loop and shared by every task of every
             // group.
             ad boundary = b().c().icb();

//            For each group:
//            Check if the used candidates are different.
//            If so, split up into subgroups with the same candidates.
             for (Object group1 : groups)
             {
                 EdgeBundle bundle = (EdgeBundle) group1;
                 ArrayList toProcess = new ArrayList(bundle.edges.size());

//                Pair each edge with its route
                 for (int i = 0; i < bundle.edges.size(); i++)
                 {
                     y.b.i edge = (y.b.i) bundle.edges.get(i);
                     yc candidate = currentEdgeContext.m().b(edge);

                     if (candidate == null)
                         candidate = currentEdgeContext.r().b(edge);

                     if (candidate!= null)
                        toProcess.add(new PortEdgePair(edge, candidate));
                 }

//                Split group into subgroups
                 while (!toProcess.isEmpty())
                 {
                     v baseSegment = null;
                     ArrayList candidates = new ArrayList(toProcess.size());
                     ArrayList processedEdges = new ArrayList(toProcess.size());

                     for (int i = 0; i < toProcess.size(); i++)
                     {
                         PortEdgePair holder = (PortEdgePair) toProcess.get(i);
                         // Each paired route is expected to hold at least one segment, because the
                         // first one is read without a check.
                         v seg = holder.ports.b(0);

                         if (baseSegment == null)
                         {
                             baseSegment = seg;
                             processedEdges.add(holder);
                             candidates.add(currentEdgeContext.r().c(holder.edge));

                             continue;
                         }

//                        Same segment, or same b() with the same k() and matching intervals
                         if (baseSegment.equals(seg) || (baseSegment.b().equals(seg.b()) &&
                               baseSegment.k() == seg.k() &&
                               (baseSegment.k() == null || baseSegment.i().f(seg.i()))))
                         {
                             candidates.add(currentEdgeContext.r().c(holder.edge));
                             processedEdges.add(holder);
                         }
                     }

                     int count;

                     if (candidates.size() > 1)
                     {
                         y.b.db stack = new y.b.db();

//                        Run split tasks until none yields further subgroups
                        fd task = new fd(candidates, 0, boundary);

                         stack.add(task);

                         // Tasks are taken from the front, and subtasks returned by c() are added
                         // to the same list, so the loop ends only when no task yields more.
                         while (!stack.isEmpty())
                         {
                             fd head = (fd) stack.remove(0);
                             y.b.db subGroups = head.c();

                             if (subGroups.size() > 0) stack.b(subGroups);
                         }

                         count = toProcess.size();
                     }
//                    Only the base pair matched
                    else
                     {
                         count = toProcess.size();
                     }

                     // The base pair is always in processedEdges, so each round removes at least
                     // one pair and the while loop ends.
                     if (count == processedEdges.size()) toProcess.clear();
                     else toProcess.removeAll(processedEdges);
                 }
             }
         }

         /**
          * Returns the configured amount c().o().i().o() for a segment outside the current group's
          * segment set, and 0.0 otherwise. It needs a current group with at least one segment and
          * c().h().n() true. For a group holding S1 and S2, S3 costs the amount and S1 costs
          * nothing.
          */
         protected double c(v current)
         {
            double penalty = 0.0;

//            If the segment is not part of the current edge group
            if (currentGroup != null && c().h().n() && !currentGroup.orderedEdges.isEmpty() &&
                !currentGroup.edgeSet.contains(current))
             {
                 penalty = c().o().i().o();
             }

             return penalty;
         }

         protected void b(List list)
         {
             if (!enabled) return;

//            Add the segments of the current group to the list
             if (currentGroup != null)
             {
                 // Segments are offered only when c().h().d().c() equals c().d().y(). Each added
                 // segment is first given d(false).
                 if (c().h().d().c() == c().d().y())
                 {
                     for (Object anOrderedEdges : currentGroup.orderedEdges)
                     {
                         v segment = (v) anOrderedEdges;

                         // A segment is skipped only when c().c is true and c().e is false for its
                         // b().
                         if (!c().c(segment.b()) || c().e(segment.b()))
                         {
                             segment.d(false);
                             list.add(segment);
                         }
                     }
                 }
             }
         }

         /**
          * For each gathered segment, a segment whose routed cost interval is missing or matches
          * its own interval joins the group as it is. Otherwise a copy of the shared segment,
          * carrying the routed interval, takes the route segment's place in the group.
          * replacements maps that copy back to the shared segment, so h can restore it.
          */
         private void copyGroupEdges(uc currentEdgeContext)
         {
             yc edges = currentEdgeContext.m().b(currentEdgeContext.d());

//            No route for the current edge
             if (edges == null) return;

//             Gather edges that can be part of the current candidate trail
             ArrayList edgeCandidates = new ArrayList(edges.d());
//             Maps each gathered segment to the route segment it stands for
             HashMap edges2replacements = new HashMap();

             // This fills both outputs in route order and records in originalsByPort the route
             // segments that are replacements.
             collectEdges(currentEdgeContext, edgeCandidates, edges2replacements);

             for (int i = 0; i < edgeCandidates.size(); i++)
             {
                 v baseSegment = (v) edgeCandidates.get(i);
                 v edge = (v) edges2replacements.get(baseSegment); // This may be the original segment
                 rd routingCost = lookupCost(currentEdgeContext.d(), edges, edge);
                 fb routingInterval = routingCost.n();

//                Keep the segment if there is no routed interval or it matches the segment's interval
                 if (routingInterval == null || routingInterval.f(edge.i()))
                 {
                     currentGroup.addEdge(edge);
                 }
//                Otherwise replace
                 else
                 {
                     v segment2Group = new v(baseSegment);
                     segment2Group.b(routingInterval); // Use the cost interval of the routed candidate

                     replacements.put(segment2Group, baseSegment); // Remember the replacement for later restoration
                     currentGroup.removeEdge(edge);                // Remove the old segment

                     currentGroup.addEdge(segment2Group);
                 }
             }
         }

         /**
          * Looks for the cost in the current edge's trail first. If none is found, it scans the
          * replacement segments recorded for this route for one that replaces the given segment,
          * and uses that one's cost. Returns null when neither gives a cost.
          */
         private rd lookupCost(y.b.i currentEdge, yc edges, v edge)
         {
//        First, use the usual candidate trail to retrieve the correct cost for the given edge
             cd routes = c().r().c(currentEdge);
             rd routingCost = routes.b(edge);

             if (routingCost != null) return routingCost;

//        Otherwise look up the cost of the replacement segment of the given edge
             for (Object replacement : (List) originalsByPort.get(edges))
             {
                 v segment = (v) replacement;
                 v replaced = (v) replacements.get(segment);

                 while (replaced.equals(edge))
                 {
                     return routes.b(segment);
                 }
             }

             return null;
         }

         /**
          * Walks the route's segments in order. A segment whose b() the context rejects is
          * skipped, and a segment that is a replacement is swapped for the shared segment it
          * stands for. Each kept segment is added to edgeCandidates, and edges2replacements maps
          * it back to the route segment.
          */
         private void collectEdges(uc currentEdgeContext, List edgeCandidates, HashMap edges2replacements)
         {
             yc candidate = currentEdgeContext.m().b(currentEdgeContext.d());

//            No route for the current edge
             if (candidate == null) return;

             for (int i = 0, size = candidate.d(); i < size; i++)
             {
                 v ec = candidate.b(i);

                 // The reset comes before the skip check, so skipped segments are reset too.
                 ec.b(0.0); // Reset the value from the previous run

                 w source = ec.b();
                 v target = ec;

//                Skip segments rejected by the current pass
                 if (currentEdgeContext.e(source) || currentEdgeContext.c(source)) continue;

                 if (replacements.containsKey(target)) target = (v) replacements.get(target); //Take the shared segment

//                Remember route segments that are replacements
                 if (ec != target)
                 {
                     List list = (List) originalsByPort.get(candidate);

                     if (list == null)
                     {
                         list = new ArrayList(3);
                         originalsByPort.put(candidate, list);
                     }

                     list.add(ec);
                 }

                 edges2replacements.put(target, ec);
                 edgeCandidates.add(target);
             }
         }

         /**
          * Checks the lists stored on the segment under keys n.j and n.i; a missing list counts as
          * not containing the port.
          */
         private boolean isListedOn(w edgeSegment, y.b.y_2 port)
         {
            List primaryList = getSecondaryList(edgeSegment);
            if (primaryList != null)
               if (primaryList.contains(port)) return true;

            List list = getPrimaryList(edgeSegment);

            if (list != null && list.contains(port)) return true;

            return false;
         }

         private List getPrimaryList(w es)
         {
            return (List)es.b(n.i);
         }

         private List getSecondaryList(w es)
         {
            return (List)es.b(n.j);
         }


         /**
          * A group's identity is only key, groupValue and isFixed, because equals and hashCode
          * read only these. Adding edges or segments, or setting maxLength and done, does not
          * change how it is found in groupsByType. edges holds graph edges, while edgeSet and
          * orderedEdges hold the same segments: the set for membership checks and the list for
          * insertion order.
          */
         static final class EdgeBundle
         {
             private final y.b.y_2 key;
             private final Object groupValue;
             private final boolean isFixed;
             private final ArrayList edges;
             private final HashSet edgeSet;
             private final List orderedEdges;
             /**
              * Set by f from the raw lengths of the group's edges, and read by every wrapper of
              * the group; it is 0.0 until f has handled the group.
              */
             private double maxLength;
             /**
              * Set once f has filled the group, so that later contexts skip it.
              */
             private boolean done;

             EdgeBundle(y.b.y_2 node, Object groupValue, boolean isFixed)
             {
                 this.key = node;
                 this.groupValue = groupValue;
                 this.isFixed = isFixed;

                 edges = new ArrayList(5);
                 edgeSet = new HashSet();
                 orderedEdges = new y.b.db();
             }

             /**
              * Returns true only when the segment has an interval and was not already present; the
              * set and the list are updated together so they stay in step.
              */
             public boolean addEdge(v edge)
             {
                 if (edge.i() == null) return false;

                 boolean added = edgeSet.add(edge);

                 if (added) orderedEdges.add(edge);

                 return added;
             }

             /**
              * The list is changed only when the set held the segment, which keeps both holding
              * the same segments.
              */
             public boolean removeEdge(v segment)
             {
                 boolean removed = edgeSet.remove(segment);

                 if (removed) orderedEdges.remove(segment);

                 return removed;
             }

             public ArrayList getEdges()
             {
                 return edges;
             }

             public boolean equals(Object o)
             {
                 if (this == o) return true;
                 if (o == null || getClass() != o.getClass()) return false;

                 EdgeBundle that = (EdgeBundle) o;

                 if (isFixed != that.isFixed) return false;
                 if (groupValue != null ? !groupValue.equals(that.groupValue) : that.groupValue != null) return false;
                 //noinspection RedundantIfStatement
                 if (key != null ? !key.equals(that.key) : that.key != null) return false;

                 return true;
             }

             /**
              * Uses the same three fields as equals, so equal groups hash alike in groupsByType
              * and in HashSets.
              */
             public int hashCode()
             {
                 int result = key != null ? key.hashCode() : 0;
                 result = 31 * result + (groupValue != null ? groupValue.hashCode() : 0);
                 result = 31 * result + (isFixed ? 1 : 0);
                 return result;
             }
         }

         /**
          * Uses identity equality, which toProcess.removeAll relies on to remove exactly the pairs
          * handled in a round.
          */
         private class PortEdgePair
         {
             y.b.i edge;
             yc ports;

             public PortEdgePair(y.b.i currentEdge, yc candidate)
             {
                 this.edge = currentEdge;
                 this.ports = candidate;
             }
         }


         /**
          * Passes every shown accessor through to the wrapped info except f(), which returns the
          * group's maxLength so that all edges of a group report one length. The group is looked
          * up once in the constructor, so groupOfEdge must already hold the edge.
          */
         private class BundledNodeWrapper extends mc
         {
             private final mc wrapped;
             private final EdgeBundle group;

             BundledNodeWrapper(mc wrapped, y.b.i holder)
             {
                 this.wrapped = wrapped;
                 group = (EdgeBundle) EdgeBundler.this.groupOfEdge.e(holder);
             }

             public double f()
             {
                 return group.maxLength;
             }


//            -------------------   Wrapper methods   -------------------


             public double j()
             {
                 return wrapped.j();
             }

             public double e()
             {
                 return wrapped.e();
             }

             public double d()
             {
                 return wrapped.d();
             }

             public byte c()
             {
                 return wrapped.c();
             }

             public m i()
             {
                 return wrapped.i();
             }

             public void c(double value)
             {
                 wrapped.c(value);
             }

             public void d(double value)
             {
                 wrapped.d(value);
             }

             public void b(byte value)
             {
                 wrapped.b(value);
             }

             public void b(m metrics)
             {
                 wrapped.b(metrics);
             }

             public boolean h()
             {
                 return wrapped.h();
             }

             public void b(boolean value)
             {
                 wrapped.b(value);
             }

             public List g()
             {
                 return wrapped.g();
             }

             public void b(List value)
             {
                 wrapped.b(value);
             }
         }
    }
