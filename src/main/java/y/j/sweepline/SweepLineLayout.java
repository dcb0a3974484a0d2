/*
 * Builds the arrangement of a collection of line segments by sweeping their endpoints and
 * crossings in the point order of a GeometryKernel. sweep keys the events by point in a TreeMap
 * and keeps the segments cut by the sweep in a SegmentList. In that list, overlapping collinear
 * segments share one cell as a chain ordered by index. At each event it notifies the listener,
 * finds the segments through the point, builds graph elements or reports pairs, removes ending
 * segments, reverses the run through the point, inserts starting segments and queues crossings of
 * newly adjacent segments as later events. In default mode (layoutGraph, layoutEdges) each event
 * becomes a node and each piece of a segment between two consecutive events becomes an edge; setup
 * switches to alternate mode, which reports segment pairs to a PairSink instead.
 */
package y.j.sweepline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import y.base.EdgeCursor;
import y.base.PointList;
import y.base.Graph;
import y.base.Edge;
import y.base.Node2;
import y.base.NodeMap;
import y.base.EdgeMap;
import y.base.ListCell;
import y.util.DoubleUtils;
import y.util.GraphEditor;
import y.geom.GeometryKernel;
import y.geom.LineSegment;
import y.geom.Point;

/**
 * Per-sweep state lives in fields, so one instance runs one sweep at a time, and the mode and
 * targets set by setup or a layout method stay in force for later direct sweep calls.
 */
public class SweepLineLayout
{

    //sweep mode
    protected final static int MODE_DEFAULT = 0;
    protected final static int MODE_ALTERNATE = 1;

    /**
     * MODE_DEFAULT makes sweep create graph nodes and edges, MODE_ALTERNATE makes it report
     * segment pairs; a new instance starts at 0, which is MODE_DEFAULT.
     */
    protected int mode;

    /**
     * Assigned at the start of sweep; the slope comparators capture its slope comparator when
     * built and the Segment constructor reads it, so none of them may be created before that
     * assignment.
     */
    private GeometryKernel geometry;
    private SegmentListener listener;
    private Graph graph;
    /**
     * During the sweep maps each created edge to the Segment piece it follows; the layout methods
     * afterwards overwrite every entry with that Segment's original LineSegment.
     */
    private EdgeMap segmentData;
    private NodeMap nodeSink;
    private PairSink pairSink;


    /**
     * Swaps the arguments of the kernel's slope comparator, so the segment whose slope the kernel
     * ranks higher sorts first; identical references are equal without consulting the kernel.
     */
    class DescendingSlopeComparator implements Comparator, DoubleUtils.Ordering
    {
        Comparator comparator = geometry.slopeComparator();

        public int compare (Object o1, Object o2)
        {
            if (o1 == o2)
            {
                return 0;
            }
            Segment s1 = (Segment) o1;
            Segment s2 = (Segment) o2;
            return comparator.compare(s2.slope, s1.slope);
        }
    }

    class AscendingSlopeComparator implements Comparator, DoubleUtils.Ordering
    {
        Comparator comparator = geometry.slopeComparator();

        public int compare (Object o1, Object o2)
        {
            if (o1 == o2)
            {
                return 0;
            }
            Segment s1 = (Segment) o1;
            Segment s2 = (Segment) o2;
            return comparator.compare(s1.slope, s2.slope);
        }
    }

    /**
     * Sorts edges by the Segments they map to: descending slope first, then descending index, so
     * distinct segments never tie because collectSegments gives each a unique index; with equal
     * slopes and indices 3 and 7, the edge of 7 comes first.
     */
    class SegmentComparator implements Comparator, DoubleUtils.Ordering
    {
        private EdgeMap dataProvider;
        private DescendingSlopeComparator edgeComparator;

        public SegmentComparator(EdgeMap dataProvider)
        {
            this.dataProvider = dataProvider;
            edgeComparator = new DescendingSlopeComparator();
        }

        public int compare (Object o1, Object o2)
        {
            if (o1 == o2)
            {
                return 0;
            }

            // Both lookups must still yield Segments, so this comparator works only before
            // segmentData is rewritten to lines.
            int edgeCompare = edgeComparator.compare(dataProvider.get(o1), dataProvider.get(o2));

            if (edgeCompare != 0)
            {
                return edgeCompare;
            }

            Segment s1 = (Segment) dataProvider.get(o1);

            //equal slopes are ordered by descending index
            return DoubleUtils.compare(((Segment) dataProvider.get(o2)).getIndex(), s1.getIndex());
        }

    }

    /**
     * Ranks a segment being inserted against one already listed, using the insertion point rather
     * than the new segment's geometry for the first test.
     */
    class SweepComparator implements Comparator, DoubleUtils.Ordering
    {
        Point sortKey;
        Comparator fallback;

        SweepComparator()
        {
            fallback = new DescendingSlopeComparator();
        }

        /**
         * insert sets this to the new segment's start point before each walk, and every comparison
         * reads it.
         */
        void setSortKey(Point sortKey)
        {
            this.sortKey = sortKey;
        }

        public int compare(Object o1, Object o2)
        {
            Segment s1 = (Segment) o1;
            Segment s2 = (Segment) o2;

            //orientation of the sort key relative to the second segment, negated
            int sweepCompare = geometry.orientation(s2.from, s2.to, sortKey);
            // A nonzero orientation means the key lies strictly on one side of s2's directed line;
            // negated, a negative result lets insert walk on and a positive one inserts before s2,
            // while zero means both segments pass through the key and descending slope decides,
            // equal slopes making them chain partners.
            if (sweepCompare != 0)
            {
                return -sweepCompare;
            }

            // same position, check slope compare
            return fallback.compare(s1, s2);
        }

    }



    //-----------------------------------------------------------------------
    // Callbacks: SegmentListener receives every event point,
    // PairSink receives the pairs of segments meeting at an event point
    //-----------------------------------------------------------------------

    public static interface SegmentListener
    {
        /**
         * Called once per event in point order, before its segments are processed; crossing events
         * arrive with both lists empty.
         */
        public void accept(NodeEvents data);
    }

    /**
     * Used only in alternate mode, for every ordered pair of segments touching an event point
     * including each segment with itself, so a point touched by three segments gives nine calls.
     */
    public static interface PairSink
    {
        /**
            Receives two segments that pass through the same event point
        */
        public void accept(Object first, Object second);
    }

    //-----------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------


    public SweepLineLayout()
    {
    }

    /**
       Attach a SegmentListener that gets notified of each event point
    */
    public void setListener(SegmentListener changer)
    {
        listener = changer;
    }


    /**
        Switches to pair reporting: subsequent sweeps report the segments
        meeting at each event point to the given sink instead of building a graph
    */
    public void setup(GeometryKernel geometry, Collection segments, PairSink sink)
    {
        pairSink = sink;
        //mode will be alternate
        mode = MODE_ALTERNATE;
        // Drops references from an earlier default-mode run; the alternate branch of sweep does
        // not read them.
        graph = null;
        segmentData = null;
        nodeSink = null;
    }



    /**
        Sweeps the segments into the graph of the given editor, then adds a copy
        of every edge and hides either the edge or its copy, depending on
        whether the segment starts at the start of its line. Both are mapped
        to the line of the segment afterwards.
    */
    public void layoutEdges(GeometryKernel geometry, Collection segments,
            GraphEditor layout, NodeMap nodeSink, EdgeMap segmentData)
    {
        boolean breakpoint = stopped;
        // The graph is emptied first, so afterwards it holds only this run's nodes and edges.
        graph = layout.getGraph();
        graph.clear();
        this.nodeSink = nodeSink;
        this.segmentData = segmentData;
        mode = MODE_DEFAULT;
        sweep(geometry, segments);

        Edge e, clone;
        //Before adding, we have order all edges by the slope of their segments

        ArrayList slopeHelper = new ArrayList(graph.edgeCount());

        // Edges are copied into a list before any clone exists, so the loop below visits only the
        // sweep's edges and never the clones it adds.
        collect:
        {
            for (EdgeCursor ec = graph.edges() ; ec.ok() ; ec.next())
            {
                slopeHelper.add(ec.edge());
                if (breakpoint)
                {
                    break collect;
                }
            }

            // The sort reads Segments from segmentData, so it must finish before the loop below
            // replaces them with lines.
            DoubleUtils.sort(slopeHelper, new SegmentComparator(segmentData));
        }

        for (int i = 0; i < slopeHelper.size() ; i++)
        {
            e = (Edge) slopeHelper.get(i);
            //create always a clone
            clone = graph.createEdge(e.source(), e.source().firstOutEdge(), e.target(), null, 1, 1);

            layout.registerCopy(e, clone);

            Segment s = (Segment) segmentData.get(e);

            // True when collectSegments kept the line's endpoints unswapped; then e is hidden and
            // the clone stays, otherwise the clone is hidden.
            if (s.isFromNode())
            {
                layout.hide(e);
                if( breakpoint ) layout.hide(clone);
            }
            else
            {
                layout.hide(clone);
            }

            // Several edges cut from one input segment end up sharing the same line.
            segmentData.set(e, s.line);
            segmentData.set(clone, s.line);

            if (breakpoint)
            {
                break;
            }
        }
    }



    /**
        Sweeps the segments into the given graph and maps each of its edges
        to the line of its segment
    */
    public void layoutGraph(GeometryKernel geometry, Collection segments,
            Graph layout, NodeMap nodeSink, EdgeMap segmentData)
    {
        boolean breakpoint = stopped;
        graph = layout;
        graph.clear();
        this.nodeSink = nodeSink;
        this.segmentData = segmentData;
        mode = MODE_DEFAULT;
        sweep(geometry, segments);
        //Attach the lines to all edges
        for (EdgeCursor ec = graph.edges() ; ec.ok() ; ec.next())
        {
            Edge e = ec.edge();
            // Replaces the Segment piece with its original LineSegment; edges split from one
            // segment by crossings share one line.
            Segment s = (Segment) segmentData.get(e);
            segmentData.set(e, s.line);
            if( breakpoint ) break;
        }

    }

    static public boolean stopped = false;

    /**
        Sweep imports the lines and nodes into a single YStruct and reports
        events
    */
    public void sweep(GeometryKernel geometry, Collection segments)
    {
        boolean breakpoint = stopped;
        // Must come before the SegmentList and any Segment are created, since their comparators
        // and constructor read this field.
        this.geometry = geometry;

        //Insertion
        TreeMap sortedNodes = new TreeMap(geometry.pointComparator());
        // sortedNodes uses the kernel's point order, so points it deems equal share one NodeEvents
        // and firstKey always yields the next event.
        SegmentList orderedSegments = new SegmentList();

        collectSegments(segments, sortedNodes, orderedSegments);

        // neighbors receives the segments right before and after the run through the current
        // point; contiguous receives that run with chains expanded.
        Segment [] neighbors = new Segment [2];
        ArrayList contiguous = new ArrayList();

        Node2 node = null;
        // Emptiness is rechecked after each event, so crossing events added inside the loop are
        // handled too; addCrossings only adds points after p, so no event lands behind the sweep.
        boolean empty = sortedNodes.isEmpty();
        events:
        while ( !empty )
        {
            //pick the smallest p from sorted nodes
            Object first = sortedNodes.firstKey();
            NodeEvents element = (NodeEvents) sortedNodes.get(first);
            Point p = element.node;
            sortedNodes.remove(first);

            if( listener != null )
            {
                listener.accept(element);
            }
            //Find the segments through p and their neighbors
            orderedSegments.findNeighbors(p, contiguous, neighbors);

            int k = 0;
            connect:
            {
                // Connecting precedes removal, so segments ending at p still get their last edge,
                // and precedes insertion, so segments starting at p are not linked to themselves.
                if (mode == MODE_DEFAULT)
                {
                    //create the graph node for p
                    node = graph.createNode();
                    nodeSink.set(node, p);

                    //connect it to the current owners of the segments through p
                    for (k = 0 ; k < contiguous.size() ; )
                    {
                        Segment q = (Segment) contiguous.get(k);
                        // The edge runs from the new node to the node of the previous event on q;
                        // a segment from A to B crossed at C yields edges C to A and then B to C.
                        Edge candidate = graph.createEdge(node, node.firstOutEdge(), q.owner,
                            null, 1, 1);


                        //Assign the new node as owner
                        segmentData.set(candidate,q);
                        // Updating owner makes the next event on q connect here, so each segment
                        // becomes a path through its events in point order.
                        q.owner = node;
                        k++;
                        if( breakpoint ) break connect;
                    }
                }
                k = 0;
            }


            removal:
            {
                // Segments ending at p leave the list; those still passing through p stay and are
                // reordered by collectAt.
                for (; k < element.outgoing.size() ; k++)
                {
                    Segment s = (Segment) element.outgoing.get(k);
                    // remove ends
                    orderedSegments.remove(s);
                    if( breakpoint ) break removal;
                }
                // Closes the gap of outgoings
                orderedSegments.collectAt(p);
            }

            insertion:
            {
                //Insert the incoming segments
                for (k = 0; k < element.incoming.size() ; k++)
                {
                    Segment s = (Segment) element.incoming.get(k);
                    // Starting segments take this event's node as owner, so their first edge at a
                    // later event ends here; in alternate mode node stays null.
                    s.owner = node;
                    orderedSegments.insert(p,s);
                    if( breakpoint ) break insertion;
                }

                // contiguous already holds the segments ending at or passing through p; adding the
                // starting ones covers every segment touching p.
                if( mode == MODE_ALTERNATE )
                {
                    //report all pairs of segments through p
                    contiguous.addAll(element.incoming);
                    for (k = 0 ; k < contiguous.size() ; k++)
                    {
                        Object service = contiguous.get(k);
                        if( breakpoint ) continue events;
                        // The inner loop starts at 0, so both orders of each pair and each segment
                        // with itself are reported.
                        for (int l = 0 ; l < contiguous.size() ; l++)
                        {
                            pairSink.accept(service, contiguous.get(l));
                        }
                    }
                }
            }

            //look for crossings with the new neighbors
            Segment l01 = orderedSegments.prev(neighbors[0]);
            // prev returns the cell after neighbors[0] and next the cell before neighbors[1], so
            // after the reordering these are the segments now adjacent to the old neighbors, or
            // the old neighbors themselves when nothing remains through p.
            Segment l02 = orderedSegments.next(neighbors[1]);

            addCrossings(p, sortedNodes, neighbors[0], l01);
            addCrossings(p, sortedNodes, l02, neighbors[1]);

            if( breakpoint ) break;
            empty = sortedNodes.isEmpty();
        }

        if( Graph.count != 0 )
        {
            stopped = !breakpoint;
        }
    }



    /**
        Creates the events for all segments and inserts two frame segments
        that enclose all of them
    */
    private void collectSegments(Collection segments, TreeMap sortedNodes, SegmentList orderedSegments )
    {
        boolean breakpoint = stopped;
        // Numbers segments in iteration order with the two frames last; chains and
        // SegmentComparator rely on these being unique.
        int index = 0;
        Point source, target, to, leftHigh;
        LineSegment f;
        //smallest power of two above all absolute coordinates
        double bound = 1.0d;

        Comparator geomSorter = geometry.pointComparator();
        Iterator edgeIter = segments.iterator();
        while( true )
        {
            if( !edgeIter.hasNext() )
            {
                // The upper frame's left corner is set only when input runs out; inside the loop
                // leftHigh is just scratch.
                leftHigh = geometry.createPoint(-bound, bound);
                break;
            }
            f = (LineSegment) edgeIter.next();
            source = f.getStart();
            leftHigh = f.getEnd();

            if( breakpoint ) break;

            target = leftHigh;
            // Normalizes so source precedes target in point order; isFromNode later detects
            // whether this swap happened.
            if( geomSorter.compare(source,target) > 0 )
            {
                //We want source < target
                to = target;
                target = source;
                source = to;
            }

            double si = geometry.x(source);
            double sj = geometry.y(source);
            double di = geometry.x(target);
            double dj = geometry.y(target);

            if (si < 0)
            {
                si = -si;
            }
            if (sj < 0)
            {
                sj = -sj;
            }
            if (di < 0)
            {
                di = -di;
            }
            if (dj < 0)
            {
                dj = -dj;
            }
            // The >= test keeps bound strictly above every absolute coordinate: with a largest
            // coordinate of 5 it grows 1, 2, 4, 8, and with 4 it also reaches 8.
            while( si >= bound || sj >= bound || di >= bound || dj >= bound )
            {
                bound *= 2;
            }

            // Both endpoints are registered before the zero-length check, so such a point still
            // becomes an event and, in default mode, a node, but gets no Segment.
            NodeEvents data = (NodeEvents) sortedNodes.get(source);
            if (data == null)
            {
                data = new NodeEvents(source);
                sortedNodes.put(source, data);
            }
            NodeEvents d2 = (NodeEvents) sortedNodes.get(target);
            if (d2 == null)
            {
                d2 = new NodeEvents(target);
                sortedNodes.put(target, d2);
            }
            if( source.equals(target) ) continue;

            Segment s = new Segment(source, target, f, index++);
            // incoming collects segments starting at a point and outgoing those ending there.
            data.incoming.add(s);
            d2.outgoing.add(s);
        }

        //Frame
        Point rightHigh = geometry.createPoint(bound, bound);
        Point leftLow = geometry.createPoint(-bound, -bound);
        Point rightLow = geometry.createPoint(bound, -bound);
        LineSegment upperFrame = geometry.createSegment(leftHigh, rightHigh);
        LineSegment lowerFrame = geometry.createSegment(leftLow, rightLow);

        Segment high = new Segment(leftHigh, rightHigh, upperFrame, index++);
        Segment low = new Segment(leftLow, rightLow, lowerFrame, index++);
        orderedSegments.insert(leftHigh,high);
        orderedSegments.insert(leftLow,low);
    }

    /**
        Adds the crossing of the two segments as a new event if it lies
        beyond p and each of the two chains has a segment reaching past it
    */
    protected void addCrossings(Object p,
                              TreeMap sortedNodes,
                              Segment outgoing,
                              Segment neighbor)
    {
        boolean breakpoint = stopped;

        Point crossing = outgoing.slope.intersection(neighbor.slope);
        //We have two parallel lines, do nothing
        if (crossing == null)
        {
            return;
        }



        // Only crossings after p in point order become events.
        if( geometry.pointComparator().compare(p, crossing) < 0 )
        {
            if( breakpoint )
            {
                //follows the chain past its end
                while (true)
                {
                    outgoing = outgoing.next;
                }
            }

            boolean done = false, upperDone = false, lowerDone = false;

            // Each pass advances each unfinished chain one step: a chain stops on the first
            // segment whose end lies after the crossing, or runs out to null; for pieces ending at
            // the third and sixth points in order and a crossing between them, it stops on the
            // second piece.
            while (!done)
            {
                int comparison;
                if (!upperDone)
                {
                    comparison = geometry.pointComparator().compare(crossing,outgoing.to);
                    if( comparison < 0 )
                    {
                        upperDone = true;
                    }
                    else
                    {
                        //follows the upper chain
                        outgoing = outgoing.next;
                        if (outgoing == null )
                        {
                            upperDone = true;
                        }
                    }
                }
                if (!lowerDone)
                {
                    comparison = geometry.pointComparator().compare(crossing,neighbor.to);
                    if( comparison < 0 )
                    {
                        lowerDone = true;
                    }
                    else
                    {
                        //Follow the lower chain
                        neighbor = neighbor.next;
                        if( neighbor == null)
                        {
                            lowerDone = true;
                        }
                    }
                }
                done = (upperDone && lowerDone);
                if (done)
                {
                    // The event is added only when both chains still reach past the crossing; an
                    // existing event there is kept, so repeated detection adds nothing.
                    if( outgoing != null && neighbor != null )
                    if (!sortedNodes.containsKey(crossing))
                    {
                        sortedNodes.put(crossing, new NodeEvents(crossing));
                    }
                }
            }
        }
    }



    /**
        A segment between two points. Segments that are equal in the sweep
        order are chained by ascending index.
    */
    public class Segment
    {
        /**
         * from precedes to in the kernel's point order.
         */
        Point from;
        Point to;

        /**
         * In default mode, the node of the last event on this segment; the next event on it draws
         * its edge to this node.
         */
        Node2 owner;
        /**
         * The list cell holding this segment's chain; every chain member, head or not, points to
         * the same cell.
         */
        ListCell position;
        int index;

        /**
         * The input LineSegment this segment came from, in its original direction.
         */
        LineSegment line;
        /**
         * Runs from from to to and serves the orientation, crossing and containment tests.
         */
        LineSegment slope;
        /**
         * Next segment in the chain of segments equal in sweep order, by ascending index.
         */
        Segment next;


        public Segment(Point source, Point target, LineSegment owner, int idx)
        {
            from = source;
            to = target;
            index = idx;
            line = owner;
            // Reads the outer geometry, so a Segment can only be built after sweep has set it.
            slope = geometry.createSegment(from, to);
            next = null;
        }

        void setNext(Segment seg)
        {
            next = seg;
        }
        public Segment getNext()
        {
            return next;
        }

        public Object getFrom()
        {
            return from;
        }

        public Object getTo()
        {
            return to;
        }

        public boolean hasNext()
        {
            return next != null;
        }

        void setPosition(ListCell p)
        {
            position = p;
        }

        public String toString()
        {
            return new StringBuffer().append(from).append(" ").
                append(to).toString();
        }
        /**
            Check whether this segment starts at the start of its line
        */
        public boolean isFromNode()
        {
            Point where = line.getStart();
            // False for lines whose endpoints collectSegments swapped.
            return from.equals(where);
        }

        int getIndex()
        {
            return index;
        }
    }


    /**
        The segments starting and ending at an event point
    */
    public static class NodeEvents
    {
        /**
         * incoming lists segments whose start is this point and outgoing those whose end is;
         * crossing events keep both empty.
         */
        public ArrayList outgoing, incoming;
        Point node;

        public NodeEvents(Point location)
        {
            node = location;
            incoming = new ArrayList();
            outgoing = new ArrayList();
        }
        public Object getNode()
        {
            return node;
        }
        public String toString()
        {
            return node.toString();
        }
    }

    // Ordered list of the segments crossing the sweep line
    private class SegmentList
    {
        /**
         * Each cell holds one chain head; findNeighbors expects heads with positive compareToPoint
         * first, then those through the point, then negative ones.
         */
        private PointList store;
        private SweepComparator comparator;

        SegmentList()
        {
            store = new PointList();
            comparator = new SweepComparator();
        }
        /**
            Reverse sequence of segments contained in run
        */
        void reverseRun(ArrayList run)
        {
            boolean breakpoint = stopped;
            if (run.size() == 0)
            {
                return;
            }

            // Locates the cell of the run's first head by reference, scanning from the front.
            ListCell reversal = store.firstCell();
            Object head = run.get(0);

            while(store.getInfo(reversal) != head )
            {
                reversal = store.succCell(reversal);
                if( breakpoint ) break;
            }

            // Writes the heads back in reverse while checking that each cell still holds the head
            // expected at that forward position, so a run that is not contiguous throws; cells
            // holding a, b, c end up holding c, b, a.
            for( int i = run.size() - 1 ; i >= 0 ; i--)
            {
                if( !store.getInfo(reversal).equals(run.get(run.size() - 1 - i)) )
                {
                    throw new RuntimeException("Cannot swap segments");
                }
                Segment seg = (Segment) run.get(i);
                store.setInfo(reversal, seg);
                // Every chain member's position follows its head, since remove, prev and next find
                // segments through position.
                do
                {
                    seg.setPosition(reversal);
                    seg = seg.next;
                }
                while( seg != null );
                reversal = store.succCell(reversal);
            }
        }

        /**
         * Returns the segment in the cell after l's, or null at the end.
         */
        Segment prev(Segment l)
        {
            ListCell cell = store.succCell(l.position);
            if (cell == null)
            {
                return null;
            }
            return (Segment) store.getInfo(cell);
        }
        /**
         * Returns the segment in the cell before l's, or null at the front.
         */
        Segment next(Segment l)
        {
            ListCell cell = store.predCell(l.position);
            if (cell == null)
            {
                return null;
            }
            return (Segment) store.getInfo(cell);
        }

        /**
            Collects the segments through y (with their chains) and locates
            the segments right before and right after them
        */
        void findNeighbors(Point y, ArrayList contiguous,
                                    Segment [] neighbors)
        {
            boolean breakpoint = stopped;
            Segment val;
            ListCell cur = store.firstCell(), pred = null, succ = null;
            // set once a segment on the negative side of y has been passed
            boolean newpt = false;
            int comparison;

            contiguous.clear();

            // pred ends on the last cell with a positive comparison and succ on the first with a
            // negative one, bracketing the cells through y.
            while (cur != null)
            {
                val  = (Segment) store.getInfo(cur);
                comparison =  geometry.compareToPoint(val.slope, y);

                if( breakpoint ) return;

                if (comparison > 0)
                {
                    pred = cur;
                }

                // A cell through y after a negative one means the order is broken, so this throws.
                if( comparison == 0 )
                {
                    if( newpt )
                    {
                        throw new RuntimeException("YStruct not correct on get !");
                    }
                    // Whole chains are added, so overlapping collinear segments through y all
                    // count.
                    for( Segment seg = val ; seg != null ; seg = seg.next )
                    {
                        contiguous.add(seg);
                    }
                }
                else if( comparison < 0 )
                {
                    if( !newpt )
                    {
                        succ = cur;
                    }
                    newpt = true;
                }
                cur = store.succCell(cur);
            }

            neighbors[0] = (Segment) store.getInfo(pred);
            neighbors[1] = (Segment) store.getInfo(succ);
        }

        /**
            Inserts the segment at its place in the sweep order,
            segments that compare equal are chained
        */
        void insert(Point source, Segment segment)
        {
            boolean breakpoint = stopped;

            ListCell cur = store.firstCell();
            comparator.setSortKey(source);
            // Starting negative lets the walk enter the loop; it passes cells while the new
            // segment ranks below them.
            int comparison = -1;

            while( (cur != null && comparison < 0))
            {
                Segment val  = (Segment) store.getInfo(cur);
                comparison = comparator.compare(segment, val);

                if( comparison == 0 )
                {
                    //append segment to the equal chain
                    Segment pred = null;
                    // Walks to the last chain member with a smaller index: inserting 4 into chain
                    // 2, 5 links it between them, 1 becomes the head stored in the cell, and 7
                    // goes after 5.
                    while( val.getIndex() < segment.getIndex() )
                    {
                        pred = val;
                        val = val.next;
                        if( val == null )
                        {
                            break;
                        }
                    }
                    if (pred != null)
                    {
                        segment.setNext(pred.next);
                        pred.setNext(segment);
                    }
                    if (pred == null || breakpoint)
                    {
                        segment.setNext((Segment) store.getInfo(cur));
                        store.setInfo(cur, segment);
                    }
                    segment.setPosition(cur);
                    return;
                }
                else if( comparison > 0 )
                {
                    // A segment ranking above this cell gets its own new cell before it.
                    segment.setPosition(store.insertBefore(segment, cur));
                    return;
                }

                cur = store.succCell(cur);
                if( breakpoint ) break;
            }
            // Reached when no cell compared zero or positive, including when the list is empty.
            segment.setPosition(store.insertAfter(segment, null));
        }

        void remove(Segment segment)
        {
            boolean breakpoint = stopped;

            // Precondition: segment belongs to the chain stored at its position.
            Segment move = (Segment) store.getInfo(segment.position);

            // A head without followers frees the cell; a head with followers hands the cell to
            // next, whose position already names it.
            if (move == segment)
            {
                if (segment.next == null)
                {
                    store.removeCell(move.position);
                    if (!breakpoint) return;
                }
                store.setInfo(segment.position, segment.next);
                if (!breakpoint) return;
            }

            // A member other than the head is unlinked from its predecessor in the chain.
            while( true )
            {
                if( move.next != segment )
                {
                    move = move.next;
                    if( breakpoint ) return;
                    continue;
                }
                move.next = segment.next;
                break;
            }
        }

        /**
            Reverses the run of segments that contain point
        */
        void collectAt(Point point)
        {
            boolean breakpoint = stopped;
            Segment val;
            ArrayList contiguous = new ArrayList();
            ListCell cur = store.firstCell(), lastmove = null;
            // set once the run has ended
            boolean swappt = false;

            while (cur != null)
            {
                val = (Segment) store.getInfo(cur);

                if( breakpoint ) return;

                // Only each head's slope is tested, so a head stands for its whole chain.
                if( val.slope.contains(point) )
                {
                    // A match after the run has ended means the segments through point are not
                    // adjacent, so this throws.
                    if( swappt )
                    {
                        throw new RuntimeException("YStruct not correct on swap !");
                    }
                    lastmove = cur;
                    contiguous.add(val);
                }
                else if (lastmove != null)
                {
                    swappt = true;
                }

                cur = store.succCell(cur);
            }

            // Segments crossing at point change sides there, so their order is reversed; an empty
            // run leaves the list unchanged.
            reverseRun(contiguous);
        }
    }

}
