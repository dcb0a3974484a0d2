/*
 * Places an ordered list of layout nodes along one axis, aiming to keep each node inside its
 * allowed range and apart from nearby nodes. solve scores the current order by computing, position
 * by position, a value for each node from the values already given to earlier positions and to
 * earlier graph neighbours. It then moves single nodes to other positions and keeps any move whose
 * result ranks higher. compact takes one scored result, derives a lower and an upper bound per
 * node, and fixes nodes one at a time in order of least slack, narrowing the other nodes' bounds
 * after each placement. The neighbour graph and the weight array are indexed by list position and
 * are rebuilt for every candidate; tighten is a separate static pass that pushes nodes toward the
 * end given by their direction.
 */
package app.layout.constraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class ConstraintSolver
{

    //==========================================================================
    //============================================================= CONSTRUCTION


  ConstraintSolver(NodeList nodeList, LayoutContext context)
  {
    m_nodes = nodeList;
    m_context = context;
    m_strict = nodeList.isStrict();
    // May be null; with no boundary, buildCandidate stops after its third pass and refine skips
    // its snapping step.
    m_boundary = context.getInfoMap().getBoundary();
    // An identity ordering, so positions and node indices coincide for the graph, weights and
    // bounds arrays.
    m_ordering = new Ordering();
    m_checker = y.g.b.f(context.getMonitor());
  }


  //==========================================================================
  //========================================================= PROPERTY ACCESS

  public boolean getRoundingEnabled()
  {
    return m_roundingEnabled;
  }


  /**
   * Read only by pickLocation, which adds half steps at open chain ends when the flag is set.
   */
  public void setRoundingEnabled(boolean flag)
  {
    m_roundingEnabled = flag;
  }


  //==========================================================================
  //=============================================== PUBLIC OPERATIONS: SOLVING

  /**
   Tries the moves described by the spans of the current result and keeps
   the first one that yields a better result, until no move helps.
   */
  public SolutionResult solve()
  {
    int bx = Flags.mode;

    int scan = 1;
    // The moves below edit this list in place, and each rejected move is undone before the next is
    // tried.
    List list = m_nodes.getNodes();
    int j;
    int s;

    // With fallback false, each pass that is reached replaces the earlier one, so the most
    // constrained pass reached is kept.
    SolutionResult incumbent = buildCandidate(false);

    // Runs while the incumbent still offers a valid span and the previous round improved it; a
    // round with no better move leaves scan at 0 and ends the loop.
    outer:
    while (incumbent.hasSpan() && scan != 0 && ! m_checker.f())
    {
      scan = 0;
      ArrayList spans = incumbent.spans;
      Span span = (Span) spans.get(0);
      int nList = 1;
      // Skips to the first span that describes at least one move.
      while (span != null && ! span.isValid())
      {
        span = nList < spans.size() ? (Span) spans.get(nList++) : null;
        if (bx != 0)
          break;
      }
      while (span != null)
      {
        // An end below zero means only the left move exists, and isValid then guarantees left is
        // not -1. For example, Span(5, 2, 0, -1) moves the node at position 5 to position 2.
        if (span.end < 0)
        {
          s = span.first;
          j = span.left;
        }
        else
        {
          // Otherwise the element at the pivot (right) is moved later, to position end.
          s = span.right;
          j = span.end;
        }
        // buildCandidate then scores the new order from scratch.
        list.add(j, list.remove(s));
        SolutionResult others = buildCandidate(false);
        if (others.isBetterThan(incumbent))
        {
          // Accepting restarts the outer loop, so the next round uses the spans of the new order.
          incumbent = others;
          scan = 1;
          continue outer;
        }
        // Undoes the move exactly, because removing at j and inserting at s is the inverse of the
        // line above.
        list.add(s, list.remove(j));
        span = nList < spans.size() ? (Span) spans.get(nList++) : null;
        while (span != null && ! span.isValid())
        {
          span = nList < spans.size() ? (Span) spans.get(nList++) : null;
          if (bx != 0)
            break;
        }
        if (bx != 0)
          break;
      }
    }

    // The node list is left in the order that produced this result.
    return incumbent;
  }


  /**
   * Runs up to four passes, each more constrained, and stops at the first pass that leaves blocked
   * nodes or at the last pass. With fallback true it returns the previous, looser pass instead
   * when the stopping pass has a blocked node.
   */
  private SolutionResult buildCandidate(boolean fallback)
  {
    // Both are rebuilt here because solve may have reordered the list since the last call.
    buildGraph();
    initWeights();

    // Pass 1 ignores weights and neighbours. Its spans are non-empty only when some node is
    // blocked, because every other state it yields carries the maximal bit, which isFeasible
    // rejects when maximal is false.
    SolutionResult pass1 = buildSolution(null, false, false);
    if (pass1.spans.size() != 0) return pass1;

    SolutionResult pass2 = buildSolution(null, false, true);
    // isComplete is true when some node in that pass was blocked, since buildSolution passes its
    // blocked flag as complete.
    if (pass2.isComplete())
      return fallback ? pass1 : pass2;

    SolutionResult pass3 = buildSolution(null, true, true);
    // Without a boundary there is no fourth pass, so pass 3 is returned whatever its outcome.
    if (m_boundary == null || pass3.isComplete())
      return (fallback && pass3.isComplete()) ? pass2 : pass3;

    // Pass 4 also snaps non-fixed nodes to the boundary.
    SolutionResult pass4 = buildSolution(m_boundary, true, true);
    return (fallback && pass4.isComplete()) ? pass3 : pass4;
  }


  /**
   * Computes positions in increasing order, each from values already computed for earlier
   * positions. level sums the priorities, and kind records the pass: 0 for no neighbours, 1 for
   * neighbours without weights, 3 for weights without a boundary, 2 for weights with a boundary.
   */
  private SolutionResult buildSolution(Boundary boundary, boolean slacknop, boolean maximalnop)
  {
    int bx = Flags.mode;
    boolean valid = false;
    int kind = 0;

    NodeState[] states = new NodeState[m_nodes.size()];
    boolean[] shifts = new boolean[m_nodes.size()];
    double values[] = new double[m_nodes.size()];

    ArrayList spans = new ArrayList();
    boolean blocked = false;
    int pointer = 0;

    for (int a = 0; a < m_nodes.size(); a++)
    {
      m_checker.f();

      // Only entries below a have been written yet, and computeNode reads only those.
      NodeState state = computeNode(a, values, boundary, slacknop, maximalnop, m_ordering);

      values[a] = state.getValue();
      shifts[a] = state.isShifted();
      states[a] = state;

      // For example, a slack, a pinned and a blocked state sum to 10 + 15 - 1000 = -975, so any
      // blocked node dominates the level.
      pointer += state.getPriority();
      valid = state.isBlocked();

      if (valid)
        blocked = true;
      // A span is recorded only for states this pass is able to improve.
      if (isFeasible(state, boundary, slacknop, maximalnop))
      {
        Span span =
          findSpan(a, values, shifts, boundary,
                   slacknop, maximalnop, state.getPriority());
        spans.add(span);
      }
      if (bx != 0)
        break;
    }

    if (maximalnop)
    {
      if (slacknop)
      {
        kind = boundary != null ? 2 : 3;
      }
      else
      {
        kind = 1;
      }
    }
    else
    {
      kind = 0;
    }

    return new SolutionResult(states, kind, pointer, blocked, spans);
  }


  /**
   * Decides whether a state deserves a search for a better position under the current pass.
   * Blocked states always qualify. A capped state also has the pinned and slack bits set, so the
   * capped test must come before the later tests.
   */
  private boolean isFeasible(NodeState state, Boundary boundary,
                             boolean slack, boolean maximal)
  {

    if (state.isBlocked())
      return true;
    // A pinned state is excluded when there is no boundary to snap to, or when the node is fixed.
    if (state.isCapped() || (state.isPinned() && (boundary == null || state.isMinimal())))
      return false;
    if (state.isSlack() && !slack)
      return false;
    if (state.isMaximal() && !maximal)
      return false;

    return true;
  }


  /**
   * Looks for reorderings that raise priority near the node at position node. It returns an
   * insertion point for the node itself (left) and, as an alternative, a pivot whose element could
   * move later (right to end).
   */
  private Span findSpan(int node, double[] values, boolean[] shifted, Boundary boundary,
                        boolean slack, boolean maximal, int priority)
  {
    int bx = Flags.mode;

    LayoutNode other = m_nodes.getNode(node);
    app.layout.constraint.Interval sub = other.getRange();

    // intervalStart becomes the first earlier position whose value already reaches this node's
    // range max; when there is none, the search starts at node itself.
    int intervalStart = node;
    for (int i = 0; i < node; i++)
      if (values[i] > sub.getMax() ||
          (values[i] == sub.getMax())) {
        intervalStart = i;
        break;
      }

    int pivot = 0;
    int i;
    // Walks down to the nearest position where placing the node would raise its own priority. If
    // that trial was not shifted, the pivot drops further to the nearest earlier shifted position,
    // or to 0. When nothing qualifies, the loop ends with i at 0 and pivot 0.
    for (i = intervalStart; i >= 1; i--)
    {
      NodeState trialState = computeNode(i, values, boundary, slack, maximal,
                                         new SwapPermutation(node, i));
      int trialPriority = trialState.getPriority();
      if (trialPriority > priority) {
        pivot = i;
        if (! trialState.isShifted()) {
          for (int k = i - 1; k >= 0; k--) {
            pivot = k;
            if (shifted[k])
              break;
          }
        }
        break;
      }
      if (bx != 0)
        break;
    }

    int x;
    // Tries insertion points from pivot up to i and keeps the first one where the priority summed
    // over positions x..node rises; start is -1 when none does.
    for (x = pivot; x <= i; x++)
    {
      m_checker.f();

      int startPriority =
        sumRange(values, x, node, boundary, slack, maximal,
                 new SwapPermutation(node, x));
      int endPriority =
        sumRange(values, x, node, boundary, slack, maximal,
                 m_ordering);
      if (startPriority > endPriority)
        break;
    }
    int start = x > i ? -1 : x;

    int startPriority = sumRange(values, pivot, node, boundary, slack, maximal,
                                 m_ordering);

    int m;
    // Alternatively moves the element at pivot to each later m up to node and keeps the first m
    // that raises the sum over pivot..node; n is -1 when none does.
    for (m = pivot + 1; m <= node; m++)
    {
      int endPriority = sumRange(values, pivot, node, boundary, slack, maximal,
                                 new SwapPermutation(pivot, m));
      if (endPriority > startPriority)
        break;
    }
    int n = m > node ? -1 : m;

    // Stored as first = node, left = start, right = pivot, end = n.
    return new Span(node, start, pivot, n);
  }


  /**
   Computes the sum of node priorities over a range of positions.<p>
   */
  private int sumRange(double[] values, int first, int node, Boundary boundary,
                       boolean slack, boolean maximal, Ordering ordering)
  {
    // Every value computeNode reads lies below the position being computed, so copying only the
    // values below first is enough. Positions from first onward are recomputed under the given
    // ordering before any later position reads them.
    int bx = Flags.mode;

    double[] altvals = new double[values.length];
    for (int j = 0; j < first; j++) {
      altvals[j] = values[j];
      if (bx != 0)
        break;
    }

    int pointer = 0;
    for (int s = first; s <= node; s++)
    {
      NodeState altState = computeNode(s, altvals, boundary, slack, maximal, ordering);
      altvals[s] = altState.getValue();
      pointer += altState.getPriority();
      if (bx != 0)
        break;
    }
    return pointer;
  }


  /**
   The node argument is a position in the given ordering, which maps it to
   the layout node being placed.<p>
   */
  private NodeState computeNode(int node, double[] values,
                                Boundary boundary, boolean weighted, boolean maximal, Ordering ordering)
  {
    // Builds the state for one position from its predecessor's value and, when maximal, from its
    // earlier graph neighbours. Each constraint that is added sets one more flag bit, and each
    // constraint that cannot be met returns the best value found so far.
    int bx = Flags.mode;

    // _node indexes weights, nodes and the graph, while values stay indexed by position.
    int _node = ordering.map(node);
    LayoutNode target = m_nodes.getNode(_node);
    boolean pinned = isFixed(target);
    // Fixed nodes carry the minimal bit (1) in every state this method returns.
    int base = pinned ? 1 : 0;

    double weight = weighted ? m_weights[_node] :
      maximal ? 2.5 : 0.0;
    // upper holds the range minimum and lower the range maximum.
    double upper = target.getRange().getMin();
    double lower = target.getRange().getMax();
    double priorMinrNode = -Double.MAX_VALUE;
    if (node > 0)
      priorMinrNode = values[node-1];

    // The predecessor already lies past this node's max. A fixed node within EPSILON of it is
    // placed at its max; anything else is blocked at the predecessor's value, with priority -1000.
    if (priorMinrNode > lower)
    {
      if (pinned && priorMinrNode < lower + EPSILON)
        return new NodeState(lower, (byte) (base | 2), false);
      return new NodeState(priorMinrNode, (byte) (base | 32), false);
    }

    byte flags = (byte) (base | 2);
    // Pass 1 ends here with max(range min, predecessor). shifted records that the range min
    // decided the value: min 4 and predecessor 3 give 4, shifted.
    if (! maximal)
    {
      if (upper > priorMinrNode)
        return new NodeState(upper, flags, true);
      return new NodeState(priorMinrNode, flags, false);
    }

    double maxrNode = Math.max(priorMinrNode, upper);

    double priorMinrPred = -Double.MAX_VALUE;
    double spaceMinr = -Double.MAX_VALUE;

    // successors returns the neighbours at earlier positions as node indices, so unmap converts
    // each one back to a position for values.
    List preds = ordering.successors(node);
    if (! preds.isEmpty()) {
      for (Iterator i = preds.iterator(); i.hasNext();) {
        int index = ((Integer) i.next()).intValue();
        double Minr = values[ordering.unmap(index)];

        if (Minr > priorMinrPred)
          priorMinrPred = Minr;

        // spaceMinr is the largest neighbour value plus the larger of the two weights: a neighbour
        // at 10 with weight 3 and an own weight of 2 give 13.
        Minr +=
          Math.max(weighted ? m_weights[index] :
                   maximal ? 2.5 : 0.0, weight);
        if (Minr > spaceMinr)
          spaceMinr = Minr;
        if (bx != 0)
          break;
      }
    }

    // Requires 2.5 past the highest earlier neighbour: neighbours at 7 and 10 with a predecessor
    // at 9 give 12.5.
    double priorMinr = Math.max(priorMinrNode, priorMinrPred + 2.5);

    // When that overshoots the range max, the value falls back to maxrNode and the slack bit is
    // not set.
    if (priorMinr > lower)
      return new NodeState(maxrNode, flags, false);

    flags = (byte) (flags | 4);
    // Pass 2 ends here; the rest applies only when weights are used.
    if (! weighted)
    {
      if (upper > priorMinr)
        return new NodeState(upper, flags, true);
      return new NodeState(priorMinr, flags, false);
    }

    double minr = Math.max(priorMinr, maxrNode);
    double nodeMinr = Math.max(priorMinrNode, spaceMinr);

    // update records whether the range min, rather than the weighted neighbour spacing, decides
    // the value.
    boolean update = upper > nodeMinr;

    // The weighted spacing does not fit in the range, so the state keeps the unweighted result
    // with the slack bit.
    if (nodeMinr > lower)
      return new NodeState(minr, flags, false);

    flags = (byte) (flags | 8);
    // For non-fixed nodes, snap is asked for a point at or above rangeBase. A snapped value beyond
    // the range max falls back to rangeBase with the pinned bit; otherwise the snapped value gets
    // the capped bit, priority 16.
    if (boundary != null && !pinned)
    {
      double rangeBase = Math.max(nodeMinr, minr);
      double pin = boundary.snap(rangeBase, new app.layout.constraint.Interval(rangeBase,
          Double.MAX_VALUE), m_strict);

      if (pin > lower)
        return new NodeState(rangeBase, flags, update);

      return new NodeState(pin, (byte) (flags | 16), update);
    }

    if (update)
      return new NodeState(upper, flags, true);
    return new NodeState(nodeMinr, flags, false);
  }


  /**
   * Gives each list position a graph node whose position is stored in m_indexMap; positions change
   * between candidates, so the whole graph is replaced.
   */
  private void buildGraph()
  {
    int bx = Flags.mode;

    m_graph = new y.b.e();
    m_indexMap = m_graph.r();
    m_graph.b("index", m_indexMap);

    m_graphNodes = new y.b.y_2[m_nodes.size()];
    for (int i = 0; i < m_nodes.size(); i++)
    {
      y.b.y_2 node = m_graph.h();
      m_graphNodes[i] = node;
      m_indexMap.b(node, i);
      if (bx != 0)
        break;
    }

    app.layout.constraint.Interval[] lower = new app.layout.constraint.Interval[m_nodes.size()];

    // Connect every pair of nodes that lie closer than 2.5, unless both are anchored.
    for (int s = 0; s < m_nodes.size(); s++)
    {
      LayoutNode source1 = m_nodes.getNode(s);
      app.layout.constraint.Interval range = source1.getExtent();
      lower[s] = range;
      y.b.y_2 nodeMinr = m_graphNodes[s];

      // Only earlier positions are checked, so each unordered pair is considered once.
      for (int a = 0; a < s; a++)
      {
        double margin = range.distance(lower[a]);
        if (! (margin < 2.5))
          continue;

        LayoutNode source2 = m_nodes.getNode(a);
        if (source1.isAnchored() && source2.isAnchored())
          continue;

        y.b.y_2 nodeMaxr = m_graphNodes[a];
        m_graph.b(nodeMaxr, nodeMinr);
        if (bx != 0)
          break;
      }
      if (bx != 0)
        break;
    }
  }



  //==========================================================================
  //============================================================= COMPACTION

  public void compact()
  {
    int bx = Flags.mode;

    int i;

    // fallback true prefers the looser pass whenever the stopping pass left blocked nodes.
    SolutionResult solution = buildCandidate(true);

    m_checker.f();

    double[] lowerBounds = lowerBounds(solution);
    double[] upperBounds = upperBounds(solution);

    double[] slack = new double[m_nodes.size()];
    for (i = 0; i < m_nodes.size(); i++)
    {
      slack[i] = upperBounds[i] - lowerBounds[i];
      // Crossed bounds: a gap under EPSILON collapses to the lower bound, for example lower
      // 5.0000004 over upper 5. Larger overlaps reset both bounds to the node's own range.
      if (slack[i] < 0.0)
      {
        if (-slack[i] < EPSILON)
        {
          upperBounds[i] = lowerBounds[i];
          slack[i] = 0.0;
        }
        else
        {
          app.layout.constraint.Interval range = m_nodes.getNode(i).getRange();
          lowerBounds[i] = range.getMin();
          upperBounds[i] = range.getMax();
          slack[i] = upperBounds[i] - lowerBounds[i];
        }
      }

      slack[i] = Math.max(0.0, slack[i]);
      if (bx != 0)
        break;
    }

    m_checker.f();

    PriorityQueue.QueueEntry[] entries =
      new PriorityQueue.QueueEntry[m_nodes.size()];
    // Ordered by ascending slack; the comparator reads the live slack array, so every slack change
    // below is followed by queue.update.
    PriorityQueue queue =
      buildQueue(slack, entries);

    while (! queue.isEmpty())
    {
      PriorityQueue.QueueEntry entry = queue.first();
      queue.remove(entry);
      int node = ((Integer) entry.getItem()).intValue();
      // Cleared so that later bound changes skip a node that has already been placed.
      entries[node] = null;

      double location = pickLocation(node, lowerBounds, upperBounds,
                                     slack);

      LayoutNode target = m_nodes.getNode(node);
      // refine may pull the picked point toward neighbour limits and the boundary.
      location = refine(node, location, lowerBounds, upperBounds, solution);

      app.layout.constraint.Interval range = target.getRange();
      // A location more than EPSILON outside the node's range is replaced by the range centre.
      if (range.getMin() > location + EPSILON ||
          range.getMax() + EPSILON < location) {
        location = range.getCenter();
      }

      m_nodes.setLocation(target, location);

      // A placed node is pinned by equal bounds and zero slack, so later propagation starts from
      // its exact location.
      upperBounds[node] = location;
      lowerBounds[node] = location;
      slack[node] = 0.0;

      double[] saveup = new double[m_nodes.size()];
      for (int k = 0; k < m_nodes.size(); k++) {
        saveup[k] = upperBounds[k];
        if (bx != 0)
          break;
      }

      if (node > 0)
      {
        // Recomputes upper bounds from node - 1 down to 0, starting from the new location. Only
        // decreases are applied, so no bound widens.
        propagateUpper(saveup, node-1, solution);
        for (int a = 0; a < node; a++)
        {
          if (saveup[a] < upperBounds[a])
          {
            upperBounds[a] = saveup[a];
            slack[a] = upperBounds[a] - lowerBounds[a];
            if (entries[a] != null)
            {
              queue.update(entries[a], new Integer(a));
            }
          }
          if (bx != 0)
            break;
        }
      }

      double[] saveLow = new double[m_nodes.size()];
      for (int a = 0; a < m_nodes.size(); a++)
      {
        saveLow[a] = lowerBounds[a];
        if (bx != 0)
          break;
      }

      if (node < m_nodes.size() - 1)
      {
        // The same for lower bounds from node + 1 upward; only increases are applied.
        propagateLower(saveLow, node+1, solution);
        for (int a = node + 1; a < m_nodes.size(); a++)
        {
          if (saveLow[a] > lowerBounds[a])
          {
            lowerBounds[a] = saveLow[a];
            slack[a] = upperBounds[a] - lowerBounds[a];
            if (entries[a] != null)
            {
              queue.update(entries[a], new Integer(a));
            }
          }
          if (bx != 0)
            break;
        }
      }
    }
  }


  private void initWeights()
  {
    int bx = Flags.mode;

    m_weights = new double[m_nodes.size()];
    for (int i = 0; i < m_nodes.size(); i++)
    {
      // Indexed by list position, matching the order of the current candidate.
      m_weights[i] = m_nodes.getNode(i).getWeight();
      if (bx != 0)
        break;
    }
  }


  /**
   * Fixed nodes never snap to the boundary, and they take their range max or min during
   * propagation.
   */
  private static boolean isFixed(LayoutNode node)
  {
    return node.isAnchored() || node.isLocked();
  }


  // -- Input:
  private double[] m_weights;
  /**
   * Null when the info map has no boundary.
   */
  private final Boundary m_boundary;
  private final boolean m_strict;
  private final NodeList m_nodes;
  private final Ordering m_ordering;
  private LayoutContext m_context;
  private final y.g.b m_checker;

  // -- Derived:
  private y.b.e m_graph;
  /**
   * Maps each graph node back to its list position.
   */
  private y.b.j m_indexMap;
  /**
   * Indexed by list position; set by buildGraph.
   */
  private y.b.y_2[] m_graphNodes;

  private boolean m_roundingEnabled = true;

  /** Absolute equality radius for intervals. */
  private static final double EPSILON = 1.0e-6;
  private static final double EQUAL_OFFSET = 2.5;


  //==========================================================================
  //=============================================== ORDERING AND CONSTRAINTS


  class Ordering
  {
    /**
     * Identity mapping: position i is node i.
     */
    public int map(int index) { return index; }
    public int unmap(int node) { return node; }

    /**
     * Returns the graph neighbours placed before node in this ordering, as node indices.
     */
    public List successors(int node)
    {
      return neighbors(node, true);
    }

    public List predecessors(int node)
    {
      // Returns the graph neighbours placed after node in this ordering, as node indices.
      return neighbors(node, false);
    }

    private List neighbors(int node, boolean after)
    {
      int bx = Flags.mode;

      List list = null;
      int yNode = map(node);
      y.b.y_2 graphNode = m_graphNodes[yNode];
      y.b.ab edge = graphNode.j();
      while (edge.d())
      {
        y.b.i arc = (y.b.i) edge.e();
        y.b.y_2 next = arc.y() != graphNode ? arc.y() :
                         arc.w();
        int index = m_indexMap.b(next);
        int xNode1 = unmap(index);
        // Positions come from unmap, so a SwapPermutation sees neighbours as they would be ordered
        // after its move.
        if ((after  && xNode1 < node) ||
            (! after && xNode1 > node))
        {
          if (list == null)
            list = new ArrayList(5);
          list.add(new Integer(index));
        }
        edge.c();
        if (bx != 0)
          break;
      }

      // Returns the shared empty list when nothing qualifies; both results are read-only.
      if (list == null)
        return Collections.EMPTY_LIST;
      else
        return Collections.unmodifiableList(list);
    }
  }


  class SwapPermutation extends Ordering
  {
    private final int[] forwardMap;
    private final int[] backwardMap;

    /**
     * Describes the order after moving the element at position s to position m. For s = 5 and m =
     * 2, positions 2, 3, 4, 5 map to nodes 5, 2, 3, 4, and positions outside 2..5 keep their own
     * node.
     */
    SwapPermutation(int s, int m)
    {
      int bx = Flags.mode;

      boolean increasing = s > m;
      forwardMap  = new int[m_nodes.size()];
      backwardMap = new int[m_nodes.size()];

      for (int i = 0; i < m_nodes.size(); i++)
      {
        if ((i < s && i < m) || (i > s && i > m)) {
          forwardMap[i]  = i;
          backwardMap[i] = i;
        }
        else
        if (i != s && i != m)
        {
          forwardMap[i]  = increasing ? i - 1 : i + 1;
          backwardMap[i] = increasing ? i + 1 : i - 1;
        }
        if (bx != 0)
          break;
      }
      // Set after the loop because the loop skips s and m; the writes for m come last, so they win
      // when s equals m.
      forwardMap[s] = increasing ? s - 1 : s + 1;
      backwardMap[s] = m;
      forwardMap[m] = s;
      backwardMap[m] = increasing ? m + 1 : m - 1;
    }

    public int map(int index) { return forwardMap[index]; }

    public int unmap(int node) { return backwardMap[node]; }
  }


  //==========================================================================
  //================================================= INTERNAL SOLUTION STATE


  static class NodeState
  {
    /**
     * Bits accumulate as computeNode adds constraints; FLAG_MINIMAL marks a fixed node and may
     * appear with any of the others.
     */
    static final byte FLAG_MINIMAL = 1;
    static final byte FLAG_MAXIMAL = 1 << 1;
    static final byte FLAG_SLACK   = 1 << 2;
    static final byte FLAG_PINNED  = 1 << 3;
    static final byte FLAG_CAPPED  = 1 << 4;
    static final byte FLAG_BLOCKED = 1 << 5;

    private final double value;
    private final byte flags;
    private final int priority;
    private final boolean shifted;


    NodeState(double value, byte flags, boolean shifted)
    {
      this.value = value;
      this.flags = flags;
      // Checked from the strongest bit down, because a capped state also has pinned and slack set:
      // blocked -1000, capped 16, pinned 15, slack 10, anything else 0.
      priority =
        isBlocked() ? -1000 :
        isCapped() ? 20 - 4 :
        isPinned() ? 20 - 5 :
        isSlack()  ? 20 - 10 :
        0;
      this.shifted = shifted;
    }


    public boolean isBlocked()
    {
      return (flags & NodeState.FLAG_BLOCKED) != 0;
    }


    public boolean isMinimal()
    {
      return (flags & NodeState.FLAG_MINIMAL) != 0;
    }


    public boolean isMaximal()
    {
      return (flags & NodeState.FLAG_MAXIMAL) != 0;
    }


    public boolean isSlack()
    {
      return (flags & NodeState.FLAG_SLACK) != 0;
    }


    public boolean isPinned()
    {
      return (flags & NodeState.FLAG_PINNED) != 0;
    }


    public boolean isCapped()
    {
      return (flags & NodeState.FLAG_CAPPED) != 0;
    }


    public int getPriority()
    {
      return priority;
    }


    public boolean isShifted()
    {
      return shifted;
    }


    public double getValue()
    {
      return value;
    }

  }


  static class SolutionResult
  {
    final NodeState[] states;
    final ArrayList spans;
    /**
     * Pass code from buildSolution: 0, 1, 3 or 2.
     */
    int kind;
    /**
     * Sum of all node priorities for the pass.
     */
    int level;
    /**
     * True when any node in the pass was blocked.
     */
    boolean complete;


    SolutionResult(NodeState[] states, int kind, int level,
                   boolean complete, ArrayList spans)
    {
      this.states = states;
      this.level = level;
      this.complete = complete;
      this.spans = spans;
      this.kind = kind;
    }


    /**
     * Compares pass code first, then level, then prefers fewer spans. For example, kind 3 at level
     * 20 loses to kind 3 at level 35, and two results with equal kind and level are decided by
     * span count.
     */
    public boolean isBetterThan(SolutionResult other)
    {
      if (kind > other.kind)
        return true;
      else
      if (kind < other.kind)
        return false;
      else
      if (level > other.level)
        return true;
      else
      if (level < other.level)
        return false;
      else
        return spans.size() < other.spans.size();
    }


    /**
     * True when at least one span offers a move.
     */
    public boolean hasSpan()
    {
      int bx = Flags.mode;

      for (int i = 0; i < spans.size(); i++)
      {
        if (((Span) spans.get(i)).isValid())
          return true;
        if (bx != 0)
          break;
      }
      return false;
    }


    public boolean isComplete() { return complete; }
  }


  static class Span
  {
    /**
     * Position of the node that was examined.
     */
    int first;
    /**
     * Insertion point for that node, or -1.
     */
    int left;
    /**
     * Pivot position whose element may move later.
     */
    int right;
    /**
     * Later target for the pivot element, or -1.
     */
    int end;


    Span(int first, int left, int right, int end)
    {
      this.first = first;
      this.left  = left;
      this.right = right;
      this.end   = end;
    }


    boolean isValid() {
      return left != -1 || end != -1;
    }
  }


  //==========================================================================
  //================================================================ PLACEMENT

  private double pickLocation(int node, double[] lowerBounds,
                              double[] upperBounds, double[] slack)
  {
    // Interpolates a point between the bounds of the nearest tight positions around node, in
    // proportion to how deep node lies in the neighbour chains between them.
    double lower = lowerBounds[node];
    int s = node;
    int down;
    for (down = node - 1; down >= 0; down--) {
      lower = lowerBounds[down];
      s = down;
      // Stops at the first lower position with no slack. When every lower position has slack, down
      // ends at -1, lower is position 0's bound, and the chain is open at its low end.
      if (! (slack[down] > EPSILON)) break;
    }
    boolean endLower = down == -1;

    double upper = upperBounds[node];
    int other = node;
    int up;
    for (up = node + 1; up < m_nodes.size(); up++) {
      upper = upperBounds[up];
      other = up;
      if (! (slack[up] > EPSILON)) break;
    }
    // endHigher marks the same open case at the top.
    boolean endHigher = up == m_nodes.size();

    // Longest chain of graph edges ending at each position between s and other
    int[] paths = new int[m_nodes.size()];
    for (int i = s; i <= other; i++) {
      for (y.b.ab edge = m_graphNodes[i].m();
           edge.d(); edge.c())
      {
        int index = m_indexMap.b(((y.b.i) edge.e()).y());
        if (index >= s)
          paths[i] = Math.max(paths[i], paths[index] + 1);
      }
      if (i > 0)
        paths[i] = Math.max(paths[i], paths[i - 1]);
    }
    // depth counts chain steps up to the top position, and latest counts those up to node.
    double depth = (double) paths[other];
    double latest = (double) paths[node];

    if (m_roundingEnabled)
    {
      // Each open end adds half a step, so a node is not placed exactly on an open bound.
      depth = depth + (endLower ? 0.5 : 0.0) +
               (endHigher ? 0.5 : 0.0);
      latest = latest + (endLower ? 0.5 : 0.0);
    }

    // With no chain at all, the midpoint is used.
    if (depth == 0.0)
      return lower + ((upper - lower) / 2);

    // For example, lower 0, upper 10, depth 2.5 and latest 1.5 give 0 + 4 * 1.5 = 6.
    return lower + (((upper - lower) / depth) * latest);
  }


  private double refine(int node, double location,
                        double[] lowerBounds, double[] upperBounds,
                        SolutionResult solution)
  {
    NodeState state = solution.states[node];

    int side;
    double target;
    app.layout.constraint.Interval range = new app.layout.constraint.Interval(lowerBounds[node], upperBounds[node]);
    // Only the boundary branch of computeNode sets the capped bit, and buildSolution passes it
    // either null or m_boundary, so m_boundary is non-null here.
    if (state.isCapped())
    {
      target = m_boundary.snap(location, range, m_strict);
      return target;
    }

    // Other states clamp into the current bounds first.
    target = range.clamp(location);

    double lo = lowerLimit(node, target, lowerBounds, solution);
    double hi = upperLimit(node, target, upperBounds, solution);

    // When neighbour limits contradict each other (hi below lo), the target stays clamped to the
    // bounds alone.
    if (hi >= lo)
    {
      range = new app.layout.constraint.Interval(lo, hi);
      target = range.clamp(target);
    }

    // Non-fixed nodes snap inside the range whenever findSnapIndex returns a usable side.
    if (m_boundary != null && ! state.isMinimal())
    {
      side = m_boundary.findSnapIndex(range, m_strict, 2);
      if (side != Integer.MIN_VALUE)
      {
        target = m_boundary.snapTo(target, range, m_strict, side);
        return target;
      }
    }

    return target;
  }


  //==========================================================================
  //============================================= INFERENCE: VALUE PROPAGATION


  private double[] lowerBounds(SolutionResult solution)
  {
    int bx = Flags.mode;

    // A solution's values are the lowest positions found, so they serve as lower bounds.
    double[] lowerBounds = new double[m_nodes.size()];
    for (int i = 0; i < m_nodes.size(); i++)
    {
      lowerBounds[i] = solution.states[i].getValue();
      if (bx != 0)
        break;
    }
    return lowerBounds;
  }


  private double[] upperBounds(SolutionResult solution)
  {
    double[] upperBounds = new double[m_nodes.size()];
    // The array starts at zero, but each position's bound is written before the position below
    // reads it.
    propagateUpper(upperBounds, upperBounds.length - 1, solution);
    return upperBounds;
  }


  /**
   * Walks down from start. Fixed nodes take their range max; the others take the smaller of their
   * range max and the limit implied by the bound of the position above.
   */
  private void propagateUpper(double[] values, int start, SolutionResult solution)
  {
    int bx = Flags.mode;

    for (int i = start; i >= 0; i--)
    {
      NodeState state = solution.states[i];
      if (state.isMinimal())
      {
        values[i] = m_nodes.getNode(i).getRange().getMax();
      }
      else
      {
        double upper = Double.MAX_VALUE;
        if (i < m_nodes.size() - 1)
        {
          upper = upperLimit(i, values[i + 1], values, solution);
        }

        upper = Math.min(upper, m_nodes.getNode(i).getRange().getMax());
        // Capped nodes snap down to a boundary point at or below the limit.
        if (state.isCapped())
          upper = m_boundary.snap(upper, new app.layout.constraint.Interval(-Double.MAX_VALUE,
                                                     upper), m_strict);
        values[i] = upper;
      }
      if (bx != 0)
        break;
    }
  }


  /**
   * Mirror of propagateUpper walking up: fixed nodes take their range min, and the others take the
   * larger of their range min and the limit implied by the position below.
   */
  private void propagateLower(double[] values, int start, SolutionResult solution)
  {
    int bx = Flags.mode;

    for (int i = start; i < m_nodes.size(); i++)
    {
      NodeState state = solution.states[i];
      if (state.isMinimal())
      {
        values[i] = m_nodes.getNode(i).getRange().getMin();
      }
      else
      {
        double lower = -Double.MAX_VALUE;
        if (i > 0)
        {
          lower = lowerLimit(i, values[i - 1], values, solution);
        }

        lower = Math.max(lower, m_nodes.getNode(i).getRange().getMin());
        // Capped nodes snap up to a boundary point at or above the limit.
        if (state.isCapped())
          lower = m_boundary.snap(lower,
                             new app.layout.constraint.Interval(lower, Double.MAX_VALUE), m_strict);
        values[i] = lower;
      }
      if (bx != 0)
        break;
    }
  }


  private double lowerLimit(int i, double lower, double[] values, SolutionResult solution)
  {
    int bx = Flags.mode;

    // Only pinned nodes are pushed past their earlier neighbours.
    if (! solution.states[i].isPinned())
      return lower;

    double maxWeight = m_weights[i];
    List pred = m_ordering.successors(i);
    for (Iterator j = pred.iterator(); j.hasNext();)
    {
      int predIndex = ((Integer) j.next()).intValue();
      // Each earlier neighbour lifts the limit to its value plus the larger weight: neighbour at
      // 10 with weights 2 and 3 gives at least 13.
      lower =
        Math.max(lower, values[predIndex] +
                 Math.max(maxWeight,
                          m_weights[predIndex]));
      if (bx != 0)
        break;
    }
    return lower;
  }


  private double upperLimit(int i, double higher, double[] values, SolutionResult solution)
  {
    int bx = Flags.mode;

    double maxWeight = m_weights[i];
    List succ = m_ordering.predecessors(i);
    for (Iterator j = succ.iterator(); j.hasNext();)
    {
      int succIndex = ((Integer) j.next()).intValue();
      // Here it is the later neighbour that must be pinned to count; its value minus the larger
      // weight caps the limit.
      if (! solution.states[succIndex].isPinned())
        continue;
      higher =
        Math.min(higher, values[succIndex] -
                 Math.max(maxWeight,
                          m_weights[succIndex]));
      if (bx != 0)
        break;
    }
    return higher;
  }


  //==========================================================================
  //==================================================== PRIORITY QUEUE


  private PriorityQueue buildQueue(final double[] minMaxLocations, PriorityQueue.QueueEntry[] entries) {
    int bx = Flags.mode;

    PriorityQueue queue =
      new PriorityQueue(m_nodes.size(), new Comparator () {

        public int compare(Object p1, Object p2) {
          int node1 = ((Integer) p1).intValue();
          int node2 = ((Integer) p2).intValue();

          double priority1 = minMaxLocations[node1];
          double priority2 = minMaxLocations[node2];

          if (priority1 < priority2)
            return -1;
          else if (priority1 > priority2)
            return 1;
          else
            return 0;
        }
      });

    for (int i = 0; i < m_nodes.size(); i++) {
      // Entries are kept per node so that compact can re-key them and detect nodes already
      // removed.
      entries[i] = queue.add(new Integer(i), m_nodes.getNode(i));
      if (bx != 0)
        break;
    }
    return queue;
  }


  //==========================================================================
  //================================================================ REPACK


  public static void tighten(NodeList nodes, LayoutContext context)
  {
    int bx = Flags.mode;

    // Static and independent of any solver instance; it reads only the node list and the context.
    boolean strict = nodes.isStrict();
    Boundary boundary = context.getInfoMap().getBoundary();
    int i;

    int n = nodes.size();
    // First pass, high to low: nodes with direction 1 are pushed up as far as their nearby later
    // neighbours allow, minus the spacing gap. A node is only ever moved upward.
    for (i = n - 1; i >= 0; i--)
    {
      LayoutNode node = nodes.getNode(i);
      if (node.getDirection() != 1)
        continue;
      double max = node.getRange().getMax();
      double lower = nodeBound(node, context);
      for (int a = i + 1; a < n; a++)
      {
        LayoutNode other = nodes.getNode(a);
        // The spacing between two nodes is the larger of their two bounds: spacings 3 and 5 with
        // the other node at 40 cap max at 35.
        double gap = Math.max(lower, nodeBound(other, context));
        // Neighbours whose extents lie closer than the gap limit the upward push, as in the
        // downward pass below.
        if (node.getExtent().distance(other.getExtent()) < gap)
          max = Math.min(max, nodes.getLocation(other) - gap);
        if (bx != 0)
          break;
      }
      double pos = nodes.getLocation(node);
      double value = max;

      // Non-fixed nodes move only to a boundary point within [pos, max]; when none can be found,
      // they stay put.
      if (boundary != null && !isFixed(node))
      {
        if (boundary.canSnap(
                new app.layout.constraint.Interval(pos, max), strict))
          value = boundary.snap(
            max, new app.layout.constraint.Interval(pos, max), strict);
        else
          value = pos;
      }

      // Only upward moves are applied.
      if (value > pos)
        nodes.setLocation(node, value);
      if (bx != 0)
        break;
    }

    // Second pass, low to high: nodes with direction -1 are pulled down as far as their nearby
    // earlier neighbours allow, plus the spacing gap, and are only ever moved downward.
    for (i = 0; i < n; i++)
    {
      LayoutNode node = nodes.getNode(i);
      if (node.getDirection() != -1)
        continue;
      double min = node.getRange().getMin();
      double lower = nodeBound(node, context);
      for (int a = i - 1; a >= 0; a--)
      {
        LayoutNode other = nodes.getNode(a);
        double gap = Math.max(lower, nodeBound(other, context));
        if (node.getExtent().distance(other.getExtent()) < gap)
          min = Math.max(min, nodes.getLocation(other) +
                         gap);
        if (bx != 0)
          break;
      }
      double pos = nodes.getLocation(node);
      double value = min;

      if (boundary != null && !isFixed(node))
      {
        if (boundary.canSnap(
                new app.layout.constraint.Interval(pos, min), strict))
          value = boundary.snap(
            min, new app.layout.constraint.Interval(pos, min), strict);
        else
          value = pos;
      }

      // Only downward moves are applied.
      if (value < pos)
        nodes.setLocation(node, value);
      if (bx != 0)
        break;
    }
  }


  private static double nodeBound(LayoutNode node, LayoutContext context)
  {
    NodeInfoMap map = context.getInfoMap();
    // A keyed node uses its own spacing; a node without a key uses the largest spacing found in
    // its cluster.
    return
      node.getKey() != null ? map.getInfo(node.getKey()).getSpacing() :
      maxDependency(node.getCluster(), context);
  }


  private static double maxDependency(Cluster cluster, LayoutContext context)
  {
    int bx = Flags.mode;

    // A node with neither a key nor a cluster needs no spacing.
    if (cluster == null)
      return 0.0;

    double absMinr = 0.0;
    NodeInfoMap map = context.getInfoMap();

    // Explicit stack of clusters still to scan; members without a key lead into their own cluster
    // when it differs from the one being scanned.
    ArrayList clusters = new ArrayList();
    clusters.add(cluster);

    while (!clusters.isEmpty())
    {
      Cluster subCluster = (Cluster) clusters.remove(clusters.size() - 1);

      for (Iterator i = subCluster.getMembers().iterator(); i.hasNext();)
      {
        LayoutNode node = (LayoutNode) i.next();
        if (bx != 0)
          return absMinr;
        if (node.getKey() != null)
        {
          absMinr = Math.max(absMinr,
                           map.getInfo(node.getKey()).getSpacing());
        }
        else
        if (node.getCluster() != null && node.getCluster() != subCluster)
        {
          clusters.add(node.getCluster());
        }
      }
    }

    return absMinr;
  }
}
