/*
 * Rearranges a graph whose nodes already have positions. It cuts the graph along vertical lines
 * into channels, stacks the channels below one another, and reroutes every edge that crosses a cut
 * with orthogonal detours around the stacked channels. route sorts node and edge-point events by x
 * and merges x-overlapping nodes into blocks that no cut may split. It takes the cut width from
 * getMaximumWidth() or bisects on it until the stacked result comes closest to the target aspect
 * ratio. The later steps assign edge ends to channels, split segments that skip channels, rank
 * crossings, place channels, write new bends and move nodes, each reading state left by the one
 * before. With horizontalFirst, odd channels are reflected in both axes, so consecutive channels
 * connect on alternating sides.
 */
package layout.orthogonal2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import y.geom.Point;
import y.geom.RectangleUtils;
import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.ListCell;
import y.base.Node;
import y.base.PointList;
import y.layout.AbstractRouter;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.util.DoubleUtils;

/**
 * A sweep-line algorithm that distributes the nodes of a graph over channels to
 * reach a given aspect ratio or maximum width and routes the edges orthogonally
 * between the channels.
 */
public class OrthogonalEdgeRouter extends AbstractRouter {

    /**
     * Clearance between nodes and edge corridors and between stacked channels; computeSpacings and
     * addBendPoints add it at each channel boundary.
     */
    private double nodeGap = 10.0;
    /**
     * When true, odd channels are reflected in both axes and the corridors between channels
     * alternate between right and left; when false, every channel is only shifted and each
     * crossing wraps around to the left of the next channel.
     */
    private boolean horizontalFirst = true;
    private boolean useMaximumWidth;
    private double aspectRatio = 1.0;
    private double maximumWidth = 500;

    /**
     * Read only by route, which applies two GraphSnapshot transforms before routing, inverts the
     * aspect ratio and reverts the transforms in reverse order afterwards.
     */
    private boolean transposed;

    /**
     * Distance between neighbouring parallel corridors; a boundary crossed at r distinct heights
     * needs (r - 1) * edgeSpacing plus nodeGap of room.
     */
    double edgeSpacing = 5.0;

    /**
     * Returns the minimum spacing between parallel edges.
     *
     * @return the minimum spacing between parallel edges. The default value is 5.
     */
    public double getEdgeSpacing() {
        return edgeSpacing;
    }

    /**
     * Sets the minimum spacing between parallel edges.
     *
     * @param edgeSpacing the minimum spacing between parallel edges.
     */
    public void setEdgeSpacing(double edgeSpacing) {
        if (edgeSpacing < 0) {
            throw new IllegalArgumentException("Negative edge spacing: " + edgeSpacing);
        }
        this.edgeSpacing = edgeSpacing;
    }

    /**
     * Whether the graph is transformed before routing and restored afterwards.
     *
     * @return <code>true</code> when the graph will be transformed.
     */
    public boolean isTransposed() {
        return transposed;
    }

    /**
     * Whether the graph is transformed before routing and restored afterwards.
     * In that case the aspect ratio is inverted.
     *
     * @param transposed <code>true</code> to transform the graph.
     */
    public void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }


    /**
     * @return the space between nodes and channels.
     */
    public double getNodeGap() {
        return nodeGap;
    }

    /**
     * Sets the space between nodes and channels.
     *
     * @param nodeGap the space between nodes and channels.
     */
    public void setNodeGap(double nodeGap) {
        if (nodeGap < 0) {
            throw new IllegalArgumentException();
        }
        this.nodeGap = nodeGap;
    }

    /**
     * Whether the nodes of every odd channel are mirrored inside the channel.
     *
     * @return <code>true</code> if the odd channels will be mirrored.
     */
    public boolean isHorizontalFirst() {
        return horizontalFirst;
    }

    /**
     * Flag to determine whether the layout width will be restricted to the value
     * of getMaximumWidth().
     *
     * @return <code>true</code> if the layout width will be restricted to the value
     * of maximumWidth.
     */
    public boolean isUseMaximumWidth() {
        return useMaximumWidth;
    }

    /**
     * Flag to determine whether the layout width will be restricted to the value
     * of getMaximumWidth().
     * If <code>false</code>then the aspect ratio will be used to do this.
     *
     * @param newValue <code>true</code> if the layout width will be restricted to
     *                 the value of maximumWidth.
     */
    public void setUseMaximumWidth(boolean newValue) {
        this.useMaximumWidth = newValue;
    }

    /**
     * Returns the aspect ratio of the layout.
     *
     * @return the aspect ratio.
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the aspect ratio of the layout.
     *
     * @param ar the aspect ratio.
     */
    public void setAspectRatio(double ar) {
        // Zero is rejected as well, since route divides by this ratio when transposed.
        if (ar <= 0) {
            throw new IllegalArgumentException();
        }
        this.aspectRatio = ar;
    }

    /**
     * Returns the maximum width of the layout, used IF useMaximumWidth is
     * <code>true</code>.
     *
     * @return the maximum width of the layout.
     */
    public double getMaximumWidth() {
        return maximumWidth;
    }

    /**
     * Sets the maximum width of the layout, used IF useMaximumWidth is
     * <code>true</code>.
     *
     * @param maximumWidth the maximum width of the layout.
     */
    public void setMaximumWidth(double maximumWidth) {
        this.maximumWidth = maximumWidth;
    }
    /**
     * Whether the nodes of every odd channel are mirrored inside the channel.
     *
     * @param horizontalFirst <code>true</code> if the odd channels will be
     *                        mirrored.
     */
    public void setHorizontalFirst(boolean horizontalFirst) {
        this.horizontalFirst = horizontalFirst;
    }

    public boolean canRoute(LayoutGraph graph) {
        // Without a delegate every graph is accepted.
        return getCanRouteDelegate() == null || getCanRouteDelegate().canRoute(graph);
    }

    public void route(LayoutGraph graph) {
        // Let the delegate route first
        if (getCanRouteDelegate() != null) {
            // The delegate runs before anything else, so every later step reads node positions and
            // bends as the delegate left them.
            getCanRouteDelegate().route(graph);
        }

        // An empty graph is left as the delegate routed it.
        if (graph == null || graph.nodeCount() <= 0) {
            return;
        }

        double ar = aspectRatio;

        GraphSnapshot before = null;
        GraphSnapshot after = null;
        // The snapshots are applied in this order and reverted in the opposite order at the end,
        // so the graph returns to its own frame after routing.
        if (transposed) {
            before = new GraphSnapshot((byte) 2);
            after = new GraphSnapshot((byte) 1);

            before.apply(graph);
            after.apply(graph);

            ar = 1.0 / aspectRatio;
        }

        Rectangle bounds = graph.getBoundingBox();
        // Width over height of the current drawing; a 400 by 200 box gives 2.0.
        double graphAspectRatio = (double) bounds.width / bounds.height;
        EventComparator comparator = new EventComparator();

        // The graph is only reworked when a width limit is set or when it is wider than the target
        // ratio; otherwise it keeps the delegate's routing.
        if (useMaximumWidth || ar < graphAspectRatio) {
            // One event array per edge, filled by collectSegmentEvents only when the graph splits
            // into more than one block.
            EdgeEvent[][] segmentEvents = new EdgeEvent[graph.edgeCount()][];
            PointList events = createEvents(graph, segmentEvents);
            // Ties at equal x put begin events before end events, so nodes that only touch fall
            // into one block.
            events.sort(comparator);
            List rows = new ArrayList();
            int column = 0;
            double minX = ((NodeEvent) events.first()).x;
            BlockEvent columnEvent = null;
            // Counts the open node intervals; a block starts when the count leaves zero and ends
            // when it returns to zero. Example: nodes spanning 0 to 10, 5 to 20 and 30 to 40 give
            // the blocks 0 to 20 and 30 to 40.
            for (ListCell cell = events.firstCell(); cell != null; ) {
                // The cast holds because the loop steps past every inserted BlockEvent.
                NodeEvent ne = (NodeEvent) cell.getValue();
                if (ne.begin) {
                    if (column == 0) {
                        columnEvent = new BlockEvent(ne.x, true);
                        // The begin block stays in front of the nodes at the same x under the
                        // comparator, so when createChannels reaches it, maxExtent jumps to the
                        // block's end and no cut can fall inside the block.
                        events.insertBefore(columnEvent, cell);
                        minX = ne.x;
                    }

                    column++;
                } else if (--column == 0) {
                    columnEvent.extent = ne.x;
                    columnEvent = null;
                    // The cell is moved onto the inserted end block so that cell.next() skips it;
                    // visiting it would fail the NodeEvent cast.
                    cell = events.insertAfter(new BlockEvent(ne.x, false), cell);
                    // Only the number of rows is read later.
                    rows.add(new double[] {minX, ne.x});
                }

                cell = cell.next();
            }

            // With a single block there is no gap between nodes to cut at, so the layout is
            // skipped and the graph keeps its routing.
            if (rows.size() > 1) {
                // Edge events are added only now, and the list is sorted again so the channel
                // sweep sees nodes, blocks and edge points in x order.
                collectSegmentEvents(graph, segmentEvents, events);
                events.sort(comparator);
                // Indexed by node index; the channel sweep records the channel of each node here.
                Channel[] channels = new Channel[graph.getNodeArraySize()];
                Channel[] rowChannels;

                if (useMaximumWidth) {
                    rowChannels = createChannels(events, segmentEvents, channels, maximumWidth);
                } else {
                    rowChannels = layoutChannels(events, segmentEvents, channels, ar);
                }

                // These steps must run in this order: splitChannelCrossings needs the edge-end
                // channels set here, linkSegments expects the neighbouring channels it leaves,
                // computeSpacings uses the ranks and enlarged bounds from sortAndIndexSegments,
                // and offsetNodes comes last because buildEdgePaths still reads the ports at the
                // old node positions.
                assignChannels(graph, channels, segmentEvents);
                splitChannelCrossings(graph, segmentEvents, rowChannels);
                linkSegments(graph, segmentEvents);
                sortAndIndexSegments(rowChannels);

                // Besides setting the channel offsets, this returns the number of distinct
                // crossing heights per channel, which buildEdgePaths uses as corridor counts.
                int[] channelIndices = computeSpacings(rowChannels);

                buildEdgePaths(graph, segmentEvents, rowChannels, channelIndices);
                offsetNodes(rowChannels, graph);

                PostProcessor postProcessor = new PostProcessor();
                postProcessor.route(graph);
            }
        }

        // Reverting after before undoes the two transforms in reverse order.
        if (transposed) {
            after.revert(graph);
            before.revert(graph);
        }
    }

    /**
     * Searches for the channel width whose stacked result has the aspect ratio closest to the
     * target, measured by the relative deviation abs(ratio / target - 1). It tries both extremes
     * first and returns one of them when the target lies outside their range, then bisects on the
     * width, treating a wider channel as giving a wider, flatter stack. Each createChannels call
     * overwrites the channel fields of the shared events and the node-to-channel array, so the
     * final call with the chosen width is what later steps see.
     */
    private Channel[] layoutChannels(PointList events, EdgeEvent[][] straightSegmentEvents, Channel[] channels, double aspectRatio) {
        // createChannels never makes a channel narrower than 100, so this try gives the narrowest
        // channels and the tallest stack.
        double minWidth = 50.0;
        Channel[] minChannels = createChannels(events, straightSegmentEvents, channels, minWidth);
        Rectangle2D.Double bounds = channelBounds(minChannels);
        double minAspectRatio = bounds.width / bounds.height;
        if (aspectRatio < minAspectRatio) {
            return minChannels;
        }

        // Exceeds the span of all events by 1000, which leaves room for the corridor space that
        // createChannels subtracts from the width.
        double maxWidth = ((Event) events.lastCell().getValue()).x - ((Event) events.firstCell().getValue()).x + 1000.0;
        Channel[] maxChannels = createChannels(events, straightSegmentEvents, channels, maxWidth);
        bounds = channelBounds(maxChannels);
        double maxAspectRatio = bounds.width / bounds.height;

        if (aspectRatio > maxAspectRatio) {
            return maxChannels;
        }

        double bestWidth = maxWidth;
        double bestAr = maxAspectRatio;

        // Example with target 1.0: extremes of 0.8 and 1.3 deviate by 0.2 and 0.3, so the narrow
        // width starts as the best one.
        if (Math.abs(minAspectRatio / aspectRatio - 1.0) < Math.abs(bestAr / aspectRatio - 1.0)) {
            bestWidth = minWidth;
            bestAr = minAspectRatio;
        }

        // At most 20 halvings; the loop also stops once the width interval is under 10.
        for (int i = 0; i < 20; i++) {
            double midWidth = 0.5 * maxWidth + 0.5 * minWidth;
            Channel[] midChannels = createChannels(events, straightSegmentEvents, channels, midWidth);
            bounds = channelBounds(midChannels);
            double midAspectRatio = bounds.width / bounds.height;

            if (Math.abs(midAspectRatio / aspectRatio - 1.0) < Math.abs(bestAr / aspectRatio - 1.0)) {
                bestAr = midAspectRatio;
                bestWidth = midWidth;
            }

            // If the channel width is too large, then it will grow wide. Decrease
            // it.
            if (midAspectRatio > aspectRatio) {
                maxAspectRatio = midAspectRatio;

                maxWidth = midWidth;
            }
            // If the channel width is too small, then it will grow tall, so
            // increase it.
            else {
                minAspectRatio = midAspectRatio;
                minWidth = midWidth;
            }

            if (maxWidth - minWidth < 10.0) {
                break;
            }
        }

        // Recompute the channels with the best width.
        return createChannels(events, straightSegmentEvents, channels, bestWidth);
    }

    /**
     * Measures the whole stacked layout for the given channels: computeSpacings places them, each
     * channel's bounds are shifted by its offsets and widened by the corridor space beside it, and
     * the union is returned. A corridor for r ranks takes edgeSpacing * r + nodeGap. With
     * horizontalFirst it lies left of odd channels and right of even ones; otherwise a channel is
     * widened right for its own crossings and, for its predecessor's crossings, left when even and
     * right when odd.
     */
    private Rectangle2D.Double channelBounds(Channel[] channels) {
        int[] spacings = computeSpacings(channels);
        // Starts with a negative size, the same empty marker that Channel.bounds uses.
        Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, -1, -1);

        for (int i = 0; i < channels.length; i++) {
            Channel channel = channels[i];
            // Cloned so that shifting and widening leave the channel's own bounds unchanged.
            Rectangle2D.Double channelBounds = (Rectangle2D.Double) channel.bounds.clone();
            channelBounds.x += channel.offsetX;
            channelBounds.y += channel.offsetY;

            int spacing = spacings[i];

            if (spacing > 0) {
                if (horizontalFirst) {
                    if ((i & 1) == 1) {
                        channelBounds.x -= edgeSpacing * spacing + nodeGap;
                        channelBounds.width += edgeSpacing * spacing + nodeGap;
                    } else {
                        channelBounds.width += edgeSpacing * spacing + nodeGap;
                    }
                } else {
                    channelBounds.width += edgeSpacing * spacing + nodeGap;
                }
            }

            if (i > 0 && !horizontalFirst) {
                int preSpacing = spacings[i - 1];

                if (preSpacing > 0) {
                    if ((i & 1) == 0) {
                        channelBounds.x -= edgeSpacing * preSpacing + nodeGap;
                        channelBounds.width += edgeSpacing * preSpacing + nodeGap;
                    } else {
                        channelBounds.width += edgeSpacing * preSpacing + nodeGap;
                    }
                }
            }

            RectangleUtils.union(bounds, channelBounds, bounds);
        }

        // Reset the offsets
        for (int i = 0; i < channels.length; i++) {
            Channel channel = channels[i];
            channel.offsetY = 0;
            channel.offsetX = 0;
        }

        return bounds;
    }

    /**
     * Creates a begin event at each node's left x and an end event at its right x.
     */
    private PointList createEvents(LayoutGraph graph, EdgeEvent[][] straightSegmentEvents) {
        PointList events = new PointList();

        for (Cursor nc = graph.nodes(); nc.ok();) {
            Node node = nc.node();
            NodeLayout layout = graph.getNodeLayout(node);

            events.add(new NodeEvent(node, layout.getX(), true));
            events.add(new NodeEvent(node, layout.getX() + layout.getWidth(), false));
            nc.next();
        }

        return events;
    }

    /**
     * Builds, for each edge, an array of the source event, one SEGMENT event per bend and the
     * target event, and adds them all to the sweep list. The index field keys each straight piece:
     * the source carries 0, the bend at list position k carries k and the target carries the bend
     * count. The two ends of the piece from point k to point k + 1 thus meet under key k during
     * the sweep. Example: two bends give the indices 0, 0, 1, 2 in an array of four.
     */
    private void collectSegmentEvents(LayoutGraph graph, EdgeEvent[][] straightSegmentEvents, PointList events) {
        for (EdgeCursor ec = graph.edges(); ec.ok();) {
            Edge e = ec.edge();
            straightSegmentEvents[e.index()] = new EdgeEvent[graph.getEdgeLayout(e).pointCount() + 2];
            straightSegmentEvents[e.index()][0] = new EdgeEvent(e, graph.getSourcePointAbs(e), 0, EdgeEvent.SOURCE);
            events.add(straightSegmentEvents[e.index()][0]);

            int idx = 0;

            for (ListCell bp = graph.getPoints(e).firstCell(); bp != null; bp = bp.next(), idx++) {
                Point p = (Point) bp.getValue();
                straightSegmentEvents[e.index()][idx + 1] = new EdgeEvent(e, p, idx, EdgeEvent.SEGMENT);
                events.add(straightSegmentEvents[e.index()][idx + 1]);
            }

            straightSegmentEvents[e.index()][idx + 1] = new EdgeEvent(e, graph.getTargetPointAbs(e), idx, EdgeEvent.TARGET);
            events.add(straightSegmentEvents[e.index()][idx + 1]);
            ec.next();
        }
    }

    /**
     * Moves each node by the offsets of its channel. For odd channels with horizontalFirst it
     * instead reflects the node in both axes within the channel's bounds and negates the relative
     * source and target points of its edges, so the ports follow the reflection. Channel 0 is
     * skipped; computeSpacings never gives it an offset.
     */
    private void offsetNodes(Channel[] rowChannels, LayoutGraph graph) {
        for (int i = 1; i < rowChannels.length; i++) {
            Channel rowChannel = rowChannels[i];

            // Shift the nodes of even-numbered channels, or of all channels without mirroring.
            if ((i & 0x1) == 0 || !horizontalFirst) {
                double dx = rowChannel.offsetX;
                double dy = rowChannel.offsetY;

                for (ListCell cell = rowChannel.nodes.firstCell(); cell != null; cell = cell.next()) {
                    Node node = (Node) cell.getValue();
                    NodeLayout nl = graph.getNodeLayout(node);
                    nl.setLocation(nl.getX() + dx, nl.getY() + dy);
                }
            }
            // Mirror the nodes of odd-numbered channels.
            else {
                for (ListCell cell = rowChannel.nodes.firstCell(); cell != null; cell = cell.next()) {
                    Node node = (Node) cell.getValue();
                    NodeLayout nl = graph.getNodeLayout(node);

                    // Example of the reflection: with bounds from x 100 to 300, offsetX 0 and a
                    // node at x 120 of width 40, the new x is 100 + (300 - 160) = 240.
                    nl.setLocation(rowChannel.bounds.x + rowChannel.offsetX + (rowChannel.bounds.getMaxX() - (nl.getX() + nl.getWidth())),
                            rowChannel.offsetY + (rowChannel.bounds.y) + ((rowChannel.bounds.y + rowChannel.bounds.height) - (nl.getY() + nl.getHeight())));

                    // A self-loop has its target point and its source point each negated once.
                    for (Edge e = node.firstInEdge(); e != null; e = e.nextInEdge()) {
                        Point p = graph.getTargetPoint(e);
                        graph.setTargetPoint(e, new Point(-p.x, -p.y));
                    }

                    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                        Point p = graph.getSourcePoint(e);
                        graph.setSourcePoint(e, new Point(-p.x, -p.y));
                    }
                }
            }
        }
    }

    /**
     * Replaces each edge's bends with a new list. For every original bend it adds the connector
     * from addBendPoints between the previous point's channel and the bend's channel, then the
     * bend moved into its channel's place; a last connector leads into the target's channel. Event
     * position idx holds the event of bend idx - 1, because position 0 is the source, and
     * splitChannelCrossings inserted into both lists at matching positions.
     */
    private void buildEdgePaths(LayoutGraph graph, EdgeEvent[][] straightSegmentEvents, Channel[] rowChannels, int[] channelIndices) {
        for (EdgeCursor ec = graph.edges(); ec.ok();) {
            Edge e = ec.edge();

            int idx = 1;
            PointList points = graph.getPoints(e);
            PointList resultPoints = new PointList();

            EdgeEvent[] events = straightSegmentEvents[e.index()];
            Channel prevChannel = events[0].channel;
            // The previous point and channel stay in the unshifted frame; addBendPoints applies
            // the offsets itself.
            Point prevPoint = graph.getSourcePointAbs(e);

            for (ListCell bpc = points.firstCell(); bpc != null; bpc = bpc.next(), idx++) {
                Point bp = (Point) bpc.getValue();
                Channel currentChannel = events[idx].channel;

                // The rank of the bend's event selects its parallel corridor.
                addBendPoints(currentChannel, prevChannel, rowChannels, prevPoint, bp, resultPoints, events[idx].rank, channelIndices);
                prevPoint = bp;
                prevChannel = currentChannel;

                // Add the bend point, moved (and mirrored) with its channel.
                if (horizontalFirst) {
                    if ((currentChannel.index & 1) == 0) {
                        resultPoints.add(new Point(bp.x + currentChannel.offsetX, bp.y + currentChannel.offsetY));
                    } else {
                        // Reflected in both axes within the channel bounds, the same mapping
                        // offsetNodes applies to nodes, so bends keep their place relative to the
                        // mirrored nodes.
                        double y = currentChannel.offsetY + (currentChannel.bounds.y) + ((currentChannel.bounds.y + currentChannel.bounds.height) - (bp.y));
                        double x = currentChannel.bounds.x + currentChannel.offsetX + (currentChannel.bounds.getMaxX() - (bp.x));
                        resultPoints.add(new Point(x, y));
                    }
                } else {
                    resultPoints.add(new Point(bp.x + currentChannel.offsetX, bp.y + currentChannel.offsetY));
                }
            }

            Point tp = graph.getTargetPointAbs(e);
            EdgeEvent cie = events[events.length - 1];
            Channel nextChannel = cie.channel;

            // The target point itself is not added to the bends; it stays attached to the target
            // node.
            if (!(events[events.length - 1].channel == prevChannel)) {
                addBendPoints(nextChannel, prevChannel, rowChannels, prevPoint, tp, resultPoints, cie.rank, channelIndices);
            }

            graph.setPoints(e, resultPoints);
            ec.next();
        }
    }

    /**
     * Places channel i directly below channel i - 1, its left edge aligned with the predecessor's
     * shifted left edge and its top nodeGap below the predecessor's shifted bottom. Without
     * horizontalFirst it also leaves room below for a horizontal corridor band. A second pass
     * pushes channels right by the corridor width of the crossings they border. Offsets build on
     * the predecessor's, so both loops must run in increasing order; channel 0 is never moved.
     */
    private int[] computeSpacings(Channel[] channels) {
        int[] ranks = new int[channels.length];
        for (int i = 0; i < channels.length; i++) {
            ranks[i] = countRanks(channels[i].segments);
        }

        for (int i = 1; i < channels.length; i++) {
            Channel previous = channels[i - 1];
            Channel channel = channels[i];
            // From here on the stored index equals the array position, as addBendPoints and the
            // odd/even tests expect.
            channel.index = i;

            // A channel that received no node, edge point or crossing still has its negative width
            // and is left where it is.
            if (channel.bounds.width < 0.0) {
                continue;
            }

            double dx = previous.bounds.x + previous.offsetX - channel.bounds.x;
            double dy;
            if (horizontalFirst) {
                dy = previous.bounds.getMaxY() + previous.offsetY - channel.bounds.y + nodeGap;
            } else if (ranks[i - 1] > 0) {
                // Example: predecessor bottom 200, offsetY 0, channel top 0, three ranks,
                // edgeSpacing 5, nodeGap 10: dy = 200 + 15 - 5 + 20 = 230, leaving nodeGap, the
                // corridor band and another nodeGap below the predecessor.
                dy = previous.offsetY + previous.bounds.getMaxY() - channel.bounds.y + ranks[i - 1] * edgeSpacing - edgeSpacing + nodeGap * 2.0;
            } else {
                dy = previous.offsetY + previous.bounds.getMaxY() - channel.bounds.y + nodeGap;
            }
            channel.offsetX = dx;
            channel.offsetY = dy;
        }

        if (!horizontalFirst) {
            for (int i = 1; i < channels.length; i++) {
                int previous = i - 1;
                if (ranks[previous] > 0) {
                    channels[i].offsetX += ranks[previous] * edgeSpacing - edgeSpacing + nodeGap;
                }
            }
            return ranks;
        }

        // Odd channels make room for their own segments, even channels for those of the channel before.
        for (int i = 1; i < channels.length; i++) {
            // Channel 1 moves right for its own crossings, channel 2 for those of channel 1,
            // channel 3 for its own, and so on.
            int source = (i & 1) == 1 ? i : i - 1;
            if (ranks[source] > 0) {
                channels[i].offsetX += ranks[source] * edgeSpacing - edgeSpacing + nodeGap;
            }
        }
        return ranks;
    }

    /**
     * Sorts each channel's crossing segments by height and gives equal heights one shared rank,
     * counting densely from 0; heights 4, 4 and 9 get ranks 0, 0 and 1. The height range of the
     * crossings is then added as zero-width strips to this channel, at its own and its
     * predecessor's boundary, and to the next channel at this channel's boundary, so the bounds
     * cover every corridor end.
     */
    private void sortAndIndexSegments(Channel[] channels) {
        for (int i = 0; i < channels.length; i++) {
            Channel channel = channels[i];
            channel.segments.sort(new Comparator() {
                public int compare(Object o, Object o1) {
                    EdgeEvent first = (EdgeEvent) o;
                    EdgeEvent second = (EdgeEvent) o1;
                    return DoubleUtils.compare(first.coordinate, second.coordinate);
                }
            });

            int rank = -1;
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            // Starting at Double.MAX_VALUE makes the first segment open rank 0.
            double last = Double.MAX_VALUE;
            for (ListCell cell = channel.segments.firstCell(); cell != null; cell = cell.next()) {
                EdgeEvent segment = (EdgeEvent) cell.getValue();
                // Segments with equal coordinates share a rank.
                if (last != segment.coordinate) {
                    rank++;
                    last = segment.coordinate;
                }
                segment.rank = rank;
                max = Math.max(max, segment.coordinate);
                min = Math.min(min, segment.coordinate);
            }

            if (channel.segments.size() > 0) {
                if (i > 0) {
                    RectangleUtils.union(channel.bounds, new Rectangle2D.Double(channels[i - 1].sweepX, min, 0.0, max - min), channel.bounds);
                    RectangleUtils.union(channel.bounds, new Rectangle2D.Double(channel.sweepX, min, 0.0, max - min), channel.bounds);
                } else {
                    RectangleUtils.union(channel.bounds, new Rectangle2D.Double(channel.sweepX, min, 0.0, max - min), channel.bounds);
                }

                if (i < channels.length - 1) {
                    RectangleUtils.union(channels[i + 1].bounds, new Rectangle2D.Double(channel.sweepX, min, 0.0, max - min), channels[i + 1].bounds);
                }
            }
        }
    }

    /**
     * For consecutive events of an edge that lie in different channels, stores the height where
     * the piece meets the shared boundary on the later event. That boundary is the sweepX of the
     * lower-indexed channel, and the event is filed under that channel's segments. After
     * splitChannelCrossings the two channels are neighbours.
     */
    private void linkSegments(LayoutGraph graph, EdgeEvent[][] segmentEvents) {
        for (EdgeCursor ec = graph.edges(); ec.ok();) {
            EdgeEvent[] events = segmentEvents[ec.edge().index()];
            EdgeEvent previous = events[0];

            for (int i = 1; i < events.length; i++) {
                EdgeEvent current = events[i];
                int delta = current.channel.index - previous.channel.index;

                if (delta != 0) {
                    Point p1 = previous.point;
                    Point p2 = current.point;
                    Channel channel;
                    if (delta > 0) {
                        channel = previous.channel;
                    } else {
                        channel = current.channel;
                    }
                    current.coordinate = interpolateY(p2, p1, channel);
                    channel.segments.add(current);
                }

                previous = current;
            }
            ec.next();
        }
    }

    // Inserts bends so that consecutive events of an edge lie in the same or in neighbouring channels.
    private void splitChannelCrossings(LayoutGraph graph, EdgeEvent[][] segmentEvents, Channel[] channels) {
        for (EdgeCursor ec = graph.edges(); ec.ok();) {
            Edge e = ec.edge();
            EdgeEvent[] events = segmentEvents[e.index()];
            EdgeEvent previous = events[0];
            int i = 1;

            while (i < events.length) {
                EdgeEvent current = events[i];
                int delta = current.channel.index - previous.channel.index;

                // Each pass inserts one bend on the next boundary toward the current event and
                // makes it the new previous event, so the gap shrinks by one. Example: a piece
                // from channel 0 to channel 3 gets bends at the sweepX of channels 0 and 1,
                // assigned to channels 1 and 2.
                while (delta > 1 || delta < -1) {
                    if (delta > 0) {
                        List list = new ArrayList(Arrays.asList(events));
                        Channel next = channels[previous.channel.index + 1];
                        Point start = previous.point;
                        Channel channel = previous.channel;
                        // Height of the original piece at the boundary, so the new bend lies on
                        // the straight line.
                        double y = interpolateY(current.point, start, channel);
                        Point bend = new Point(channel.sweepX, y);
                        EdgeEvent inserted = previous = new EdgeEvent(e, bend, i, EdgeEvent.SEGMENT);
                        inserted.channel = next;
                        list.add(i, inserted);
                        PointList points = graph.getPoints(e);
                        // The bend list position is one less than the event position, since the
                        // events start with the source; later events are then renumbered to their
                        // new array positions.
                        points.add(i - 1, bend);
                        graph.setPoints(e, points);
                        for (int k = i + 1; k < list.size(); k++) {
                            ((EdgeEvent) list.get(k)).index = k;
                        }
                        events = (EdgeEvent[]) list.toArray(new EdgeEvent[list.size()]);
                        // Stored back so the following steps see the extended array.
                        segmentEvents[e.index()] = events;
                        i++;
                        delta--;
                    } else {
                        List list = new ArrayList(Arrays.asList(events));
                        // Going backwards, the boundary toward the earlier channel is that
                        // channel's sweepX, so the bend is placed there and assigned to it.
                        Channel next = channels[previous.channel.index - 1];
                        Point start = previous.point;
                        double y = interpolateY(current.point, start, next);
                        Point bend = new Point(next.sweepX, y);
                        EdgeEvent inserted = previous = new EdgeEvent(e, bend, i, EdgeEvent.SEGMENT);
                        inserted.channel = next;
                        list.add(i, inserted);
                        PointList points = graph.getPoints(e);
                        points.add(i - 1, bend);
                        graph.setPoints(e, points);
                        for (int k = i + 1; k < list.size(); k++) {
                            ((EdgeEvent) list.get(k)).index = k;
                        }
                        events = (EdgeEvent[]) list.toArray(new EdgeEvent[list.size()]);
                        segmentEvents[e.index()] = events;
                        i++;
                        delta++;
                    }
                }

                // After the insertions, position i holds the original current event again.
                previous = events[i];
                i++;
            }
            ec.next();
        }
    }

    /**
     * Overrides the channel of each edge's first and last event with the channel the sweep
     * recorded for its source or target node, so edge ends belong to their node's channel.
     */
    private void assignChannels(LayoutGraph graph, Channel[] channels, EdgeEvent[][] segmentEvents) {
        for (Cursor nc = graph.nodes(); nc.ok();) {
            Node node = nc.node();
            Channel channel = channels[node.index()];

            for (Edge e = node.firstInEdge(); e != null; e = e.nextInEdge()) {
                EdgeEvent[] events = segmentEvents[e.index()];
                events[events.length - 1].channel = channel;
            }

            for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                segmentEvents[e.index()][0].channel = channel;
            }
            nc.next();
        }
    }

    /**
     * Sweeps the sorted events once and cuts the x axis into channels of about the given width,
     * returning them in order. A cut is only made in a gap, where the event lies past lastX and
     * past maxExtent, the furthest right end seen so far. The width a channel gets is reduced by
     * the corridor space of the segments crossing its left and right boundaries, but never below
     * 100. Each event's sweep records nodes, edge points and crossing segments into the current
     * channel.
     */
    private Channel[] createChannels(PointList events, EdgeEvent[][] segmentEvents, Channel[] channels, double width) {
        ArrayList list = new ArrayList();
        PointList activeNodes = new PointList();
        PointList pendingSegments = new PointList();
        double lastX = -Double.MAX_VALUE;
        double channelStart = ((Event) events.first()).x;
        double previousSpacing = 0.0;
        // An open channel has sweepX Double.MAX_VALUE until it is cut off.
        Channel channel = new Channel(Double.MAX_VALUE);
        list.add(channel);
        double maxExtent = channelStart;

        for (ListCell cell = events.firstCell(); cell != null; cell = cell.next()) {
            Event event = (Event) cell.getValue();

            // A channel may only end in a gap between the events.
            if (lastX < event.x && event.x > maxExtent) {
                int ranks = countRanks(pendingSegments);
                // Example: width 500, edgeSpacing 5, nodeGap 10, three distinct crossing heights
                // and no earlier spacing give a spacing of 20 and a channel width of 480.
                double spacing = ranks > 0 ? ranks * edgeSpacing - edgeSpacing + nodeGap : 0.0;
                double channelWidth = Math.max(width - previousSpacing - spacing, 100.0);

                // Several cuts can happen before one far event; each step advances channelStart by
                // at least 100, so the loop ends.
                while (event.x >= channelStart + channelWidth) {
                    PointList closedSegments = pendingSegments;
                    // The pending list is copied: the closed channel keeps the crossings as
                    // openSegments while the sweep goes on with the same segments.
                    pendingSegments = new PointList(pendingSegments);
                    lastX = Math.max(lastX, channelStart + channelWidth);
                    previousSpacing = spacing;
                    channelStart = lastX;
                    channelWidth = Math.max(Math.max(width - previousSpacing - spacing, 100.0), channelStart - event.getPosition() + 1.0);
                    channel.openSegments = closedSegments;
                    channel.sweepX = lastX;
                    // nextChannel computes the crossing heights at the closed channel's sweepX,
                    // which is why sweepX is set just before.
                    channel = nextChannel(channel, list, pendingSegments, lastX);
                }

                // An event that starts inside the channel but reaches past its end opens a new
                // channel at its own x, unless the current channel is still empty.
                if (event.x > channelStart && event.getPosition() > channelStart + channelWidth) {
                    PointList closedSegments = pendingSegments;
                    pendingSegments = new PointList(pendingSegments);
                    double start = event.x;
                    previousSpacing = spacing;
                    channelStart = start;
                    if (channel.bounds.height >= 0.0) {
                        Math.max(Math.max(width - previousSpacing - spacing, 100.0), channelStart - event.getPosition() + 1.0);
                        channel.openSegments = closedSegments;
                        channel.sweepX = start;
                        channel = nextChannel(channel, list, pendingSegments, start);
                    }
                }
            }

            maxExtent = Math.max(maxExtent, event.getPosition());
            lastX = event.x;
            // The node-to-channel array and the events' channel fields are overwritten on every
            // call.
            event.sweep(activeNodes, pendingSegments, channel, segmentEvents, channels);
        }
        // The last channel ends at the last event.
        channel.sweepX = lastX;

        return (Channel[]) list.toArray(new Channel[list.size()]);
    }

    // Counts the distinct coordinates of the given segments; segments without a coordinate count once each.
    private static int countRanks(PointList segments) {
        if (segments == null) {
            return 0;
        }

        // Sorted on a copy so the caller's list keeps its order.
        PointList sorted = new PointList(segments);
        sorted.sort(new Comparator() {
            public int compare(Object o, Object o1) {
                EdgeEvent first = (EdgeEvent) o;
                EdgeEvent second = (EdgeEvent) o1;
                return DoubleUtils.compare(first.coordinate, second.coordinate);
            }
        });

        double last = -Double.MAX_VALUE;
        int count = 0;
        // Example: heights unset, 3, 3 and 7 count 1 + 1 + 1 = 3.
        for (ListCell cell = sorted.firstCell(); cell != null; cell = cell.next()) {
            EdgeEvent segment = (EdgeEvent) cell.getValue();
            if (segment.coordinate == -Double.MAX_VALUE) {
                count++;
            } else if (segment.coordinate > last) {
                last = segment.coordinate;
                count++;
            }
        }
        return count;
    }

    /**
     * Appends a new channel after the closed one. When segments cross the cut, it computes each
     * segment's height at the closed channel's sweepX and widens both channels to cover that
     * range: the closed one with a strip at its boundary, the new one with a frame starting at
     * start.
     */
    private Channel nextChannel(Channel channel, ArrayList list, PointList segments, double start) {
        Channel previous = channel;
        Channel next = new Channel(Double.MAX_VALUE);
        next.index = list.size();
        list.add(next);

        if (segments.size() > 0) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;

            for (ListCell cell = segments.firstCell(); cell != null; cell = cell.next()) {
                EdgeEvent segment = (EdgeEvent) cell.getValue();
                Edge edge = segment.edge;
                PointList path = ((LayoutGraph) edge.getGraph()).getPath(edge);
                Point point = segment.point;
                Object other;
                // The other end of the piece comes from the edge path, where position 0 is the
                // source and the bend with index k sits at position k + 1; a source pairs with
                // position 1.
                if (segment.type == EdgeEvent.SOURCE) {
                    other = path.get(1);
                } else {
                    // For a bend's own pending event, position index + 1 is the bend itself, so
                    // its predecessor is used; the copy keyed index + 1 pairs with the following
                    // point.
                    other = path.get(segment.index + 1);
                    Point candidate = (Point) other;
                    // A target, or a bend waiting for its predecessor, pairs with the point before it.
                    if (segment.type == EdgeEvent.TARGET || (candidate.x == point.x && candidate.y == point.y)) {
                        other = path.get(segment.index);
                    }
                }
                double y = interpolateY(point, (Point) other, previous);
                segment.coordinate = y;
                min = Math.min(min, y);
                max = Math.max(max, y);
            }

            Rectangle2D.Double bounds = previous.bounds;
            RectangleUtils.union(bounds, new Rectangle2D.Double(previous.sweepX, min, 1.0, max - min), bounds);
            next.bounds.setFrame(start, min, 1.0, max - min);
            return next;
        }
        return next;
    }

    // The y-coordinate of the line through both points at the channel's sweep position.
    private double interpolateY(Point p1, Point p2, Channel channel) {
        if (p1.x == p2.x) {
            // A vertical piece has no single crossing height, so its midpoint is used.
            return (p2.y + p1.y) * 0.5;
        }
        // Example: p2 at (0, 0), p1 at (10, 20) and sweepX 5 give 0 + 20 * 5 / 10 = 10.
        return p2.y + (p1.y - p2.y) * (channel.sweepX - p2.x) / (p1.x - p2.x);
    }

    /**
     * Appends the detour for a piece from sp in channel end to ep in channel start, one boundary
     * at a time. For each boundary it takes the crossing height at the lower channel's sweepX and
     * leaves that channel there. It then runs through a corridor beside or below the channel and
     * re-enters the next channel at the same boundary position, in that channel's shifted or
     * mirrored frame. Corridors shift by index * edgeSpacing; with three ranks and edgeSpacing 5,
     * a right-side corridor is at x + 10 for rank 0 and at x for rank 2.
     */
    private void addBendPoints(Channel start, Channel end, Channel[] channels, Point sp,
                               Point ep, PointList points, int index, int[] channelIndices) {
        int n = start.index - end.index;

        // Adjacent segments inside the same channel.
        if (n == 0) {
            return;
        }

        double offset = index * edgeSpacing;

        // Route across the channels with a higher index.
        if (n > 0) {
            // The bend lies in a later channel than the previous point.
            for (int i = end.index; i < start.index; i++) {
                Channel channelA = channels[i];
                // Corridor span of (r - 1) * edgeSpacing for the r ranks at this boundary.
                double spacing = channelIndices[i] * edgeSpacing - edgeSpacing;

                double y = interpolateY(sp, ep, channelA);
                Channel channelB = channels[i + 1];

                Rectangle2D.Double bounds = channelA.bounds;

                if (horizontalFirst) {
                    // Entering an odd, mirrored channel: the corridor runs right of both channels
                    // and the re-entry height is reflected within channelB.
                    if ((start.index & 1) == 1) {
                        points.add(new Point(channelA.sweepX + channelA.offsetX, y + channelA.offsetY));

                        double x = Math.max(channelA.bounds.getMaxX() + channelA.offsetX + nodeGap, channelB.bounds.getMaxX() + channelB.offsetX + nodeGap);
                        points.add(new Point(x + spacing - offset, y + channelA.offsetY));

                        y = channelB.offsetY + (channelB.bounds.y) + ((channelB.bounds.y + channelB.bounds.height) - (y));
                        points.add(new Point(x + spacing - offset, y));
                        points.add(new Point(channelB.offsetX + channelB.bounds.x + (channelB.bounds.getMaxX() - (channelA.sweepX)), y));
                    } else {
                        // Leaving an odd channel: the exit point is reflected within channelA and
                        // the corridor runs left of both channels.
                        double mirroredY = (bounds.y) + (channelA.offsetY) + ((bounds.y + bounds.height) - (y));
                        points.add(new Point(channelA.bounds.x + channelA.offsetX + (bounds.getMaxX() - (channelA.sweepX)), mirroredY));

                        double x = Math.min(channelA.bounds.x + channelA.offsetX - nodeGap, channelB.bounds.x + channelB.offsetX - nodeGap);
                        points.add(new Point(x - offset, mirroredY));

                        double nextY = y + channelB.offsetY;
                        points.add(new Point(x - offset, nextY));
                        points.add(new Point(channelA.sweepX + channelB.offsetX, nextY));
                    }
                } else {
                    // Without mirroring the detour wraps like a line of text: right out of
                    // channelA, down below it, left past channelB's left edge, and back right into
                    // channelB.
                    points.add(new Point(channelA.sweepX + channelA.offsetX, y + channelA.offsetY));

                    double x = bounds.getMaxX() + channelA.offsetX + nodeGap;
                    points.add(new Point(x + spacing - offset, y + channelA.offsetY));

                    double lowerY = channelA.offsetY + bounds.getMaxY() + nodeGap + spacing - offset;
                    points.add(new Point(x + spacing - offset, lowerY));
                    points.add(new Point(channelB.bounds.x + channelB.offsetX - nodeGap - offset, lowerY));
                    points.add(new Point(channelB.bounds.x + channelB.offsetX - nodeGap - offset, y + channelB.offsetY));
                    points.add(new Point(channelA.sweepX + channelB.offsetX, y + channelB.offsetY));
                }
            }
        }
        // Route across the channels with a lower index.
        else {
            // The bend lies in an earlier channel; the same corridors are traced in reverse, from
            // channelB back to channelA.
            for (int i = end.index; i > start.index; i--) {
                Channel channelA = channels[i - 1];
                Channel channelB = channels[i];

                double spacing = channelIndices[i - 1] * edgeSpacing - edgeSpacing;
                double y = interpolateY(ep, sp, channelA);

                if (horizontalFirst) {
                    Rectangle2D.Double bounds = channelA.bounds;

                    if ((start.index & 0x1) == 1) {
                        double mirroredY = (bounds.y) + (channelA.offsetY) + ((bounds.y + bounds.height) - (y));

                        points.add(new Point(channelA.sweepX + channelB.offsetX, y + channelB.offsetY));
                        double x = Math.min(channelA.bounds.x + channelA.offsetX, channelB.bounds.x + channelB.offsetX);
                        points.add(new Point(x - nodeGap - offset, y + channelB.offsetY));
                        points.add(new Point(x - nodeGap - offset, mirroredY));
                        points.add(new Point(channelA.offsetX + channelA.bounds.x + (channelA.bounds.getMaxX() - (channelA.sweepX)), mirroredY));
                    } else {
                        double previousY = y + channelA.offsetY;

                        double mirroredY = channelB.offsetY + channelB.bounds.y + ((channelB.bounds.y + channelB.bounds.height) - y);
                        double x = Math.max(channelB.bounds.getMaxX() + channelB.offsetX, channelA.bounds.getMaxX() + channelA.offsetX);

                        points.add(new Point((channelB.offsetX + channelB.sweepX + channelB.bounds.getMaxX()) - (channelB.sweepX), mirroredY));
                        points.add(new Point(x + nodeGap + spacing - offset, mirroredY));
                        points.add(new Point(x + nodeGap + spacing - offset, previousY));
                        points.add(new Point(channelA.sweepX + channelA.offsetX, previousY));
                    }
                } else {
                    points.add(new Point(channelA.sweepX + channelB.offsetX, y + channelB.offsetY));
                    points.add(new Point(channelB.bounds.x + channelB.offsetX - nodeGap - offset, y + channelB.offsetY));

                    double upperY = channelA.offsetY + channelA.bounds.getMaxY() + nodeGap + spacing - offset;

                    points.add(new Point(channelB.bounds.x + channelB.offsetX - nodeGap - offset, upperY));
                    points.add(new Point(channelA.bounds.getMaxX() + channelA.offsetX + nodeGap + spacing - offset, upperY));
                    points.add(new Point(channelA.bounds.getMaxX() + channelA.offsetX + nodeGap + spacing - offset, y
                            + channelA.offsetY));
                    points.add(new Point(channelA.sweepX + channelA.offsetX, y + channelA.offsetY));
                }
            }
        }
    }

    /**
     * The left (begin) or right (end) edge of a node. getPosition of a begin event is the node's
     * right edge, so createChannels cannot cut through the node once its begin is seen.
     */
    private static class NodeEvent extends Event {
        final Node node;
        boolean begin;

        public NodeEvent(Node node, double x, boolean begin) {
            super(x);
            this.node = node;
            this.begin = begin;
        }

        public double getPosition() {
            if (begin) {
                return ((LayoutGraph) node.getGraph()).getLayout((Object) node).getWidth() + x;
            }
            return x;
        }

        public String toString() {
            return "NodeEvent{" +
                    "node=" + node +
                    ", begin=" + begin +
                    ", x=" + x +
                    '}';
        }

        /**
         * The begin event puts the node into activeEvents; the end event finds it there, removes
         * it and adds the node and its rectangle to the current channel. The node-to-channel entry
         * is written at both events, so the end event's channel is the one kept.
         */
        public void sweep(PointList activeEvents, PointList pendingEvents, Channel channel, EdgeEvent[][] segmentEvents, Channel[] channels) {
            channels[node.index()] = channel;
            this.channel = channel;

            for (ListCell cell = activeEvents.firstCell(); cell != null; cell = cell.next()) {
                Node vertex = (Node) cell.getValue();

                if (vertex == node) {
                    activeEvents.removeCell(cell);
                    channel.nodes.add(vertex);

                    this.channel = channel;
                    LayoutGraph graph = (LayoutGraph) vertex.getGraph();
                    NodeLayout nl = graph.getNodeLayout(vertex);
                    RectangleUtils.union(channel.bounds,
                            new Rectangle2D.Double(nl.getX(), nl.getY(), nl.getWidth(), nl.getHeight()),
                            channel.bounds);

                    return;
                }
            }

            activeEvents.add(node);
        }
    }

    /**
     * Start or end of a block of x-overlapping nodes. route sets the begin event's extent to the
     * block's right end, so maxExtent covers the whole block; its sweep records nothing.
     */
    private static class BlockEvent extends Event {
        boolean begin;
        double extent;

        protected BlockEvent(double x, boolean begin) {
            super(x);

            this.begin = begin;
            this.extent = x;
        }

        public double getPosition() {
            return extent;
        }

        public void sweep(PointList activeEvents, PointList pendingEvents, Channel channel,
                          EdgeEvent[][] segmentEvents,
                          Channel[] channels) {
        }

        public String toString() {
            return "BlockEvent{" +
                    "x = " + x +
                    ", begin=" + begin +
                    ", extent=" + extent +
                    '}';
        }
    }

    /**
     * An edge's source port, bend or target port as a sweep event; pending copies with a raised
     * index stand for the piece leaving a bend.
     */
    private static class EdgeEvent extends Event {
        static final byte SOURCE = 0;
        static final byte SEGMENT = 1;
        static final byte TARGET = 2;

        private final Edge edge;
        private final Point point;
        private int index;
        private final byte type;
        // The y-coordinate of the segment after the segment sweep.
        double coordinate = -Double.MAX_VALUE;
        // The rank of the segment's coordinate within its channel.
        // This is needed for good spacing between parallel segments.
        int rank;

        public EdgeEvent(Edge e, Point pt, int idx, byte type) {
            super(pt.x);

            this.edge = e;
            this.point = pt;
            this.index = idx;
            this.type = type;
        }

        /**
         * A port reports at least its node's right edge, so maxExtent includes the node.
         */
        public double getPosition() {
            if (type == SEGMENT) {
                return x;
            }

            if (type == SOURCE) {
                Node node = edge.source();
                NodeLayout srcLayout = ((LayoutGraph) node.getGraph()).getLayout((Object) node);
                return Math.max(x, srcLayout.getX() + srcLayout.getWidth());
            } else if (type == TARGET) {
                Node node = edge.target();
                NodeLayout trgLayout = ((LayoutGraph) node.getGraph()).getLayout((Object) node);
                return Math.max(x, trgLayout.getX() + trgLayout.getWidth());
            }

            return x;
        }

        /**
         * Pairs the two ends of each straight piece through pendingEvents, which thus holds the
         * pieces crossing the sweep line. The first end seen is added; the second removes it and
         * goes into the channel's paths. A bend ends one piece (key index) and starts the next
         * (key index + 1), so it may close two entries, add two, or one of each.
         */
        public void sweep(PointList activeEvents, PointList pendingEvents,
                          Channel channel, EdgeEvent[][] straightSegmentEvents,
                          Channel[] channels) {
            this.channel = channel;
            Rectangle2D.Double bb = this.channel.bounds;
            // A 1 by 1 box at the point keeps the channel's bounds around every edge point swept
            // into it.
            RectangleUtils.union(bb, new Rectangle2D.Double(point.x, point.y, 1, 1), bb);

            if (type == SOURCE || type == TARGET) {
                for (ListCell se = pendingEvents.firstCell(); se != null; se = se.next()) {
                    EdgeEvent ee = (EdgeEvent) se.getValue();

                    if (ee.edge == edge && ee.index == index) {
                        pendingEvents.removeCell(se);
                        channel.paths.add(this);
                        return;
                    }
                }

                pendingEvents.add(this);
            } else if (type == SEGMENT) {
                // This is the bend's own slot in the array, at position index + 1.
                straightSegmentEvents[edge.index()][index + 1].channel = channel;

                boolean link = false;
                boolean linkNext = false;

                for (ListCell se = pendingEvents.firstCell(); se != null; se = se.next()) {
                    EdgeEvent ee = (EdgeEvent) se.getValue();

                    if (ee.edge == edge) {
                        if (ee.index == index) {
                            pendingEvents.removeCell(se);
                            channel.paths.add(this);
                            link = true;

                            if (linkNext) {
                                break;
                            }
                        }

                        if (ee.index == index + 1) {
                            pendingEvents.removeCell(se);
                            channel.paths.add(ee);
                            linkNext = true;

                            if (link) {
                                break;
                            }
                        }
                    }
                }

                if (!link) {
                    pendingEvents.add(this);
                }

                if (!linkNext) {
                    // A new copy at the same point carries the key of the outgoing piece;
                    // nextChannel pairs this copy with the following point.
                    pendingEvents.add(new EdgeEvent(edge, point, index + 1, SEGMENT));
                }
            }
        }

        public String toString() {
            return "EdgeEvent{" +
                    "edge=" + edge +
                    ", point=" + point +
                    ", index=" + index +
                    ", type=" + type +
                    ", x=" + x +
                    '}';
        }
    }

    private static final class Channel {
        /**
         * The x where the channel was cut off, which is also its boundary with the next channel;
         * Double.MAX_VALUE while still open.
         */
        double sweepX;

        /**
         * Translation applied to everything in the channel when it is placed in the stack; set by
         * computeSpacings.
         */
        double offsetX;
        double offsetY;

        /**
         * Position in the channel array; assigned by nextChannel and again by computeSpacings.
         */
        int index;

        // The nodes intersected by the channel range.
        final PointList nodes = new PointList();

        // The paths intersected by the channel range
        final PointList paths = new PointList();

        // The segments that cross the boundary to a neighbouring channel
        final PointList segments = new PointList();

        /**
         * A negative size means nothing has been added yet; createChannels and computeSpacings
         * test for this.
         */
        final Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, -1, -1);

        // The pending segment events when the channel was closed
        PointList openSegments;

        public Channel(double sweepX) {
            this.sweepX = sweepX;
        }
    }

    /**
     * Common base of sweep events: x is the sort key, getPosition gives the right end that
     * maxExtent tracks, and sweep records the event into the current channel.
     */
    private static abstract class Event {
        double x;
        /**
         * The channel current when the event was swept; edge ends are later reassigned to their
         * node's channel.
         */
        Channel channel;

        protected Event(double x) {
            this.x = x;
        }

        public abstract double getPosition();

        public abstract void sweep(PointList activeEvents, PointList pendingEvents,
                                   Channel channel, EdgeEvent[][] edgeEvents, Channel[] channels);
    }

    /**
     * Orders events by x and breaks ties: begin blocks first, then edge events, then node events
     * with begins before ends, and end blocks last. Among edge events, a higher edge index, then a
     * higher index, then a higher type comes first; among node events of one kind, a higher node
     * index comes first.
     */
    private static class EventComparator implements Comparator {
        public int compare(final Object a, final Object b) {
            Event ea = (Event) a;
            Event eb = (Event) b;

            int res = DoubleUtils.compare(ea.x, eb.x);

            if (res != 0) {
                return res;
            }

            if (ea instanceof NodeEvent) {
                return compareNodeEvent((NodeEvent) ea, eb);
            } else if (ea instanceof EdgeEvent) {
                return compareEdgeEvent((EdgeEvent) ea, eb);
            } else if (ea instanceof BlockEvent) {
                return compareBlockEvent((BlockEvent) ea, eb);
            }

            throw new IllegalArgumentException("Unknown event type: " + ea.getClass().getName());
        }

        private static int compareEdgeEvent(EdgeEvent ea, final Event eb) {
            if (eb instanceof EdgeEvent) {
                EdgeEvent ne = (EdgeEvent) eb;

                int res = DoubleUtils.compare(ne.edge.index(), ea.edge.index());

                if (res == 0) {
                    res = DoubleUtils.compare(ne.index, ea.index);
                    if (res == 0) {
                        res = DoubleUtils.compare(ne.type, ea.type);
                    }
                }

                return res;
            } else if (eb instanceof BlockEvent) {
                return ((BlockEvent) eb).begin ? 1 : -1;
            }

            return -1;
        }

        private static int compareNodeEvent(NodeEvent ea, final Event eb) {
            if (eb instanceof NodeEvent) {
                NodeEvent ne = (NodeEvent) eb;

                if (ne.begin != ea.begin) {
                    return ea.begin ? -1 : 1;
                }

                return DoubleUtils.compare(ne.node.index(),
                        ea.node.index());
            } else if (eb instanceof BlockEvent) {
                return ((BlockEvent) eb).begin ? 1 : -1;
            } else {
                return 1;
            }
        }

        private static int compareBlockEvent(BlockEvent ea, final Event eb) {
            if (eb instanceof BlockEvent) {
                if (((BlockEvent) eb).begin == ea.begin) {
                    return 0;
                }
            }

            return ea.begin ? -1 : 1;
        }
    }
}
