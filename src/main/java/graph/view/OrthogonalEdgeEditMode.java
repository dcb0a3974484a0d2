/*
 * Implements an edit mode that drags whole segments of orthogonal edge routes. A press on a bend
 * or an edge picks the segment under the cursor. startEditing normalizes the route into
 * alternating horizontal and vertical segments, may insert bends, and records each movable segment
 * as a SnapPair in pendingSegments. dragTo and finishDrag then move every recorded pair by the
 * cursor's offset from referencePoint. The cursor is snapped either by the SnapLineController,
 * whose results clamp to layoutBounds or follow a moving port, or by DragConstraint when no
 * handler is active. finishDrag must follow startEditing, because it consumes pendingSegments and
 * lastRealizer, clears them, and removes the listeners that startEditing registered.
 */
package graph.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeList;
import y.base.GraphEvent;
import y.base.GraphListener;
import y.geom.Point2D2;
import y.geom.Vector2D;
import y.util.GraphUtils;

public class OrthogonalEdgeEditMode extends EditMode {

    /**
     * When true, every bend that becomes an endpoint of a dragged segment is marked selected
     * during insertBend, routeFirstBends or routeStraightEdge.
     */
    private boolean fixPoints = true;

    /**
     * When true, or when isModifierPressed reports a modifier, a press on a segment that touches a
     * port inserts new bends so the port stays where it is. When false, that end segment is
     * dragged together with its port.
     */
    private boolean allowDirectRouting = true;

    /**
     * SnapPairs for the segments being dragged. startEditing fills it, moveBends shifts it, and
     * finishDrag and cancelEditing clear it. If it is empty after the press, editing never starts.
     */
    private List pendingSegments = new ArrayList(3);

    /**
     * Created lazily by getHandler, so createHandler only runs after graph is available.
     */
    private SnapLineController handler;

    /**
     * When true, startEditing deselects the bend of every selected port.
     */
    private boolean clearSourceBends = true;
    /**
     * When true, startEditing deselects every selected node.
     */
    private boolean clearTargetBends = true;
    private boolean handlerEnabled = true;

    /**
     * World position of the press. Every drag offset, port displacement and DragConstraint axis is
     * measured from this point, not from the previous drag position.
     */
    private Point2D2 referencePoint;

    /**
     * Box that the dragged cursor is clamped to. It is replaced with an unbounded box on each
     * press and then narrowed by adjustBounds for every segment that ends at a port.
     */
    private LayoutBounds layoutBounds = new LayoutBounds();

    /**
     * When true, finishDrag also runs trimBends on the edited edge after simplifyBends.
     */
    private boolean keepPathOrder;

    /**
     * Last cursor position, kept so refresh can replay finishDrag at that point when the view's
     * graph changes.
     */
    private double lastX;

    private double lastY;

    /**
     * Set only while editing. It is registered on the graph in startEditing and detached in
     * removeListeners or by propertyListener.
     */
    private GraphListener graphListener;

    /**
     * normalizeBends removes end bends that lie closer than this distance to their neighbouring
     * route point.
     */
    private static final double MIN_SEGMENT_LENGTH = 3d;

    private PropertyChangeListener propertyListener;

    /**
     * Realizer of the edge being edited, or null when no segment drag is active; the graph
     * listener compares events against its edge.
     */
    private EdgeRealizer lastRealizer;

    /**
     * Bit mask tested by isTriggerEvent; when a mouse event carries any of these modifier bits,
     * the drag bypasses snapping.
     */
    private int triggerModifiers = 2;

    public OrthogonalEdgeEditMode() {
        this.propertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The graph listener is only unregistered from an old GraphView value, and it is
                // dropped so the next startEditing registers a fresh one on the current graph.
                if (graphListener != null && evt.getOldValue() instanceof GraphView) {
                    ((GraphView) evt.getOldValue()).removeListener(graphListener);
                    graphListener = null;
                }
                // Any drag in progress is committed at the last cursor position rather than left
                // pointing at the replaced graph.
                refresh();
            }
        };
    }

    public boolean getKeepPathOrder() {
        return keepPathOrder;
    }

    public void setKeepPathOrder(boolean value) {
        this.keepPathOrder = value;
    }

    public boolean getClearSourceBends() {
        return clearSourceBends;
    }

    public void setClearSourceBends(boolean value) {
        this.clearSourceBends = value;
    }

    public boolean getClearTargetBends() {
        return clearTargetBends;
    }

    public void setClearTargetBends(boolean value) {
        this.clearTargetBends = value;
    }

    public int getTriggerModifiers() {
        return this.triggerModifiers;
    }

    public void setTriggerModifiers(int modifierMask) {
        this.triggerModifiers = modifierMask;
    }

    protected boolean isTriggerEvent(MouseEvent me) {
        // A null event or a mask of 0 never triggers, and any single overlapping bit is enough.
        return me != null && (me.getModifiers() & getTriggerModifiers()) != 0;
    }

    public SnapLineController getHandler() {
        if (handler == null) {
            handler = createHandler();
        }
        return handler;
    }

    public void setHandler(SnapLineController value) {
        // The outgoing handler is cleaned up before it is replaced. Passing null makes the next
        // getHandler call build a new one through createHandler.
        if (handler != null) {
            handler.cleanUp();
        }
        handler = value;
    }

    public boolean getHandlerEnabled() {
        return handlerEnabled;
    }

    public void setHandlerEnabled(boolean value) {
        handlerEnabled = value;
    }

    /**
     * The default handler snaps only to other segments and bends, not to nodes, the grid, centers
     * or sizes.
     */
    protected SnapLineController createHandler() {
        SnapLineController handler = new SnapLineController(this.graph);
        handler.setNodeSnapping(false);
        handler.setSegmentSnapping(true);
        handler.setGridSnapping(false);
        handler.setBendSnapping(true);
        handler.setCenterSnapping(false);
        handler.setSizeSnapping(false);
        return handler;
    }

    public boolean getAllowDirectRouting() {
        return allowDirectRouting;
    }

    public void setAllowDirectRouting(boolean value) {
        allowDirectRouting = value;
    }

    public boolean getFixPoints() {
        return fixPoints;
    }

    public void setFixPoints(boolean value) {
        fixPoints = value;
    }

    /**
     * Sets up a segment drag at world point x,y. It tries a bend hit first and an edge hit second,
     * builds pendingSegments through insertBend or routeFirstBends, then feeds those pairs and
     * their constraints to the handler and registers listeners.
     */
    public void startEditing(double x, double y) {
        lastX = x;
        lastY = y;
        referencePoint = new Point2D2(x, y);
        // Only the first bend and the first edge of the hit set are used.
        HitSet hitSet = getHits(x, y);
        lastRealizer = null;

        Bend bend = hitSet.getFirstBend();
        // The handler is initialized before the route is modified, so its snap lines are gathered
        // from the graph as it was at the press.
        if (getHandlerEnabled() && getHandler() != null) {
            getHandler().initialize(graph);
        }
        pendingSegments.clear();

        if (clearSourceBends) {
            PortCursor ports = getGraph().selectedPorts();
            while (ports.ok()) {
                ports.bend().setSelected(false);
                ports.next();
            }
        }
        if (clearTargetBends) {
            Cursor nodes = getGraph().selectedNodeCursor();
            while (nodes.ok()) {
                getGraph().setNodeSelected(nodes.node(), false);
                nodes.next();
            }
        }
        // A fresh unbounded box per press discards any narrowing that a previous drag applied.
        layoutBounds = new LayoutBounds();

        EdgeRealizer activeRealizer = null;
        if (bend != null) {
            // backupRealizers is called for this single edge before insertBend changes its bends.
            getGraph().backupRealizers(new EdgeList(bend.getEdge()).edges());
            insertBend(layoutBounds, activeRealizer = getGraph().getRealizer(bend.getEdge()), bend, pendingSegments);
        } else {
            Edge edge = hitSet.getFirstEdge();
            if (edge != null) {
                getGraph().backupRealizers(new EdgeList(edge).edges());
                routeFirstBends(layoutBounds, activeRealizer = getGraph().getRealizer(edge), x, y, pendingSegments);
            }
        }

        // The press hit nothing editable, or the hit produced no segment, so editing is not
        // started and any leftover listeners are removed.
        if (pendingSegments.isEmpty()) {
            lastRealizer = null;
            removeListeners();
            return;
        }
        lastRealizer = activeRealizer;

        if (getHandler() != null && getHandlerEnabled()) {
            getHandler().initialize(graph);
            // Path endpoints go into the nodes set and port endpoints into the ports set, so the
            // handler can treat them differently in prepare.
            Set ports = new HashSet(), nodes = new HashSet();
            for (Iterator it = pendingSegments.iterator(); it.hasNext();) {
                SnapLineController.SnapPair pair = (SnapLineController.SnapPair) it.next();
                if (pair.getSecond() instanceof SnapLineController.PathSnapPoint) {
                    nodes.add(pair.getSecond());
                } else if (pair.getSecond() instanceof SnapLineController.PortSnapPoint) {
                    ports.add(pair.getSecond());
                }
                if (pair.getFirst() instanceof SnapLineController.PathSnapPoint) {
                    nodes.add(pair.getFirst());
                } else if (pair.getFirst() instanceof SnapLineController.PortSnapPoint) {
                    ports.add(pair.getFirst());
                }
            }
            getHandler().prepare(referencePoint, Collections.EMPTY_SET, nodes, ports, GraphUtils.constant((Object) null));

            // the bounds-clamping result is only needed when no port is moved along
            boolean routable = true;
            for (Iterator it = pendingSegments.iterator(); it.hasNext();) {
                SnapLineController.SnapPair pair = (SnapLineController.SnapPair) it.next();
                getHandler().addPair(pair);

                // The orientation is 0 for a pair whose original points share a y, 1 for one that
                // shares an x, and -1 otherwise. It decides which cursor axis a port mover
                // constrains.
                byte orientation = orientation(pair);
                SnapLineController.SnapPoint snapPoint = pair.getFirst();
                // Each pair end attached to a real port gets a port mover result, which keeps the
                // cursor where the port's location model can follow.
                if (snapPoint instanceof PortBend && ((PortBend) snapPoint).hasPort()) {
                    getHandler().addResult(createPortMover((PortBend) snapPoint, orientation));
                    routable = false;
                }
                snapPoint = pair.getSecond();
                if (snapPoint instanceof PortBend && ((PortBend) snapPoint).hasPort()) {
                    getHandler().addResult(createPortMover((PortBend) snapPoint, orientation));
                    routable = false;
                }
            }

            if (routable) {
                // A constraint result that never accepts a snap; it only clamps the cursor into
                // layoutBounds on every snap.
                getHandler().addResult(new SnapResult(Double.MAX_VALUE) {

                    public boolean accepts(Point2D2 anchor, Point2D2 cursor, byte flags) {
                        return false;
                    }

                    public byte constrain(Point2D2 anchor, Point2D.Double cursor, byte flags) {
                        double tempX = cursor.x;
                        double tempY = cursor.y;
                        layoutBounds.clampPoint(cursor);
                        // The returned bits report which axes were clamped, 1 for x and 2 for y,
                        // combined with the incoming flags. For example, cursor (500, 20) with
                        // maxX 300 becomes (300, 20) and returns 1 combined with the flags.
                        return (byte) ((tempX != cursor.x ? 1 : 0)
                                | (tempY != cursor.y ? 2 : 0)
                                | flags);
                    }
                });

            }
        }

        // The listener is created once and reused across presses until removeListeners or the
        // property listener drops it.
        if (graphListener == null) {
            graphListener = new GraphListener() {
                public void onGraphEvent(GraphEvent e) {
                    // Editing is cancelled when a type 5 graph event carries the edited edge as
                    // its data.
                    if (e.getType() == 5
                            && e.getData().equals(lastRealizer.getEdge())) {
                        cancelEditing();
                    }
                }
            };

            getGraph().addListener(graphListener);
        }
        // Rebinding the view's graph must end the drag, so propertyListener commits it through
        // refresh.
        graph.addPropertyChangeListener("Graph2D", propertyListener);
        setEditing(true);
    }

    public void refresh() {
        if (isEditing()) {
            finishDrag(lastX, lastY);
        }
    }

    /**
     * Aborts the drag without a final move, without onBendMoved callbacks and without simplifying
     * bends; the route keeps whatever moveBends last applied.
     */
    private void cancelEditing() {
        if (getHandler() != null && getHandlerEnabled()) {
            getHandler().cleanUp();
        }
        setEditing(false);
        lastRealizer = null;
        pendingSegments.clear();
        removeListeners();
    }

    @Override
    public void removeListeners() {
        // The null check lets this run after the listener has already been dropped by
        // propertyListener.
        if (graphListener != null) {
            getGraph().removeListener(graphListener);
            graphListener = null;
        }
        graph.removePropertyChangeListener("Graph2D", propertyListener);
        super.removeListeners();
    }

    /**
     * Builds a constraint that never accepts a snap but bends the cursor to what the port can
     * reach. The cursor's offset from referencePoint is turned into a port location through the
     * port's location model, and along the pair's moving axis the cursor is replaced by that
     * reachable position.
     */
    private SnapResult createPortMover(final PortBend info, final byte orientation) {
        return new SnapResult(Double.MAX_VALUE) {

            public boolean accepts(Point2D2 anchor, Point2D2 cursor, byte flags) {
                return false;
            }

            public byte constrain(Point2D2 anchor, Point2D.Double cursor, byte flags) {
                double tempX = cursor.x;
                double tempY = cursor.y;

                double deltaX = tempX - referencePoint.x;
                double deltaY = tempY - referencePoint.y;

                // computeLocation only asks the location model where the port would land for this
                // offset; it does not move the port.
                Point2D2 offset = info.computeLocation(deltaX, deltaY);
                DragConstraint constraint = new DragConstraint(referencePoint, tempX, tempY);
                Point2D2 snapPoint = info.getOriginalLocation();

                switch (orientation) {
                    case 0:
                        // For a pair sharing a y, the cursor keeps its x and its y becomes
                        // referencePoint.y plus the port's actual y shift. If that shift points
                        // away from the cursor's drag direction, the y stays at referencePoint.y.
                        // For example, with reference y 100, cursor y 130 and a port that can only
                        // move 12, the y becomes 112.
                        cursor.setLocation(tempX, constraint.axisX.clampDelta(offset.getY() - snapPoint.getY()));
                        break;
                    case 1:
                        // For a pair sharing an x, the same reasoning applies with x and origin,
                        // which DragConstraint builds from the reference x.
                        cursor.setLocation(constraint.origin.clampDelta(offset.getX() - snapPoint.getX()), tempY);
                        break;
                    default:
                        break;
                }
                // Bit 1 marks that the port's x shift differs from the cursor's x offset and bit 2
                // the same for y, so 3 means both differ.
                return (byte) ((offset.getX() - snapPoint.getX() != deltaX
                        ? (offset.getY() - snapPoint.getY() != deltaY ? 3 : 1)
                        : (offset.getY() - snapPoint.getY() != deltaY ? 2 : 0))
                        | flags);
            }
        };
    }

    protected EdgeRealizer getLastRealizer() {
        return lastRealizer;
    }

    /**
     * Handles a press on a bend. The route is normalized, and the bend nearest to the press point
     * is used when it lies within 10 world units. Otherwise two coincident bends are added on the
     * hit segment. The chosen bend is then paired with its predecessor and its successor, or with
     * the source or target port at the ends of the route.
     */
    protected Bend insertBend(LayoutBounds bounds, EdgeRealizer activeRealizer, Bend bend, Collection segments) {
        // lastPoint is in view coordinates and is converted to world coordinates, so the bend
        // search uses the raw press position rather than startEditing's arguments.
        double x = graph.toWorldX(lastPoint.getX());
        double y = graph.toWorldY(lastPoint.getY());

        boolean xaxis = normalizeBends(activeRealizer);

        Bend potentialBend = activeRealizer.firstBend();
        double min = Double.MAX_VALUE;

        for (int i = 0; i < activeRealizer.bendCount(); i++) {
            Bend checkBend = activeRealizer.getBend(i);
            double distance = Point2D2.distance(x, y, checkBend.getX(), checkBend.getY());
            if (distance < min) {
                potentialBend = checkBend;
                min = distance;
            }
        }
        // If no bend is within 10 units, potentialBend is ignored and bend keeps the caller's
        // value unless a new one is created below.
        if (min < 10) {
            bend = potentialBend;
        } else {
            int index = activeRealizer.findSegment(x, y);
            if (index > 0) {
                // The hit segment ends at the target, so two bends at the position of the last
                // bend are appended and the first of them becomes the dragged bend.
                if (index > activeRealizer.bendCount() - 1) {
                    Point2D2 point = routePoint(activeRealizer, activeRealizer.bendCount() - 1);
                    bend = activeRealizer.appendBend(point.getX(), point.getY());
                    activeRealizer.appendBend(activeRealizer.lastBend().getX(), activeRealizer.lastBend().getY());
                } else {
                    Bend delta = activeRealizer.getBend(index);
                    // Two bends are created at the location of bend index; coincident bends form a
                    // zero-length segment that the drag can pull apart.
                    bend = activeRealizer.createBend(delta.getX(), delta.getY(), delta, 1);
                    activeRealizer.createBend(delta.getX(), delta.getY(), delta, 1);
                }
            }
        }
        if (bend != null && fixPoints) {
            bend.setSelected(true);
        }

        if (bend != null) {
            int idx = indexOfBend(activeRealizer, bend);
            boolean hasSourcePoint = idx > 0;
            boolean hasTargetPoint = idx < activeRealizer.bendCount() - 1;
            // Segments alternate, starting with the direction that normalizeBends reports. This
            // flag is true exactly when the segment entering the bend is vertical. For example,
            // with xaxis true and idx 1, segment 0 is horizontal and segment 1 is vertical, and
            // true == (1 % 2 == 1) holds.
            boolean prevSegmentHasSameOrientation = xaxis == (idx % 2 == 1);
            boolean nextSegmentHasSameOrientation = !prevSegmentHasSameOrientation;

            SnapLineController.PathSnapPoint snapPoint = new SnapLineController.PathSnapPoint(bend,
                    new Point2D2(bend.getX(), bend.getY()), (byte) 3);
            if (hasSourcePoint) {
                Bend prevBend = activeRealizer.getBend(idx - 1);
                SnapLineController.PathSnapPoint sourceSnapPoint = new SnapLineController.PathSnapPoint(prevBend,
                        new Point2D2(prevBend.getX(), prevBend.getY()), prevSegmentHasSameOrientation ? (byte) 1 : (byte) 2);
                segments.add(new SnapLineController.SnapPair(snapPoint, sourceSnapPoint));
            } else {
                // With no bend before it, the dragged bend's predecessor is the source port.
                // Dragging it moves the port, so the cursor range is narrowed to keep the port's
                // shift within the source node's extent along the moving axis.
                PortBend snapPort = new PortBend(NodePort.getSourcePort(activeRealizer), activeRealizer.getSourcePort(), routePoint(activeRealizer, 0), prevSegmentHasSameOrientation ? (byte) 1 : (byte) 2);
                adjustBounds(bounds, x, y, activeRealizer.getSourceRealizer(), activeRealizer.getSourcePort(), !prevSegmentHasSameOrientation, prevSegmentHasSameOrientation);
                segments.add(new SnapLineController.SnapPair(snapPoint, snapPort));
            }
            if (hasTargetPoint) {
                Bend nextBend = activeRealizer.getBend(idx + 1);
                SnapLineController.PathSnapPoint sourceSnapPoint = new SnapLineController.PathSnapPoint(nextBend,
                        new Point2D2(nextBend.getX(), nextBend.getY()), nextSegmentHasSameOrientation ? (byte) 1 : (byte) 2);
                segments.add(new SnapLineController.SnapPair(snapPoint, sourceSnapPoint));
            } else {

                // Index bendCount + 1 lies past the last bend, so routePoint returns the target
                // point.
                PortBend snapPort = new PortBend(NodePort.getTargetPort(activeRealizer), activeRealizer.getTargetPort(), routePoint(activeRealizer, activeRealizer.bendCount() + 1), nextSegmentHasSameOrientation ? (byte) 1 : (byte) 2);
                adjustBounds(bounds, x, y, activeRealizer.getTargetRealizer(), activeRealizer.getTargetPort(), !nextSegmentHasSameOrientation, nextSegmentHasSameOrientation);
                segments.add(new SnapLineController.SnapPair(snapPoint, snapPort));
            }

        }
        getGraph().disposeRealizers();
        return bend;
    }

    /**
     * Handles a press on an edge segment away from bends. It either reuses existing bends as the
     * dragged segment's ends, inserts two coincident bends at the cursor's projection so the ports
     * stay fixed, or pairs an end segment with its port. Which case applies depends on the segment
     * position, allowDirectRouting and the modifier state.
     */
    protected void routeFirstBends(LayoutBounds bounds, EdgeRealizer activeRealizer, double x, double y, Collection segments) {
        boolean xaxis = normalizeBends(activeRealizer);
        // An edge without bends gets its own treatment, because there is no bend to anchor the
        // pairs.
        if (activeRealizer.bendCount() == 0) {
            routeStraightEdge(bounds, activeRealizer, x, y, segments, xaxis);
            return;
        }
        // The value is the route-point index at the end of the hit segment, with the source at 0,
        // bends at 1..n and the target at n+1. It is at least 1, so index 1 is the first segment
        // and any value above bendCount is the last one.
        int destinationIndex = Math.max(1, activeRealizer.findSegment(x, y));

        x = adjustX(x);
        y = adjustY(y);

        // True when the hit segment is vertical. For example, with xaxis true and destinationIndex
        // 2, the segment is the second one, which is vertical, and true == true gives true.
        boolean yAxis = (xaxis == ((destinationIndex % 2) == 0));
        Bend sourceSnapBend = null, targetRaw = null;
        Bend targetSnapBend = null;
        int orientation = yAxis ? 1 : 2;
        if (destinationIndex < 1) {

        } else if (destinationIndex > activeRealizer.bendCount()) {
            // Final segment without direct routing or a modifier: the last bend and the target
            // port move together, and the cursor is bounded by the target node.
            if (!allowDirectRouting && !isModifierPressed(lastPoint)) {
                SnapLineController.PathSnapPoint snapSource = new SnapLineController.PathSnapPoint(activeRealizer.lastBend(), routePoint(activeRealizer, activeRealizer.bendCount()), yAxis ? (byte) 1 : (byte) 2);
                PortBend snapTarget = new PortBend(NodePort.getTargetPort(activeRealizer), activeRealizer.getTargetPort(), routePoint(activeRealizer, activeRealizer.bendCount() + 1), yAxis ? (byte) 1 : (byte) 2);
                adjustBounds(bounds, x, y, activeRealizer.getTargetRealizer(), activeRealizer.getTargetPort(), !yAxis, yAxis);
                segments.add(new SnapLineController.SnapPair(snapSource, snapTarget));
            } else {
                // routePoint maps any index past the bends to the target point. Two coincident
                // bends are appended at the cursor's projection onto the final segment, splitting
                // it so the part next to the old last bend can move.
                Point2D2 point = routePoint(activeRealizer, activeRealizer.bendCount() + 2);
                if (yAxis) {
                    targetRaw = activeRealizer.appendBend(point.x, y);
                    orientation = 3;
                    sourceSnapBend = activeRealizer.appendBend(point.x, y);
                    targetSnapBend = activeRealizer.getBend(indexOfBend(activeRealizer, targetRaw) - 1);
                } else {
                    targetRaw = activeRealizer.appendBend(x, point.y);
                    orientation = 3;
                    sourceSnapBend = activeRealizer.appendBend(x, point.y);
                    targetSnapBend = activeRealizer.getBend(indexOfBend(activeRealizer, targetRaw) - 1);
                }
            }
        } else {
            Bend sourceBend = activeRealizer.getBend(destinationIndex - 1);

            // With a modifier, any interior segment is split. Without one, only the first segment
            // is split, and only when direct routing is allowed.
            if (isModifierPressed(lastPoint) || (destinationIndex == 1 && allowDirectRouting)) {
                if (destinationIndex == 1) {
                    Point2D2 point = routePoint(activeRealizer, destinationIndex);
                    if (yAxis) {
                        sourceSnapBend = activeRealizer.createBend(point.x, y, sourceBend, 1);
                        orientation = 3;
                        targetRaw = activeRealizer.createBend(point.x, y, sourceBend, 1);
                        targetSnapBend = sourceBend;
                    } else {
                        sourceSnapBend = activeRealizer.createBend(x, point.y, sourceBend, 1);
                        orientation = 3;
                        targetRaw = activeRealizer.createBend(x, point.y, sourceBend, 1);
                        targetSnapBend = sourceBend;
                    }
                } else {
                    Point2D2 point = routePoint(activeRealizer, destinationIndex);
                    if (yAxis) {
                        targetRaw = activeRealizer.createBend(point.x, y, sourceBend, 1);
                        orientation = 3;
                        sourceSnapBend = activeRealizer.createBend(point.x, y, sourceBend, 1);
                        targetSnapBend = activeRealizer.getBend(indexOfBend(activeRealizer, targetRaw) - 1);
                    } else {
                        targetRaw = activeRealizer.createBend(x, point.y, sourceBend, 1);
                        orientation = 3;
                        sourceSnapBend = activeRealizer.createBend(x, point.y, sourceBend, 1);
                        targetSnapBend = activeRealizer.getBend(indexOfBend(activeRealizer, targetRaw) - 1);
                    }
                }
            } else {
                // A plain interior segment already has bends at both ends, destinationIndex - 2
                // and destinationIndex - 1, so no bend is added.
                if (destinationIndex > 1) {
                    targetRaw = sourceBend;
                    targetSnapBend = activeRealizer.getBend(destinationIndex - 2);
                } else {
                    // First segment without direct routing: the first bend and the source port
                    // move together, with bounds taken from the source node.
                    SnapLineController.PathSnapPoint snapSource = new SnapLineController.PathSnapPoint(activeRealizer.firstBend(), routePoint(activeRealizer, 1), yAxis ? (byte) 1 : (byte) 2);
                    adjustBounds(bounds, x, y, activeRealizer.getSourceRealizer(), activeRealizer.getSourcePort(), !yAxis, yAxis);
                    PortBend snapTarget = new PortBend(NodePort.getSourcePort(activeRealizer), activeRealizer.getSourcePort(), routePoint(activeRealizer, 0), yAxis ? (byte) 1 : (byte) 2);
                    segments.add(new SnapLineController.SnapPair(snapSource, snapTarget));
                }
            }
        }
        // targetRaw is paired with the bend before it along the hit segment's axis and with its
        // coincident twin on the crossing axis, so the drag opens a new segment between them.
        if (targetRaw != null) {
            SnapLineController.PathSnapPoint sourceSnapPoint = new SnapLineController.PathSnapPoint(targetRaw, new Point2D2(targetRaw.getX(), targetRaw.getY()), (byte) orientation);
            if (targetSnapBend != null) {
                SnapLineController.PathSnapPoint targetSnapPoint = new SnapLineController.PathSnapPoint(targetSnapBend, new Point2D2(targetSnapBend.getX(), targetSnapBend.getY()), yAxis ? (byte) 1 : (byte) 2);
                segments.add(new SnapLineController.SnapPair(sourceSnapPoint, targetSnapPoint));

            }
            if (sourceSnapBend != null) {
                SnapLineController.PathSnapPoint targetSnapPoint = new SnapLineController.PathSnapPoint(sourceSnapBend, new Point2D2(sourceSnapBend.getX(), sourceSnapBend.getY()), yAxis ? (byte) 2 : (byte) 1);
                segments.add(new SnapLineController.SnapPair(sourceSnapPoint, targetSnapPoint));

            }
        }
        // collectEndpoints removes duplicates, so a bend shared by two pairs is selected once.
        if (fixPoints && !segments.isEmpty()) {
            for (Iterator it = collectEndpoints(segments).iterator(); it.hasNext();) {
                Bend bend = (Bend) it.next();
                bend.setSelected(true);
            }
        }
        getGraph().disposeRealizers();
    }

    /**
     * Routes a press on an edge that has no bends. With direct routing, four bends form a detour
     * whose middle segment passes through the cursor. Otherwise the straight segment itself is
     * paired between the two ports, so dragging moves both ports.
     */
    private void routeStraightEdge(LayoutBounds bounds, EdgeRealizer activeRealizer,
            double x, double y, Collection segments, boolean xaxis) {
        Point2D2 source = routePoint(activeRealizer, 0);
        Point2D2 target = routePoint(activeRealizer, 1);

        double deltaX = source.x - target.x;
        double deltaY = source.y - target.y;

        if (allowDirectRouting || isModifierPressed(lastPoint)) {

            Bend sourceSnapBend, targetSnapBend;
            // For a mostly horizontal edge, the detour's vertical stubs sit halfway between the
            // cursor x and each end. For example, source (0,0), target (100,0) and a press at
            // (40,5) give bends (20,0), (20,5), (70,5) and (70,0).
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                double middleX = (source.x + x) * 0.5;
                double targetMidX = (target.x + x) * 0.5;
                activeRealizer.appendBend(middleX, source.y);
                sourceSnapBend = activeRealizer.appendBend(middleX, y);
                targetSnapBend = activeRealizer.appendBend(targetMidX, y);
                activeRealizer.appendBend(targetMidX, target.y);
            } else {
                double middleY = (source.y + y) * 0.5;
                double targetMidY = (target.y + y) * 0.5;
                activeRealizer.appendBend(source.x, middleY);
                sourceSnapBend = activeRealizer.appendBend(x, middleY);
                targetSnapBend = activeRealizer.appendBend(x, targetMidY);
                activeRealizer.appendBend(target.x, targetMidY);
            }
            SnapLineController.PathSnapPoint sourceSnapPoint = new SnapLineController.PathSnapPoint(sourceSnapBend, new Point2D2(sourceSnapBend.getX(), sourceSnapBend.getY()), xaxis ? (byte) 2 : (byte) 1);
            SnapLineController.PathSnapPoint targetSnapPoint = new SnapLineController.PathSnapPoint(targetSnapBend, new Point2D2(targetSnapBend.getX(), targetSnapBend.getY()), xaxis ? (byte) 2 : (byte) 1);
            segments.add(new SnapLineController.SnapPair(sourceSnapPoint, targetSnapPoint));
            if (fixPoints) {
                sourceSnapBend.setSelected(true);
                targetSnapBend.setSelected(true);
            }
        } else {
            // If source and target coincide, no pair is added, pendingSegments stays empty and
            // startEditing does not begin editing.
            if (deltaX != 0) {
                adjustBounds(bounds, x, y, activeRealizer.getSourceRealizer(), activeRealizer.getSourcePort(), true, false);
                adjustBounds(bounds, x, y, activeRealizer.getTargetRealizer(), activeRealizer.getTargetPort(), true, false);
                PortBend start = new PortBend(NodePort.getSourcePort(activeRealizer), activeRealizer.getSourcePort(), routePoint(activeRealizer, 0), (byte) 2);
                PortBend end = new PortBend(NodePort.getTargetPort(activeRealizer), activeRealizer.getTargetPort(), routePoint(activeRealizer, 1), (byte) 2);
                segments.add(new SnapLineController.SnapPair(start, end));

            } else if (deltaY != 0) {
                adjustBounds(bounds, x, y, activeRealizer.getSourceRealizer(), activeRealizer.getSourcePort(), false, true);
                adjustBounds(bounds, x, y, activeRealizer.getTargetRealizer(), activeRealizer.getTargetPort(), false, true);
                PortBend start = new PortBend(NodePort.getSourcePort(activeRealizer), activeRealizer.getSourcePort(), routePoint(activeRealizer, 0), (byte) 1);
                PortBend end = new PortBend(NodePort.getTargetPort(activeRealizer), activeRealizer.getTargetPort(), routePoint(activeRealizer, 1), (byte) 1);
                segments.add(new SnapLineController.SnapPair(start, end));
            }
            return;
        }
        getGraph().disposeRealizers();
    }

    /**
     * Narrows bounds so that the cursor can only move the port within the node's extent along the
     * flagged axes. The y flag limits the cursor y to the node's top and bottom shifted by startY
     * minus the port's y offset, and the x flag does the same horizontally. The result is
     * intersected with the existing limits, so repeated calls only shrink the box.
     */
    private void adjustBounds(LayoutBounds bounds, double startX, double startY, NodeRealizer node, Port port, boolean y, boolean x) {
        if (y) {
            double dy = startY - port.getOffsetY(node);
            bounds.setMinY(Math.max(bounds.getMinY(), node.getY() + dy));
            bounds.setMaxY(Math.min(bounds.getMaxY(), node.getY() + node.getHeight() + dy));
        }
        if (x) {
            double dx = startX - port.getOffsetX(node);
            bounds.setMinX(Math.max(bounds.getMinX(), node.getX() + dx));
            bounds.setMaxX(Math.min(bounds.getMaxX(), node.getX() + node.getWidth() + dx));
        }
    }

    /**
     * Gathers the bends behind all path endpoints in the pairs, without duplicates; port endpoints
     * are skipped because they have no bend.
     */
    private Collection collectEndpoints(Collection segments) {
        HashSet result = new HashSet();
        for (Iterator it = segments.iterator(); it.hasNext();) {
            SnapLineController.SnapPair pair = (SnapLineController.SnapPair) it.next();
            if (pair.getSecond() instanceof SnapLineController.PathSnapPoint) {
                result.add(((SnapLineController.PathSnapPoint) pair.getSecond()).getBend());
            }
            if (pair.getFirst() instanceof SnapLineController.PathSnapPoint) {
                result.add(((SnapLineController.PathSnapPoint) pair.getFirst()).getBend());
            }
        }
        return result;
    }

    /**
     * Matches by identity and returns -1 when the bend is not on the edge.
     */
    private int indexOfBend(EdgeRealizer edge, Bend bend) {
        for (int i = 0; i < edge.bendCount(); i++) {
            if (edge.getBend(i) == bend) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A trigger-modifier drag moves the segment without snapping.
     */
    public void dragTo(double x, double y) {
        lastX = x;
        lastY = y;
        moveBends(x, y, !isTriggerEvent(mouseEvent));
    }

    /**
     * Applies one drag step. The cursor is adjusted and clamped to layoutBounds, then either
     * snapped by the handler and clamped again, or checked by hand through DragConstraint. If the
     * step is accepted, every pending pair moves by the result's offset from referencePoint.
     */
    private void moveBends(double x, double y, boolean useHandler) {
        if (pendingSegments.isEmpty()) {
            if (getHandler() != null && getHandlerEnabled()) {
                getHandler().clearSnapping();
            }
            return;
        }

        x = adjustX(x);
        y = adjustY(y);

        Point2D.Double tempPoint = new Point2D.Double(x, y);
        layoutBounds.clampPoint(tempPoint);
        double newX = tempPoint.x;
        double newY = tempPoint.y;

        boolean accept = true;
        if (getHandler() != null && getHandlerEnabled()) {
            if (useHandler) {
                Point2D2 point = getHandler().snap(new Point2D2(newX, newY));

                tempPoint = new Point2D.Double(point.x, point.y);
                // A snapped point may leave the box, so it is clamped a second time.
                layoutBounds.clampPoint(tempPoint);

                newX = tempPoint.x;
                newY = tempPoint.y;
            } else {
                getHandler().clearSnapping();
            }
        } else {
            // Without a handler, the cursor is checked pair by pair: each port end is moved
            // through its location model, and the cursor along the pair's axis is made to match
            // where the port can actually go.
            double dx = newX - referencePoint.x;
            double dy = newY - referencePoint.y;

            DragConstraint constraint = new DragConstraint(referencePoint, newX, newY);

            segmentLoop:
            for (Iterator it = pendingSegments.iterator(); it.hasNext();) {
                SnapLineController.SnapPair pair = (SnapLineController.SnapPair) it.next();
                byte orientation = orientation(pair);

                Point2D2 source = null;
                SnapLineController.SnapPoint snapSource = pair.getFirst();
                if (snapSource instanceof PortBend && ((PortBend) snapSource).hasPort()) {
                    source = ((PortBend) snapSource).computeLocation(dx, dy);
                    Point2D2 obstacle = alignPoint(source, snapSource.getOriginalLocation(), orientation);
                    // A port whose aligned position falls outside layoutBounds rejects the whole
                    // step, and no pair moves this time.
                    if (!layoutBounds.contains(obstacle.getX(), obstacle.getY())) {
                        constraint.reject();
                        break;
                    }
                }
                Point2D2 target = null;
                SnapLineController.SnapPoint snapTarget = pair.getSecond();
                if (snapTarget instanceof PortBend && ((PortBend) snapTarget).hasPort()) {
                    target = ((PortBend) snapTarget).computeLocation(dx, dy);
                    Point2D2 obstacle = alignPoint(target, snapTarget.getOriginalLocation(), orientation);
                    if (!layoutBounds.contains(obstacle.getX(), obstacle.getY())) {
                        constraint.reject();
                        break;
                    }
                }

                if (source != null) {
                    if (target != null) {
                        // With ports at both ends, the two ports must still line up after the
                        // move; the axis then takes the average of their shifts.
                        switch (orientation) {
                            case 0: {
                                if (!samePointAxis(source.getY(), target.getY())) {
                                    constraint.reject();
                                    break segmentLoop;
                                }
                                Point2D2 okX = snapSource.getOriginalLocation();
                                Point2D2 okY = snapTarget.getOriginalLocation();
                                constraint.axisX.update((source.getY() - okX.getY() + target.getY() - okY.getY()) * 0.5);
                                if (!constraint.isValid()) {
                                    break segmentLoop;
                                }
                                break;
                            }
                            case 1: {
                                if (!samePointAxis(source.getX(), target.getX())) {
                                    constraint.reject();
                                    break segmentLoop;
                                }
                                Point2D2 okX = snapSource.getOriginalLocation();
                                Point2D2 okY = snapTarget.getOriginalLocation();
                                constraint.origin.update((source.getX() - okX.getX() + target.getX() - okY.getX()) * 0.5);
                                if (!constraint.isValid()) {
                                    break segmentLoop;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        continue;
                    }
                    // With a port at only one end, the constraint follows that port's actual shift
                    // along the pair's axis.
                    Point2D2 snapPoint = snapSource.getOriginalLocation();
                    constraint.moveBy(source.getX() - snapPoint.getX(), source.getY() - snapPoint.getY(),
                            orientation);
                    if (!constraint.isValid()) {
                        break;
                    }

                } else if (target != null) {
                    Point2D2 snapPoint = snapTarget.getOriginalLocation();
                    constraint.moveBy(target.getX() - snapPoint.getX(), target.getY() - snapPoint.getY(),
                            orientation);
                    if (!constraint.isValid()) {
                        break;
                    }
                }
            }
            // origin holds the x result and axisX the y result. An axis no pair updated keeps the
            // adjusted cursor coordinate.
            accept = constraint.isValid();
            newX = constraint.origin.invalidate();
            newY = constraint.axisX.invalidate();
        }

        if (accept) {
            moveSegments(newX - referencePoint.x, newY - referencePoint.y, pendingSegments);
            getGraph().disposeRealizers();
        }
    }

    /**
     * Maps a port's new location into cursor space by shifting its moving coordinate by the press
     * point minus the port's original coordinate. For example, a port originally at y 40 that
     * moves to y 55 with a press at y 100 maps to y 115, which is then tested against
     * layoutBounds.
     */
    private Point2D2 alignPoint(Point2D2 newPos, Point2D2 originalPos, byte orientation) {
        switch (orientation) {
            case 0:
                return new Point2D2(newPos.getX(), newPos.getY() + referencePoint.y - originalPos.getY());
            case 1:
                return new Point2D2(newPos.getX() + referencePoint.x - originalPos.getX(), newPos.getY());
            default:
                return newPos;
        }
    }

    /**
     * The tolerance is 0.1 screen units at zoom 1 or more and 0.1 world units below. For example,
     * at zoom 4 a difference of 0.02 gives 0.08 and passes, while 0.03 gives 0.12 and fails.
     */
    private boolean samePointAxis(double p0, double p1) {
        return Math.abs(p0 - p1) * Math.max(1d, this.graph.getZoom()) <= 0.1d;
    }

    /**
     * Classifies a pair by its original points. For example, (10,5) and (10,40) give 1, (10,5) and
     * (60,5) give 0, and (0,0) and (5,5) give -1.
     */
    private static byte orientation(SnapLineController.SnapPair pair) {
        SnapLineController.SnapPoint first = pair.getFirst();
        SnapLineController.SnapPoint second = pair.getSecond();
        double deltaX = first.getOriginalLocation().x - second.getOriginalLocation().x;
        double deltaY = first.getOriginalLocation().y - second.getOriginalLocation().y;

        // Coincident points still count as sharing an x when their y keys differ, and as sharing a
        // y when their x keys differ.
        if (deltaX == 0 && (deltaY != 0 || first.getYKey() != second.getYKey())) {
            return 1;
        }
        if (deltaY == 0 && (deltaX != 0 || first.getXKey() != second.getXKey())) {
            return 0;
        }
        return -1;
    }

    /**
     * Offsets are totals from the press point, and each pair receives the same dx and dy.
     */
    private void moveSegments(double dx, double dy, List segments) {
        for (int i = 0; i < segments.size(); i++) {
            SnapLineController.SnapPair pair = (SnapLineController.SnapPair) segments.get(i);
            pair.moveBy(dx, dy);
        }
    }

    @Override
    public void finishDrag(double x, double y) {
        // Steps run in order: a final move, handler cleanup, onBendMoved for each endpoint bend,
        // simplification and optional trimming, and only then is the drag state cleared and the
        // listeners removed.
        super.finishDrag(x, y);

        moveBends(x, y, !isTriggerEvent(releaseEvent));

        if (getHandler() != null && getHandlerEnabled()) {
            getHandler().cleanUp();
        }

        for (Iterator it = collectEndpoints(pendingSegments).iterator(); it.hasNext();) {
            Bend bend = (Bend) it.next();
            // Each endpoint bend is reported once, with its coordinates after the final move.
            onBendMoved(bend, bend.getX(), bend.getY());
        }

        if (lastRealizer != null) {
            simplifyBends(lastRealizer);
            if (keepPathOrder) {
                trimBends(lastRealizer);
            }
            lastRealizer = null;
        }
        pendingSegments.clear();
        setEditing(false);
        removeListeners();
    }

    public void endDrag(double x, double y) {
        finishDrag(x, y);
    }

    /**
     * Maps a route index to a point: 0 or less gives the source point, 1..n gives bend index - 1,
     * and anything above n gives the target point. For example, with two bends, 1 gives bend 0, 2
     * gives bend 1, and 3 gives the target.
     */
    private static Point2D2 routePoint(EdgeRealizer activeRealizer, int index) {
        GraphView graph2D = (GraphView) activeRealizer.getEdge().getGraph();
        if (index < 1) {
            return graph2D.getSourcePoint(activeRealizer.getEdge());
        } else if (index > activeRealizer.bendCount()) {
            return graph2D.getTargetPoint(activeRealizer.getEdge());
        }
        Bend tmp = activeRealizer.getBend(index - 1);
        return new Point2D2(tmp.getX(), tmp.getY());
    }

    /**
     * Rewrites the bends in place so the route alternates horizontal and vertical segments, and
     * reports true when the resulting route starts with a horizontal segment. Edges with a minimum
     * bend count or without a graph are left unchanged and report false.
     */
    public static boolean normalizeBends(EdgeRealizer edge) {
        int activeBendCount;

        if (edge.getMinBendCount() > 0 || (edge.getEdge() == null) || edge.getEdge().getGraph() == null) {
            return false;
        }

        fixNaNPoints(edge);
        // The count passed in and kept in activeBendCount includes both end points, so it is
        // bendCount + 2.
        activeBendCount = removeCollinearBends(edge, edge.bendCount() + 2);

        // A self-loop with no bends or one bend gets a fixed shape: two points differing in both
        // axes receive one corner bend, and one bend is squared to an L plus a closing bend.
        if (edge.getEdge().isSelfLoop()) {
            if (activeBendCount == 2) {
                Point2D2 portSource = routePoint(edge, 0);
                Point2D2 portTarget = routePoint(edge, 1);

                if (samePoint(portSource, portTarget)) {
                    return true;
                }
                if (portSource.x == portTarget.x) {
                    return false;
                } else if (portSource.y == portTarget.y) {
                    return true;
                } else {
                    edge.addBend(portSource.x, portTarget.y);
                    return false;
                }
            } else if (activeBendCount == 3) {
                Point2D2 portSource = routePoint(edge, 0);
                Point2D2 bend = routePoint(edge, 1);
                Point2D2 portTarget = routePoint(edge, 2);
                double deltaX = bend.x - portSource.x;
                double deltaY = bend.y - portSource.y;

                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    edge.getBend(0).setLocation(portSource.x, bend.y);
                    edge.appendBend(portTarget.x, bend.y);
                    return false;
                } else {
                    edge.getBend(0).setLocation(bend.x, portSource.y);
                    edge.appendBend(bend.x, portTarget.y);
                    return true;
                }
            }
        }

        // Trailing bends within MIN_SEGMENT_LENGTH of the target are dropped. For example, a last
        // bend at (99,1) before a target at (100,0) is about 1.41 away and is removed.
        if (activeBendCount > 2) {
            Point2D2 lastRoutingPoint = routePoint(edge, activeBendCount - 1);
            double dxy = Point2D2.distance(routePoint(edge, activeBendCount - 2), lastRoutingPoint);
            while (dxy < MIN_SEGMENT_LENGTH && activeBendCount > 2) {
                edge.removeBend(edge.lastBend());
                activeBendCount--;
                dxy = Point2D2.distance(routePoint(edge, activeBendCount - 2), lastRoutingPoint);
            }
        }

        // Leading bends that are too close to the source are dropped in the same way.
        if (activeBendCount > 2) {
            Point2D2 firstRoutingPoint = routePoint(edge, 0);
            double dyx = Point2D2.distance(routePoint(edge, 1), firstRoutingPoint);
            while (dyx < MIN_SEGMENT_LENGTH && activeBendCount > 2) {
                edge.removeBend(edge.firstBend());
                activeBendCount--;
                dyx = Point2D2.distance(routePoint(edge, 1), firstRoutingPoint);
            }
        }

        // The first segment's axis is taken from its larger component, and the first bend is moved
        // onto the line through the source point along that axis.
        Point2D2 lastPoint = routePoint(edge, 0);
        Point2D2 routingPoint = routePoint(edge, 1);
        Vector2D dv = new Vector2D(routingPoint, lastPoint);

        boolean lastAxis = Math.abs(dv.getY()) > Math.abs(dv.getX());

        boolean firstAxis = !lastAxis;

        if (activeBendCount > 2) {
            Bend ly = edge.firstBend();
            if (lastAxis) {
                ly.setLocation(lastPoint.x, ly.getY());
            } else {
                ly.setLocation(ly.getX(), lastPoint.y);
            }
            lastPoint = new Point2D2(ly.getX(), ly.getY());
            lastAxis = !lastAxis;
        }

        // Each later bend is aligned with the previous point on the alternating axis. A bend whose
        // previous bend already lies on the expected line is removed, and a corner bend is
        // inserted where the direction would not alternate.
        for (int i = 1; i < edge.bendCount(); i++) {
            Bend b1 = edge.getBend(i);
            routingPoint = new Point2D2(b1.getX(), b1.getY());
            dv = new Vector2D(routingPoint, lastPoint);

            if ((dv.getY() == 0 && lastAxis) || (dv.getX() == 0 && !lastAxis)) {
                edge.removeBend(edge.getBend(i - 1));
                activeBendCount--;
                i--;
                lastPoint = routingPoint;
                continue;
            }

            if (Math.abs(dv.getY()) > Math.abs(dv.getX()) != lastAxis) {
                Bend b0 = edge.createBend(0, 0, b1, 1);
                i++;
                activeBendCount++;

                if (lastAxis) {
                    b0.setLocation(lastPoint.x, b1.getY());
                } else {
                    b0.setLocation(b1.getX(), lastPoint.y);
                }
                lastPoint = new Point2D2(b1.getX(), b1.getY());
                lastAxis = !lastAxis;
            }

            if (lastAxis) {
                b1.setLocation(lastPoint.x, b1.getY());
            } else {
                b1.setLocation(b1.getX(), lastPoint.y);
            }
            lastPoint = new Point2D2(b1.getX(), b1.getY());
            lastAxis = !lastAxis;
        }

        // The last segment toward the target is checked separately, because the loop only aligns
        // bends with one another.
        lastPoint = routePoint(edge, activeBendCount - 2);
        routingPoint = routePoint(edge, activeBendCount - 1);
        dv = new Vector2D(routingPoint, lastPoint);

        if ((dv.getY() == 0 && lastAxis)
                || (dv.getX() == 0 && !lastAxis) && activeBendCount > 2) {
            if (activeBendCount == 3) {
                Point2D2 tmpLast = routePoint(edge, activeBendCount - 3);
                Vector2D tmp = new Vector2D(tmpLast, lastPoint);
                if (tmp.getX() * dv.getX() + tmp.getY() * dv.getY() > 0) {
                    edge.appendBend(lastPoint.getX(), lastPoint.getY());
                    activeBendCount++;
                    lastAxis = !lastAxis;
                    return firstAxis;
                }
            }
            edge.removeBend(edge.lastBend());
            activeBendCount--;
            lastPoint = routePoint(edge, activeBendCount - 2);
            dv = new Vector2D(routingPoint, lastPoint);
        }

        // While the final segment is shorter than MIN_SEGMENT_LENGTH, the last bend is removed and
        // the axis flag flips.
        for (dv.length(); dv.length() < MIN_SEGMENT_LENGTH && edge.bendCount() > 0; dv.length()) {
            edge.removeBend(edge.lastBend());
            activeBendCount--;

            lastPoint = routePoint(edge, activeBendCount - 2);
            routingPoint = routePoint(edge, activeBendCount - 1);
            dv = new Vector2D(routingPoint, lastPoint);
            lastAxis = !lastAxis;
        }

        // A diagonal edge left without bends gets two bends at the midpoint of its longer axis.
        // For example, (0,0) to (100,40) gets bends (50,0) and (50,40) and reports true.
        if (edge.bendCount() == 0) {
            if ((lastPoint.x != routingPoint.x) && (lastPoint.y != routingPoint.y)) {
                if (Math.abs(dv.getX()) < Math.abs(dv.getY())) {
                    double mp = (lastPoint.y + routingPoint.y) * 0.5;
                    edge.appendBend(lastPoint.x, mp);
                    edge.appendBend(routingPoint.x, mp);
                    firstAxis = false;
                } else {
                    double mp = (lastPoint.x + routingPoint.x) * 0.5;
                    edge.appendBend(mp, lastPoint.y);
                    edge.appendBend(mp, routingPoint.y);
                    firstAxis = true;
                }
                return firstAxis;
            }
            return firstAxis;
        }
        // A last segment that is still diagonal is squared by moving the last bend onto the
        // crossing of the two axis lines.
        if (dv.getY() != 0 && dv.getX() != 0) {
            if (!lastAxis) {
                edge.lastBend().setLocation(
                        lastPoint.x,
                        routingPoint.getY()
                );
            } else {
                edge.lastBend().setLocation(
                        routingPoint.getX(),
                        lastPoint.y
                );
            }
        }
        return firstAxis;
    }

    /**
     * NaN source or target points are reset to Point2D2.ORIGIN and bends with NaN coordinates are
     * removed, so the later geometry works with finite numbers.
     */
    private static void fixNaNPoints(EdgeRealizer edge) {

        Point2D2 protoSource = edge.getSourcePoint();
        if (Double.isNaN(protoSource.getX()) || Double.isNaN(protoSource.getY())) {
            edge.setSourcePoint(Point2D2.ORIGIN);
        }

        if (edge.bendCount() > 0) {
            PortCursor portCursor = edge.bends();
            while (portCursor.ok()) {
                Bend current = portCursor.bend();
                if (Double.isNaN(current.getX()) || Double.isNaN(current.getY())) {
                    edge.removeBend(current);
                }
                portCursor.next();
            }
        }

        Point2D2 protoTarget = edge.getTargetPoint();
        if (Double.isNaN(protoTarget.getX()) || Double.isNaN(protoTarget.getY())) {
            edge.setTargetPoint(Point2D2.ORIGIN);
        }
    }

    /**
     * Removes bends that coincide with the route point before them, using the point count
     * including both ends, and returns the count that remains. For example, source (0,0), bends
     * (0,0) and (10,0), and target (10,0) give a count of 4. The loop drops the first bend and the
     * tail check drops the other, returning 2.
     */
    public static int removeCollinearBends(EdgeRealizer edge, int numberOfBends) {
        if (edge.getMinBendCount() > 0 || (edge.getEdge() == null) || edge.getEdge().getGraph() == null) {
            return numberOfBends;
        }

        int realBendCount = numberOfBends;
        for (int i = 1; i < realBendCount - 1; i++) {
            if (samePoint(
                    routePoint(edge, i),
                    routePoint(edge, i - 1)
            )) {
                edge.removeBend(edge.getBend(i - 1));
                realBendCount--;
                i--;
            }
        }

        if (realBendCount > 2 && samePoint(
                routePoint(edge, realBendCount - 1),
                routePoint(edge, realBendCount - 2)
        )) {
            // When the target coincides with the last bend, that bend at index realBendCount - 3
            // is removed.
            edge.removeBend(edge.getBend(realBendCount - 3));
            realBendCount--;
        }
        return realBendCount;
    }

    /**
     * Called by finishDrag once for each endpoint bend after the final move.
     */
    protected void onBendMoved(Bend bend, double oldX, double oldY) {
        //subclasses may want to handle this event
    }

    protected void simplifyBends(EdgeRealizer edge) {
        if (edge.getMinBendCount() > 0 || (edge.getEdge() == null) || edge.getEdge().getGraph() == null) {
            return;
        }

        // drop leading bends that coincide with the source point
        while (edge.bendCount() > 0 && samePoint(routePoint(edge, 0), routePoint(edge, 1))) {
            edge.removeBend(edge.firstBend());
        }

        // drop trailing bends that coincide with the target point
        while (edge.bendCount() > 0 && samePoint(
                routePoint(edge, edge.bendCount()),
                routePoint(edge, edge.bendCount() + 1)
        )) {
            edge.removeBend(edge.lastBend());
        }

        // Two equal consecutive interior bends are removed together, so the horizontal and
        // vertical alternation of the remaining segments is kept.
        for (int i = 1; i < edge.bendCount(); i++) {
            if (samePoint(routePoint(edge, i), routePoint(edge, i + 1))) {
                edge.removeBend(edge.getBend(i));
                edge.removeBend(edge.getBend(i - 1));
                i--;
            }
        }
    }

    /**
     * Applies trimBends to the realizer of every edge in the collection.
     */
    static void removeBends(GraphView graph, Collection edges) {
        Edge edge;

        for (Iterator eit = edges.iterator(); eit.hasNext();) {
            edge = (Edge) eit.next();
            trimBends(graph.getRealizer(edge));
        }
    }

    /**
     * Removes end bends that lie inside the source or target node, moving that end's point to the
     * bend's location each time. It stops at the first bend outside the node, at getMinBendCount,
     * or when removeBend returns null.
     */
    static void trimBends(EdgeRealizer edge) {
        GraphView view = edge.getGraph();
        if (edge.bendCount() > 0 && (edge.getEdge() != null) && edge.getEdge().getGraph() != null) {

            Edge edgeObj = edge.getEdge();
            NodeRealizer infinite = edge.getSourceRealizer();
            while (edge.bendCount() > edge.getMinBendCount()) {
                if (infinite.contains(edge.firstBend().getX(), edge.firstBend().getY())) {
                    view.setSourcePoint(edgeObj, edge.firstBend().getLocation());
                    if (edge.removeBend(edge.firstBend()) == null) {
                        break;
                    }
                } else {
                    break;
                }
            }

            infinite = edge.getTargetRealizer();
            while (edge.bendCount() > edge.getMinBendCount()) {
                if (infinite.contains(edge.lastBend().getX(), edge.lastBend().getY())) {
                    view.setTargetPoint(edgeObj, edge.lastBend().getLocation());
                    if (edge.removeBend(edge.lastBend()) == null) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so the check is
     * exact rather than tolerant.
     */
    private static boolean samePoint(Point2D2 p1, Point2D2 p2) {
        return p1 == p2 || Double.compare(p1.getX(), p2.getX()) == 0
                && Double.compare(p1.getY(), p2.getY()) == 0;
    }

    /**
     * Holds the cursor result for the manual drag check: origin works on the x axis and axisX on
     * the y axis. isValid turns false once any pair rejects the step.
     */
    private static final class DragConstraint {
        final AxisConstraint origin;
        final AxisConstraint axisX;
        private boolean moved;

        DragConstraint(Point2D2 ref, double x, double y) {
            origin = new AxisConstraint(this, ref.getX(), x);
            axisX = new AxisConstraint(this, ref.getY(), y);
            moved = true;
        }

        boolean isValid() {
            return moved;
        }

        void reject() {
            moved = false;
        }

        /**
         * Orientation 0 constrains the y axis, 1 constrains the x axis, and any other value leaves
         * the cursor free.
         */
        void moveBy(double dx, double dy, byte orientation) {
            switch (orientation) {
                case 0:
                    axisX.update(dy);
                    break;
                case 1:
                    origin.update(dx);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tracks one axis of the cursor. origin is the press coordinate, offset is the cursor's signed
     * distance from it, and value is the coordinate decided so far.
     */
    private static final class AxisConstraint {
        final DragConstraint owner;

        final double origin;

        final double offset;

        private double value;

        private boolean hasValue;

        AxisConstraint(DragConstraint owner, double origin, double value) {
            this.owner = owner;
            this.origin = origin;
            this.value = value;
            offset = value - origin;
        }

        /**
         * Returns the decided coordinate, or the initial cursor coordinate when no update
         * happened.
         */
        double invalidate() {
            return value;
        }

        /**
         * A delta that points against the cursor's offset collapses to origin. For example, with
         * origin 100 and cursor 130, a delta of 12 gives 112 and a delta of -5 gives 100. With a
         * zero offset, origin + delta is always returned.
         */
        double clampDelta(double delta) {
            return (delta < 0 && offset > 0) || (delta > 0 && offset < 0)
                    ? origin
                    : origin + delta;
        }

        /**
         * The first update fixes the axis value. A later update that disagrees rejects the whole
         * DragConstraint, so two ports must agree on where the cursor goes.
         */
        void update(double v) {
            v = clampDelta(v);
            if (hasValue) {
                if (value == v) {
                    return;
                }
                owner.reject();
                return;
            }
            value = v;
            hasValue = true;
        }
    }

    /**
     * A port snap point that also drives a NodePort through its owner's location model. A null
     * port makes it behave like a plain PortSnapPoint.
     */
    private static final class PortBend extends SnapLineController.PortSnapPoint {
        private final NodePort port;

        PortBend(NodePort port, Port portDescriptor, Point2D2 orig, byte orientation) {
            super(portDescriptor, orig, orientation);
            this.port = port;
        }

        /**
         * Only reports where the location model would put the port for this offset; the port
         * itself is not changed.
         */
        Point2D2 computeLocation(double offsetX, double offsetY) {
            return port.getOwner().getLocationModel().getLocation(port, computeTarget(offsetX, offsetY));
        }

        boolean hasPort() {
            return port != null;
        }

        /**
         * After the snap point moves, the port's parameter is updated from the same moved
         * coordinates, so the port follows the segment.
         */
        @Override
        public void moveBy(double offsetX, double offsetY) {
            super.moveBy(offsetX, offsetY);
            if (hasPort()) {
                port.setParameter(computeTarget(offsetX, offsetY));
            }
        }

        private PortLocationParameter computeTarget(double offsetX, double offsetY) {
            NodePort port = this.port;
            return port.getOwner().getLocationModel().createParameter(port.getRealizer(),
                    new Point2D2(getMovedX(offsetX), getMovedY(offsetY)));
        }

    }

    /**
     * Axis-aligned box that limits the drag cursor; the default constructor leaves both axes
     * unbounded.
     */
    private static class LayoutBounds {
        private double minX;

        private double maxX;

        private double minY;

        private double maxY;

        /**
         * Constructs an infinite bounds.
         */
        public LayoutBounds() {
            this(
                    -Double.MAX_VALUE,
                    Double.MAX_VALUE,
                    -Double.MAX_VALUE,
                    Double.MAX_VALUE
            );
        }

        /**
         * Constructs a bounds object with the given x and y intervals.
         */
        public LayoutBounds(
                double minX, double maxX,
                double minY, double maxY
        ) {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
        }

        public double getMinX() {
            return minX;
        }

        public void setMinX(double minX) {
            this.minX = minX;
        }

        public double getMaxX() {
            return maxX;
        }

        public void setMaxX(double maxX) {
            this.maxX = maxX;
        }

        public double getMinY() {
            return minY;
        }

        public void setMinY(double minY) {
            this.minY = minY;
        }

        public double getMaxY() {
            return maxY;
        }

        public void setMaxY(double maxY) {
            this.maxY = maxY;
        }

        /**
         * Clamps each axis on its own. For example, with x limited to 0..300, (500, 20) becomes
         * (300, 20). If a min is above its max, the min wins because it is applied last.
         */
        public void clampPoint(Point2D point) {
            if (point.getX() > getMaxX()) {
                point.setLocation(getMaxX(), point.getY());
            }
            if (point.getX() < getMinX()) {
                point.setLocation(getMinX(), point.getY());
            }
            if (point.getY() > getMaxY()) {
                point.setLocation(point.getX(), getMaxY());
            }
            if (point.getY() < getMinY()) {
                point.setLocation(point.getX(), getMinY());
            }
        }

        /**
         * Collapses the y range to one value, so clampPoint then pins every y to it.
         */
        public void setY(double y) {
            setMinY(y);
            setMaxY(y);
        }

        public void setX(double x) {
            setMinX(x);
            setMaxX(x);
        }

        /**
         * Both limits are inclusive.
         */
        boolean contains(double x, double y) {
            return getMinX() <= x && x <= getMaxX()
                    && getMinY() <= y && y <= getMaxY();
        }
    }
}
