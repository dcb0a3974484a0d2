/*
 * Animates a graph view from its current geometry to a given GraphLayout and keeps the viewport in
 * step with it. LayoutMorpher stores the animation settings, and initialize or morph builds a
 * MorphRunner that copies them; later setters forward their values to that runner, and start,
 * setProgress and stop delegate to it. MorphRunner.start records the start geometry, swaps label
 * models and port parameters for interpolating ones and computes per-bend offsets. setProgress
 * then moves nodes, ports, bends and labels for each progress value and, at progress 1, hands the
 * graph and layout to LayoutApplier.apply and restores the saved port models. ArcInterpolator,
 * InterpolatorFactory, PortOffset and PortOffsetProvider are the temporary label and port models
 * used meanwhile, and FallbackGraphLayout answers for elements the given layout does not cover.
 */
package graph.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.base.Edge;
import y.base.Graph;
import y.base.Node2;
import y.b.PointList;
import y.d.Animation;
import y.d.AnimationEvent;
import y.d.AnimationFactory;
import y.d.AnimationListener;
import y.d.AnimationPlayer;
import y.util.Debug;
import y.geom.PointConverter;
import y.layout.Bends;
import y.h.EdgeLabelLayout;
import y.h.EdgeLabelModel;
import y.h.GraphLayout;
import y.h.LayoutApplier;
import y.h.NodeLabelLayout;
import y.h.NodeLabelModel;
import y.layout.NodeLayout;
import y.layout.SimpleNodeLayout;
import y.geom.GeomUtil;
import y.geom.OrientedRect;
import y.geom.Point2D2;
import y.geom.Rect;
import y.geom.Size;

/**
 * Acts as an Animation itself so an AnimationPlayer can drive it. It does nothing until initialize
 * has created a runner, and stop discards that runner, so each run needs a fresh initialize or
 * morph call.
 */
public class LayoutMorpher implements Animation {
    /**
     * Default duration, also set by the MorphRunner constructor before initialize overwrites it
     * with the morpher's current value.
     */
    private static final long DEFAULT_DURATION = 300;
    private static final boolean DEFAULT_ANIMATE_NODES = true;
    private static final boolean DEFAULT_ANIMATE_EDGES = true;

    /**
     * Node whose new center the view scrolls to during the animation; when set it takes precedence
     * over zoomFit in the runner's start.
     */
    private Node2 focusNode;
    /**
     * When true and no focus node is set, the view zooms and scrolls to fit the new layout, driven
     * by the same progress as the graph.
     */
    private boolean zoomFit;
    /**
     * When true and neither a focus node nor zoomFit applies, start leaves the viewport as it is
     * instead of fitting it to the new bounds.
     */
    private boolean preserveViewport;
    private long duration = DEFAULT_DURATION;
    private boolean animateNodes = DEFAULT_ANIMATE_NODES;
    private boolean animateLabels = true;
    private boolean animateEdges = DEFAULT_ANIMATE_EDGES;

    /**
     * Runner for the current morph; it is null before initialize and after stop, and then start,
     * setProgress and stop do nothing.
     */
    private MorphRunner animator;


    public LayoutMorpher() {
    }

    /**
     * Builds the runner at once, so the morpher can be started directly or played with runMorph.
     */
    public LayoutMorpher(final GraphContext view, final GraphLayout layout) {
        initialize(view, layout);
    }

    public boolean isAnimateNodes() {
        return animateNodes;
    }

    public void setAnimateNodes(boolean animateNodes) {
        this.animateNodes = animateNodes;
        // Each setter stores the value for later runners and also pushes it to a live runner, so
        // the change reaches a morph already prepared or running.
        if (animator != null) {
            animator.setAnimateNodes(animateNodes);
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Within the runner the duration only feeds the zoom animation that start creates, so
        // changing it after start leaves a running zoom unchanged.
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public Node2 getFocusNode() {
        return focusNode;
    }

    public void setFocusNode(Node2 focusNode) {
        this.focusNode = focusNode;
        // The runner reads the focus node in start to compute the target center and in every
        // setProgress call to move the view center.
        if (animator != null) {
            animator.setFocusNode(focusNode);
        }
    }

    public boolean isZoomFit() {
        return zoomFit;
    }

    public void setZoomFit(boolean zoomFit) {
        this.zoomFit = zoomFit;
        // The runner reads this in start to build the zoom animation and in setProgress to drive
        // it, so turning it off mid-run stops the zoom where it is.
        if (animator != null) {
            animator.setZoomFit(zoomFit);
        }
    }

    @Override
    public void start() {
        // Delegates to the runner, whose start captures the start state; without a prior
        // initialize this is a no-op.
        if (animator != null) {
            animator.start();
        }
    }

    // grows the given bounds to include all nodes, edges and labels of the new layout
    protected Rectangle2D computeBounds(final Graph viewGraph, final GraphLayout newLayout, final Rectangle2D bounds) {
        // Results are in the coordinates of the new layout: node boxes, label boxes placed by each
        // label's own model against the new geometry, edge end points and bends.
        final boolean debugMode = NodeRealizer.debugMode;
        for (final Cursor nc = viewGraph.nodes(); nc.ok(); nc.next()) {
            final NodeLayout newBox = newLayout.getNodeLayout(nc.node());

            // A negative width marks bounds that hold nothing yet; the first node box then
            // replaces them, so the result is not stretched to include their stale corner.
            if (bounds.getWidth() < 0) {
                bounds.setFrame(newBox.getX(), newBox.getY(), newBox.getWidth(), newBox.getHeight());
            }

            // Both opposite corners are added because Rectangle2D.add grows the bounds to include
            // only a single point.
            bounds.add(newBox.getX(), newBox.getY());
            bounds.add(newBox.getX() + newBox.getWidth(), newBox.getY() + newBox.getHeight());

            final NodeLabelLayout[] nodeLabels = newLayout.getNodeLabelLayout(nc.node());

            if (nodeLabels != null && nodeLabels.length > 0) {
                for (int i = 0; i < nodeLabels.length; i++) {
                    // The label box is computed from the label's model, oriented size and
                    // parameter against the new node box, so it reflects where the label sits in
                    // the new layout.
                    final Rect labelBox = nodeLabels[i].getLabelModel().getLabelPlacement(
                            nodeLabels[i].getOrientedBox().getSize(), newBox,
                            nodeLabels[i].getModelParameter()).getBoundingBox();
                    bounds.add(labelBox.x, labelBox.y);
                    bounds.add(labelBox.x + labelBox.width, labelBox.y + labelBox.height);
                    if (debugMode) {
                        break;
                    }
                }
            }
            if (debugMode) {
                break;
            }
        }

        for (final EdgeCursor ec = viewGraph.edges(); ec.ok(); ec.next()) {
            final EdgeLabelLayout[] edgeLabels = newLayout.getEdgeLabelLayout(ec.edge());
            final Bends edgeBends = newLayout.getEdgeLayout(ec.edge());

            // Source and target points of the Bends are offsets from the node centers and are
            // turned into absolute points by adding each box center; a box at (100, 40) of size 60
            // by 20 with offset (30, 0) yields (160, 50).
            final NodeLayout entryBox = newLayout.getNodeLayout(ec.edge().source());
            final NodeLayout exitBox = newLayout.getNodeLayout(ec.edge().target());

            bounds.add(entryBox.getX() + entryBox.getWidth() * 0.5 + edgeBends.getSourcePoint().x,
                    entryBox.getY() + entryBox.getHeight() * 0.5 + edgeBends.getSourcePoint().y);
            if (debugMode) {
                return bounds;
            }
            bounds.add(exitBox.getX() + exitBox.getWidth() * 0.5 + edgeBends.getTargetPoint().x,
                    exitBox.getY() + exitBox.getHeight() * 0.5 + edgeBends.getTargetPoint().y);

            // Bend points are absolute and are added as they are.
            for (int i = 0; i < edgeBends.pointCount(); i++) {
                final Point2D2 bendPoint = edgeBends.getPoint(i);
                bounds.add(bendPoint.x, bendPoint.y);
            }

            if (edgeLabels != null && edgeLabels.length > 0) {
                for (int i = 0; i < edgeLabels.length; i++) {
                    // Edge label placement depends on the new route and both new node boxes, so
                    // all of them are passed to the label model.
                    final Rect labelBox = edgeLabels[i].getLabelModel().getLabelPlacement(
                            edgeLabels[i].getOrientedBox().getSize(),
                            edgeBends, entryBox, exitBox, edgeLabels[i].getModelParameter()).getBoundingBox();
                    bounds.add(labelBox.x, labelBox.y);
                    bounds.add(labelBox.x + labelBox.width, labelBox.y + labelBox.height);
                    if (debugMode) {
                        break;
                    }
                }
            }
        }
        // The rectangle passed in is grown in place and returned, so callers may ignore the return
        // value, as MorphRunner.start does.
        return bounds;
    }

    @Override
    public void setProgress(final double progress) {
        // Forwards the progress, rising from 0 to 1, to the runner; MorphRunner.setProgress
        // describes how each frame is applied.
        if (animator != null) {
            animator.setProgress(progress);
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            // Stopping restores the view state saved in the runner's start and then drops the
            // runner, so a second stop or a late setProgress does nothing.
            animator.stop();
            animator = null;
        }
    }

    /**
     * Plays this morpher with a new AnimationPlayer; does nothing unless initialize or morph has
     * created a runner.
     */
    public void runMorph() {
        if (animator != null) {
            final GraphContext view = animator.view;
            final GraphView graph = animator.graph;

            AnimationPlayer runner = new AnimationPlayer();
            // The view is registered as a listener, and a second listener calls graph.updateViews
            // for events of type 4, so every view of the graph is updated on those events.
            runner.addAnimationListener(view);
            runner.addAnimationListener(new AnimationListener() {
                public void animationPerformed(AnimationEvent event) {
                    if (event.getType() == 4) {
                        graph.updateViews();
                    }
                }
            });
            // With node animation on, the player gets the result of AnimationFactory.wrap for this
            // morpher; otherwise the morpher itself is animated.
            if (animateNodes) {
                runner.animate(AnimationFactory.wrap(this));
                if (!NodeRealizer.debugMode) {
                    return;
                }
            }
            runner.animate(this);

        }
    }


    /**
     * Builds a fresh runner for the view and layout, replacing any previous one, and plays it at
     * once.
     */
    public void morph(GraphContext view, GraphLayout layout) {
        initialize(view, layout);
        runMorph();
    }

    /**
     * Creates the runner and copies all seven settings into it; this overwrites the constructor
     * defaults, so the morpher's values win.
     */
    protected void initialize(GraphContext view, GraphLayout layout) {
        animator = new MorphRunner(view, layout, this);
        animator.setPreserveViewport(isPreserveViewport());
        animator.setFocusNode(getFocusNode());
        animator.setAnimateNodes(isAnimateNodes());
        animator.setDuration(getDuration());
        animator.setZoomFit(isZoomFit());
        animator.setAnimateEdges(isAnimateEdges());
        animator.setAnimateLabels(isAnimateLabels());
    }

    public boolean isPreserveViewport() {
        return preserveViewport;
    }

    public void setPreserveViewport(boolean preserveViewport) {
        this.preserveViewport = preserveViewport;
        if (animator != null) {
            animator.setPreserveViewport(preserveViewport);
        }
    }

    public boolean isAnimateEdges() {
        return animateEdges;
    }

    public void setAnimateEdges(boolean animateEdges) {
        this.animateEdges = animateEdges;
        final MorphRunner runner = animator;
        if (runner != null) {
            runner.setAnimateEdges(animateEdges);
        }
    }

    public boolean isAnimateLabels() {
        return animateLabels;
    }

    public void setAnimateLabels(boolean animateLabels) {
        this.animateLabels = animateLabels;
        final MorphRunner runner = animator;
        if (runner != null) {
            runner.setAnimateLabels(animateLabels);
        }
    }

    /**
     * Performs one morph: start prepares the per-element state, setProgress applies one frame, and
     * stop restores the view. Node, edge, bend and port arrays are indexed by the order of
     * graph.nodes() and graph.edges() at start, so the graph must keep the same elements in the
     * same order until the run ends.
     */
    static final class MorphRunner implements Animation {
        private final LayoutMorpher owner;
        // graph and the layouts
        final GraphView graph;
        /**
         * The given layout wrapped in a FallbackGraphLayout, so lookups also return data for
         * elements created after the runner or whose lookup throws NullPointerException; graph is
         * the view's graph, whose cursors define all array indices.
         */
        final GraphLayout layout;
        private boolean animateNodes;
        /**
         * Only used for the zoom animation built in start.
         */
        long duration;

        GraphContext view;

        boolean animateEdges;
        boolean animateLabels;

        // start node positions and sizes
        double[] startX;
        /**
         * Filled in start in node cursor order and read back by setProgress in the same order.
         */
        double[] startY;
        double[] startWidth;
        double[] startHeight;
        /**
         * True where the new node box differs in width or height; setProgress resizes only those
         * nodes and only moves the others.
         */
        boolean[] sizeChanged;
        // per edge and bend: distance from the current to the new bend position,
        // applied proportionally to the gained progress
        double[][] bendOffsetsX;
        double[][] bendOffsetsY;
        // per edge: maps bend indices of one bend list to the matching index of the other,
        // -1 where no bend was matched
        int[][] bendMapping;

        /**
         * Zoom animation created in start when zoomFit applies and no focus node is set; null
         * otherwise, and fed the same progress by setProgress.
         */
        private Animation viewAnimation;
        /**
         * View center captured in start; with a focus node setProgress blends from it toward
         * targetCenter.
         */
        Point2D startCenter;
        /**
         * Maps each collected NodePort to its original parameter while the port
         * holds an interpolating {@link PortOffset}.
         */
        Map portParameters;

        /**
         * View flags and mask read in start and written back in stop, undoing the flag changes
         * start makes.
         */
        int savedFlags;
        int savedFlagMask;
        /**
         * Target view center: the new center of the focus node, or the center of the new bounds
         * when zoomFit applies.
         */
        Point2D targetCenter;
        /**
         * Progress of the previous frame; setProgress moves bends by the difference to it, so it
         * must start at 0, which start ensures.
         */
        double lastProgress;

        /**
         * Each edge's source and target points at start, as offsets from the node centers;
         * setProgress blends the port offsets from these to the new layout's points.
         */
        Point2D2[] sourcePoints;
        Point2D2[] targetPoints;
        Node2 focusNode;
        boolean zoomFit;
        boolean preserveViewport;

        public MorphRunner(final GraphContext view, final GraphLayout layout, final LayoutMorpher owner) {
            this.owner = owner;
            graph = view.getGraph();
            this.view = view;
            // Wrapping happens at construction, so elements added between construction and start
            // are answered from their current geometry and stay in place.
            this.layout = new FallbackGraphLayout(graph, layout);
            duration = DEFAULT_DURATION;
            animateNodes = DEFAULT_ANIMATE_NODES;
            animateEdges = DEFAULT_ANIMATE_EDGES;
            animateLabels = true;
        }

        public boolean isAnimateNodes() {
            return animateNodes;
        }

        public void setAnimateNodes(final boolean animateNodes) {
            this.animateNodes = animateNodes;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(final long duration) {
            this.duration = duration;
        }

        public void setFocusNode(final Node2 focusNode) {
            this.focusNode = focusNode;
        }

        public boolean isZoomFit() {
            return zoomFit;
        }

        public void setZoomFit(final boolean zoomFit) {
            this.zoomFit = zoomFit;
        }

        boolean isAnimateEdges() {
            return animateEdges;
        }

        void setAnimateEdges(boolean animateEdges) {
            this.animateEdges = animateEdges;
        }

        boolean isAnimateLabels() {
            return animateLabels;
        }

        void setAnimateLabels(boolean animateLabels) {
            this.animateLabels = animateLabels;
        }

        /**
         * Must run before the first setProgress and before stop, because both read the arrays,
         * maps, centers and flags set here.
         */
        public void start() {
            final boolean debugMode = NodeRealizer.debugMode;
            startCenter = view.getCenter();
            lastProgress = 0;
            savedFlags = view.getFlags();
            savedFlagMask = view.getFlagMask();

            Node2 currentNode;
            final int oldNodeCount = graph.nodeCount();
            startX = new double[oldNodeCount];
            startY = new double[oldNodeCount];
            startWidth = new double[oldNodeCount];
            startHeight = new double[oldNodeCount];
            sizeChanged = new boolean[oldNodeCount];

            SimpleNodeLayout tmpTextAlignmentStorage = new SimpleNodeLayout();

            InterpolatorFactory arcInterpolatorFactory = new InterpolatorFactory();

            // without label animation the new label parameters are applied at once
            boolean noLabelAnimation = !this.isAnimateLabels();

            // ni follows the cursor order, which setProgress repeats when reading the arrays back.
            int ni = 0;
            for (Cursor nc = graph.nodes(); nc.ok(); nc.next(), ni++) {
                currentNode = nc.node();

                final NodeLayout nodeBox = layout.getNodeLayout(nc.node());
                startX[ni] = graph.getX(currentNode);
                startY[ni] = graph.getY(currentNode);
                startWidth[ni] = graph.getWidth(currentNode);
                startHeight[ni] = graph.getHeight(currentNode);
                // Exact comparison of doubles: any difference in width or height makes setProgress
                // interpolate the size.
                sizeChanged[ni] = nodeBox.getWidth() != startWidth[ni] || nodeBox.getHeight() != startHeight[ni];

                NodeLabelLayout[] nodeLabels = layout.getNodeLabelLayout(currentNode);
                // Only the first min(label count, layout label count) labels are matched by index;
                // extra labels on either side keep their current model and parameter.
                if (nodeLabels != null) {
                    NodeRealizer nodeRealizer = graph.getRealizer(currentNode);
                    // The scratch node layout holds the realizer's current box so the label's
                    // current model can be asked where it places the label now.
                    tmpTextAlignmentStorage.setSize(nodeRealizer.getWidth(), nodeRealizer.getHeight());
                    tmpTextAlignmentStorage.setLocation(nodeRealizer.getX(), nodeRealizer.getY());
                    for (int i = 0, ln = Math.min(nodeRealizer.labelCount(), nodeLabels.length); i < ln; i++) {
                        NodeLabel nl = nodeRealizer.getLabel(i);
                        // Labels whose parameter already equals the new one keep their model and
                        // are not animated.
                        if (!equalValues(nl.getModelParameter(), nodeLabels[i].getModelParameter())) {
                            if (noLabelAnimation) {
                                // Without label animation the new parameter is set now and the
                                // label jumps to its final place; the continue skips the
                                // interpolator setup.
                                nl.setModelParameter(nodeLabels[i].getModelParameter());
                                if (!debugMode) {
                                    continue;
                                }
                            }
                            OrientedRect srcOBB = nl.getOrientedBox();

                            // The interpolator is used only when the label's current model
                            // reproduces the label's actual oriented box; otherwise the label just
                            // receives the new parameter and jumps.
                            if (nl.getLabelModel().getLabelPlacement(new Size(srcOBB.getWidth(), srcOBB.getHeight()),
                                    tmpTextAlignmentStorage,
                                    nl.getModelParameter()).equals(srcOBB)) {

                                // The target box is placed with the label's current size on the
                                // new node box, so the interpolated label keeps its size and only
                                // moves and turns.
                                OrientedRect targetOBB =
                                        nodeLabels[i].getLabelModel().getLabelPlacement(new Size(srcOBB.getWidth(), srcOBB.getHeight()), nodeBox, nodeLabels[i].getModelParameter());
                                // The label temporarily uses InterpolatorFactory as model with an
                                // ArcInterpolator as parameter; setProgress advances the
                                // interpolator, and the final frame sets the layout's own model
                                // and parameter.
                                nl.setLabelModel(arcInterpolatorFactory, new ArcInterpolator(srcOBB, targetOBB));
                                if (debugMode) {
                                    nl.setModelParameter(nodeLabels[i].getModelParameter());
                                }
                            } else {
                                nl.setModelParameter(nodeLabels[i].getModelParameter());
                            }
                        }
                    }
                }
            }


            final int oldEdgeCount = graph.edgeCount();

            bendOffsetsX = new double[oldEdgeCount][];
            bendOffsetsY = new double[oldEdgeCount][];
            bendMapping = new int[oldEdgeCount][];

            sourcePoints = new Point2D2[oldEdgeCount];
            targetPoints = new Point2D2[oldEdgeCount];

            // One provider serves all interpolating port parameters, and it is the model their
            // getModel returns.
            PortOffsetProvider portOffsetProvider = new PortOffsetProvider();
            // Insertion order keeps the port iteration the same on every frame; the null key put
            // next makes a null port count as already collected.
            portParameters = new LinkedHashMap();
            // null key so that edges without a node port skip the port handling
            portParameters.put(null, null);

            // edge labels follow the edge animation setting
            boolean noLabelEdgeAnimation = !this.isAnimateEdges();

            int ei = 0;

            final Rectangle2D bounds = new Rectangle2D.Double();
            // store intermediate bend properties of the original state for layout animation
            EdgeRealizer realizer;
            Edge currentEdge;
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next(), ei++) {
                currentEdge = ec.edge();
                realizer = graph.getRealizer(currentEdge);
                realizer.calcUnionRect(bounds);

                // The route of this edge in the new layout; when it is null the edge is only
                // traced and skipped, so none of its per-edge entries are filled.
                Bends oldBends = layout.getEdgeLayout(currentEdge);
                if (oldBends == null) {
                    Debug.trace((Object) (
                            "EdgeLayout is null! "
                                    + currentEdge));
                    continue;
                }

                // oldbc counts the realizer's current bends and bc the new layout's bend points;
                // their comparison picks one of three ways of pairing bends.
                int oldbc = realizer.bendCount();
                int bc = oldBends.pointCount();
                sourcePoints[ei] = realizer.getSourcePoint();
                targetPoints[ei] = realizer.getTargetPoint();

                // collect ports while looping over edges.
                NodePort ref = NodePort.getSourcePort(realizer);
                // Each port is collected once, even when several edges share it; its original
                // parameter is saved and replaced by a PortOffset running from the current source
                // offset to the new layout's source offset.
                if (!portParameters.containsKey(ref)) {
                    portParameters.put(ref, ref.getModelParameter());
                    ref.setModelParameter(portOffsetProvider.createParameter(sourcePoints[ei], oldBends.getSourcePoint()));
                }
                // Same for the target port, blending between the current and the new target
                // offsets.
                ref = NodePort.getTargetPort(realizer);
                if (!portParameters.containsKey(ref)) {
                    portParameters.put(ref, ref.getModelParameter());
                    ref.setModelParameter(portOffsetProvider.createParameter(targetPoints[ei], oldBends.getTargetPoint()));
                }

                // Example: a realizer with 2 bends and a new route of 4 points takes this branch;
                // each realizer bend is paired with a route point, the 2 unpaired points get newly
                // inserted realizer bends, and all 4 bends then get offsets to their points.
                if (bc > oldbc) {
                    // the new layout has more bends: insert the missing bends into the realizer
                    bendOffsetsX[ei] = new double[bc];
                    bendOffsetsY[ei] = new double[bc];

                    // Here bendMapping is indexed by route point and holds the realizer point
                    // paired with it.
                    bendMapping[ei] = new int[bc];
                    Arrays.fill(bendMapping[ei], -1);

                    // map every point of the realizer to the nearest remaining point of the new layout
                    int actBendIndex = 0;
                    int indexBendAdjacenttNextSourceBend = -1;
                    for (int i = 0, ubc = realizer.pointCount(); i < ubc; i++) {
                        // The search starts after the last paired route point and leaves enough
                        // points for the realizer points still to come, so pairs keep their order
                        // along the edge. With 2 realizer points and 4 route points the first
                        // search covers indices 0 to 2, and the second starts after the first
                        // match and reaches index 3.
                        actBendIndex =
                                findNearestBend(realizer.getPoint(i), oldBends, actBendIndex, ubc - i - 1);
                        bendMapping[ei][actBendIndex] = i;
                        actBendIndex = actBendIndex + 1;
                    }
                    // fill the gaps between mapped bends
                    for (int ns = 0; ns < bendMapping[ei].length; ns++) {
                        // Each paired point closes a range of unpaired points after the previous
                        // paired one, and placeBends inserts realizer bends for that range; the
                        // start value -1 lets the first range begin at the source port.
                        if (bendMapping[ei][ns] > -1) {
                            placeBends(realizer, oldBends, ei, indexBendAdjacenttNextSourceBend, ns);
                            indexBendAdjacenttNextSourceBend = ns;
                        }
                    }
                    // set bends behind last source bend
                    placeBends(realizer, oldBends, ei,
                            indexBendAdjacenttNextSourceBend, oldBends.pointCount());

                    // Bends are now paired by position, the bi-th realizer bend with the bi-th
                    // route point, and each stores the full distance between them.
                    int bi = 0;
                    for (BendCursor pc = realizer.bends(); pc.ok(); pc.next(), bi++) {
                        final Point2D2 aBend = oldBends.getPoint(bi);
                        bendOffsetsX[ei][bi] = aBend.x - pc.bend().getX();
                        bendOffsetsY[ei][bi] = aBend.y - pc.bend().getY();
                    }
                    // The mapping is only needed while inserting; setProgress reads just the
                    // offsets.
                    bendMapping[ei] = null;
                } else if (bc < oldbc) {
                    // the new layout has fewer bends: the surplus bends move onto the new route
                    bendOffsetsX[ei] = new double[oldbc];
                    bendOffsetsY[ei] = new double[oldbc];
                    // Here the mapping is indexed by realizer bend and holds the paired route
                    // point; realizer bends left at -1 are the surplus ones.
                    bendMapping[ei] = new int[oldbc];
                    Arrays.fill(bendMapping[ei], -1);

                    int actBendIndex = 0;
                    int indexBendAdjacenttNextSourceBend = -1;

                    for (int i = 0; i < bc; i++) {

                        // for every bend in the EdgeLayout
                        Point2D2 p2d = oldBends.getPoint(i);
                        // find nearest bend
                        actBendIndex = findNearestBend(p2d, realizer, actBendIndex, bc - i - 1);
                        // The search runs over realizer bends with bc - i - 1 kept in reserve, so
                        // each route point gets a distinct realizer bend and pairs keep their
                        // order.
                        bendMapping[ei][actBendIndex] = i;

                        // calculate distance to the according bend
                        Bend d = realizer.getBend(actBendIndex);
                        // Paired bends store the full distance to their route point; setProgress
                        // applies it in proportion to the gained progress.
                        bendOffsetsX[ei][actBendIndex] = p2d.getX() - d.getX();
                        bendOffsetsY[ei][actBendIndex] = p2d.getY() - d.getY();

                        actBendIndex = actBendIndex + 1;

                        if (debugMode) {
                            break;
                        }
                    }
                    // place the unmapped bends between the mapped ones
                    for (int ns = 0; ns < bendMapping[ei].length; ns++) {

                        if (bendMapping[ei][ns] > -1) {
                            // Unpaired realizer bends between two paired ones get offsets onto the
                            // new route, anchored on the route points paired with their
                            // neighbours.
                            placeBendsOnLayout(oldBends, realizer, ei, indexBendAdjacenttNextSourceBend, ns);
                            indexBendAdjacenttNextSourceBend = ns;
                        }

                    }
                    // set bends behind last source bend
                    placeBendsOnLayout(oldBends, realizer, ei,
                            indexBendAdjacenttNextSourceBend, realizer.pointCount());
                } else {
                    // same bend count: offset of every bend to its counterpart in the new layout
                    bendOffsetsX[ei] = new double[oldbc];
                    bendOffsetsY[ei] = new double[oldbc];

                    int cbcnt = 0;
                    // Bends are paired by position, the n-th realizer bend with the n-th route
                    // point.
                    for (BendCursor pc = realizer.bends(); pc.ok(); pc.next(), cbcnt++) {
                        final Point2D2 aBend = oldBends.getPoint(cbcnt);
                        bendOffsetsX[ei][cbcnt] = aBend.getX() - pc.bend().getX();
                        bendOffsetsY[ei][cbcnt] = aBend.getY() - pc.bend().getY();
                        if (debugMode) {
                            break;
                        }
                    }
                }

                // Edge labels use the same parameter comparison as node labels, but their
                // animation follows the edge setting, and when it is on each changed label is
                // animated without checking its current placement.
                EdgeLabelLayout[] newLabels = layout.getEdgeLabelLayout(currentEdge);
                if (newLabels != null) {
                    for (int i = 0, ln = Math.min(realizer.labelCount(), newLabels.length); i < ln; i++) {
                        EdgeLabel el = realizer.getLabel(i);
                        if (!equalValues(el.getModelParameter(), newLabels[i].getModelParameter())) {
                            if (noLabelEdgeAnimation) {
                                el.setModelParameter(newLabels[i].getModelParameter());
                                if (!debugMode) {
                                    continue;
                                }
                            }
                            final OrientedRect labelBox = el.getOrientedBox();

                            // The target box uses the label's current size, the new route and both
                            // new node boxes.
                            OrientedRect newBox =
                                    newLabels[i].getLabelModel().getLabelPlacement(new Size(labelBox.getWidth(), labelBox.getHeight()),
                                            oldBends, layout.getNodeLayout(currentEdge.source()),
                                            layout.getNodeLayout(currentEdge.target()),
                                            newLabels[i].getModelParameter());
                            el.setLabelModel(arcInterpolatorFactory, new ArcInterpolator(labelBox, newBox));

                        }
                    }
                }
                if (debugMode) {
                    break;
                }
            }


            // The null sentinel is removed so the later loops cast only real NodePort keys.
            portParameters.remove(null);

            // A focus node takes precedence: its new center becomes the target and no zoom
            // animation is created.
            if (focusNode != null) {
                final NodeLayout focusBox = layout.getNodeLayout(focusNode);
                targetCenter = new Point2D.Double(focusBox.getX() + focusBox.getWidth() * 0.5,
                        focusBox.getY() + focusBox.getHeight() * 0.5);
            } else if (zoomFit) {
                view.setFlags(21, 31);
                view.updateView();
                // The new bounds are the layout's bounding box grown by computeBounds to cover
                // labels, edge ends and bends.
                final Rectangle newBounds = layout.getBoundingBox();
                this.computeBounds(graph, layout, newBounds);
                targetCenter = new Point2D.Double(newBounds.getX() + newBounds.getWidth() * 0.5,
                        newBounds.getY() + newBounds.getHeight() * 0.5);

                // fitRectangle is called only to learn the zoom it would choose; the previous
                // visible rectangle and zoom are put back at once, so the zoom animation starts
                // from the current view.
                Rectangle centerCache = view.getVisibleRect();
                double currCenterScaleCache = view.getZoom();

                view.fitRectangle(newBounds);

                double newCenterScaleCache = view.getZoom();

                view.fitRectangle(centerCache);
                view.setZoom(currCenterScaleCache);

                // The zoom animation runs from the current zoom to the measured one around the
                // target center over the runner's duration; it is started here and then driven by
                // setProgress.
                viewAnimation = new ViewAnimationFactory(view).createZoomAnimation(newCenterScaleCache,
                        PointConverter.convert(targetCenter), duration);
                viewAnimation.start();
            } else {
                // With preserveViewport set, the method returns after updating the view and leaves
                // the viewport as it is.
                if (preserveViewport) {
                    view.setFlags(21, 31);
                    view.updateView();
                    if (!debugMode) {
                        return;
                    }
                }
                // Otherwise the view is fitted to the new bounds at once, while the graph itself
                // still animates.
                final Rectangle newBounds = layout.getBoundingBox();
                if (newBounds != null) {
                    this.computeBounds(graph, layout, newBounds);
                    view.setFlags(21, 31);
                    view.updateView();
                    view.fitRectangle(newBounds);
                }
            }
        }

        /**
         * Null-aware equality: two nulls are equal, and null never equals a non-null value.
         */
        private static boolean equalValues(Object o1, Object o2) {
            return o1 == null ? o1 == o2 : o1.equals(o2);
        }

        // inserts realizer bends for the layout points between firstIndex and lastIndex,
        // positioned relative to the realizer points that bound this range
        private void placeBends(final EdgeRealizer realizer, final Bends layout, final int edgeIndex,
                                final int firstIndex, final int lastIndex) {
            final boolean debugMode = NodeRealizer.debugMode;
            // Nothing is inserted when no route point lies strictly between firstIndex and
            // lastIndex, for example when two paired points are neighbours.
            if (firstIndex >= lastIndex - 1) {
                return;
            }

            Point2D2 firstBend;
            // firstIndex -1 means the range starts at the source end, so the anchor is the source
            // port's absolute position: source node center plus the realizer's source offset.
            if (firstIndex == -1) {
                NodeRealizer srcNode = realizer.getSourceRealizer();
                Point2D2 srcOffset = realizer.getSourcePoint();
                firstBend = new Point2D2(srcOffset.getX() + srcNode.getCenterX(), srcOffset.getY() + srcNode.getCenterY());
                if (debugMode) {
                    firstBend = realizer.getPoint(bendMapping[edgeIndex][firstIndex]);
                }
            } else {
                // Otherwise the anchor is the realizer point paired with firstIndex.
                firstBend = realizer.getPoint(bendMapping[edgeIndex][firstIndex]);
            }
            Point2D2 lastBend;
            // A lastIndex equal to the route length means the range ends at the target, anchored
            // on the target port's absolute position.
            if (layout.pointCount() == lastIndex) {
                NodeRealizer tgtNode = realizer.getTargetRealizer();
                Point2D2 tgtOffset = realizer.getTargetPoint();
                lastBend = new Point2D2(tgtOffset.getX() + tgtNode.getCenterX(), tgtOffset.getY() + tgtNode.getCenterY());
                if (debugMode) {
                    lastBend = realizer.getPoint(bendMapping[edgeIndex][lastIndex]);
                }
            } else {
                lastBend = realizer.getPoint(bendMapping[edgeIndex][lastIndex]);
            }

            // With no bends yet, or when the range reaches the target, new bends are appended at
            // the realizer's end in route order, since no paired bend follows them.
            if (realizer.bendCount() == 0 || layout.pointCount() == lastIndex) {

                // append the bends at the end of the realizer
                for (int i = firstIndex + 1; i < lastIndex; i++) {
                    // Each new bend's position is derived by GeomUtil.computePoint from the route
                    // point and the two anchors of the range.
                    final Point2D2 p = computeCenter(layout.getPoint(i), firstBend, lastBend);

                    // A null result stops appending; the remaining route points of the range then
                    // get no realizer bend.
                    if (realizer.appendBend(p.getX(), p.getY()) == null) {
                        return;
                    }
                    if (debugMode) {
                        break;
                    }
                }
                if (!debugMode) {
                    return;
                }
            }
            // Inside the route, new bends are created relative to the realizer bend paired with
            // lastIndex, in route order.
            Bend currLowerRealBend = realizer.getBend(bendMapping[edgeIndex][lastIndex]);
            int bendCnt = 0;
            // insert the bends between firstIndex and lastIndex, stopping at the first one
            // that cannot be created
            for (int i = firstIndex + 1; i < lastIndex; i++) {
                final Point2D2 p = computeCenter(layout.getPoint(i), firstBend, lastBend);

                Bend newBend = realizer.createBend(p.getX(), p.getY(), currLowerRealBend, 1);
                if (debugMode) {
                    break;
                }
                if (newBend == null) {
                    break;
                }
                bendCnt++;
            }
            if (bendCnt > 0) {
                // inserted bends shift the indices of all following bends
                int firstNewIndex = bendMapping[edgeIndex][lastIndex];
                // Example: mapping [0, -1, -1, 1] with ns = 3 inserts 2 bends before realizer bend
                // 1; every entry of at least 1 grows by 2, so entry 3 becomes 3 and later ranges
                // still find their paired bend.
                for (int i = 0; i < bendMapping[edgeIndex].length; i++) {
                    if (bendMapping[edgeIndex][i] >= firstNewIndex) {
                        bendMapping[edgeIndex][i] = bendMapping[edgeIndex][i] + bendCnt;
                    }
                    if (debugMode) {
                        break;
                    }
                }
            }
        }

        // stores offsets that move the unmapped realizer bends between firstIndex and lastIndex
        // onto the route of the new layout
        private void placeBendsOnLayout(final Bends oldLayout, final EdgeRealizer realizer,
                                        final int edgeIndex, final int firstIndex, final int lastIndex) {
            final boolean debugMode = NodeRealizer.debugMode;
            // An empty range, paired bends side by side, needs no offsets.
            if (firstIndex >= lastIndex - 1) {
                return;
            }

            Point2D2 firstBend;
            // At the source end the anchor is the new source port: the new source node box center
            // plus the new layout's source offset.
            if (-1 == firstIndex) {
                NodeLayout srcNode = layout.getNodeLayout(realizer.getEdge().source());
                Point2D2 srcOffset = oldLayout.getSourcePoint();
                firstBend = new Point2D2(srcOffset.getX() + srcNode.getX() + srcNode.getWidth() * 0.5,
                        srcOffset.getY() + srcNode.getY() + srcNode.getHeight() * 0.5);
                if (debugMode) {
                    firstBend = oldLayout.getPoint(bendMapping[edgeIndex][firstIndex]);
                }
            } else {
                // Otherwise the anchor is the route point paired with the neighbouring realizer
                // bend.
                firstBend = oldLayout.getPoint(bendMapping[edgeIndex][firstIndex]);
            }
            Point2D2 lastBend;
            if (realizer.pointCount() == lastIndex) {
                NodeLayout tgtNode = layout.getNodeLayout(realizer.getEdge().target());
                Point2D2 tgtOffset = oldLayout.getTargetPoint();
                lastBend = new Point2D2(tgtOffset.getX() + tgtNode.getX() + tgtNode.getWidth() * 0.5,
                        tgtOffset.getY() + tgtNode.getY() + tgtNode.getHeight() * 0.5);
                if (debugMode) {
                    lastBend = oldLayout.getPoint(bendMapping[edgeIndex][lastIndex]);
                }
            } else {
                lastBend = oldLayout.getPoint(bendMapping[edgeIndex][lastIndex]);
            }

            // Each surplus bend gets the offset to the point computePoint derives from its own
            // position and the two new-route anchors; the realizer's bend count does not change
            // here.
            for (int i = firstIndex + 1; i < lastIndex; i++) {
                final Bend bend = realizer.getBend(i);
                final Point2D2 p = computeCenter(bend.getX(), bend.getY(), firstBend, lastBend);
                bendOffsetsX[edgeIndex][i] = p.getX() - bend.getX();
                bendOffsetsY[edgeIndex][i] = p.getY() - bend.getY();
                if (debugMode) {
                    break;
                }
            }
        }

        // returns the index of the point of oldBends nearest to bendPos, starting at minIndex
        // and leaving room for maxRemainingBends further points
        private int findNearestBend(final Point2D2 bendPos, Bends oldBends,
                                    final int minIndex, final int maxRemainingBends) {
            final boolean debugMode = NodeRealizer.debugMode;
            // Squared distances are enough for comparison, so no square root is taken.
            double minDist = Double.MAX_VALUE;
            // If the allowed range is empty, the result falls back to minIndex.
            int retBendIndex = minIndex;
            final int ubc = oldBends.pointCount();
            for (int i = minIndex; i + maxRemainingBends < ubc; i++) {
                if (debugMode) {
                    return i;
                }
                if (i >= ubc) {
                    break;
                }
                final Point2D2 testPnt = oldBends.getPoint(i);
                final double dx = bendPos.getX() - testPnt.getX(), dy =
                        bendPos.getY() - testPnt.getY();
                final double dist = dx * dx + dy * dy;
                // The strict comparison keeps the earliest index when two points are equally near.
                if (minDist > dist) {
                    minDist = dist;
                    retBendIndex = i;
                }
            }
            return retBendIndex;
        }

        /**
         * Delegates to the owning morpher, so an override of computeBounds in a subclass applies
         * here too.
         */
        Rectangle2D computeBounds(Graph viewGraph, GraphLayout newLayout, Rectangle2D bounds) {
            return owner.computeBounds(viewGraph, newLayout, bounds);
        }

        @Override
        public void setProgress(final double progress) {
            // Node positions, sizes, port offsets and label boxes are set absolutely from start
            // and target values, but bends move by the progress gained since the last call, so
            // their total travel equals their offset only if progress starts at 0 and every frame
            // is applied. For an offset of 30, progress 0.25 then 0.6 moves 7.5 then 10.5, in all
            // 18, which is 0.6 of 30.
            final boolean debugMode = NodeRealizer.debugMode;
            // progress gained since the previous frame
            final double gainProgress = progress - lastProgress;
            // complement of the progress
            final double complement = 1 - progress;
            // Stored before the branches so the next frame measures its gain from this value.
            lastProgress = progress;

            // Any progress below 1 interpolates; 1 or more applies the final state and restores
            // the label and port models.
            if (progress < 1) {
                // interpolate towards the new layout

                int ndi = 0;

                boolean noLabelAnimation = !this.isAnimateLabels();

                Node2 currentNode;
                // interpolate node bounds and node labels
                for (Cursor nc = graph.nodes(); nc.ok(); nc.next(), ndi++) {
                    currentNode = nc.node();
                    final NodeRealizer pNodeRealizer1 = graph.getRealizer(currentNode);
                    final NodeLayout targetArea = layout.getNodeLayout(currentNode);
                    // Size is written only for nodes whose size changes, as found in start.
                    if (sizeChanged[ndi]) {
                        pNodeRealizer1.setSize(complement * startWidth[ndi] +
                                        progress * targetArea.getWidth(),
                                complement * startHeight[ndi] +
                                        progress * targetArea.getHeight());
                    }
                    // Location is a straight blend: at progress 0.25 a node going from x = 0 to x
                    // = 200 sits at x = 50.
                    pNodeRealizer1.setLocation(complement * startX[ndi] + progress * targetArea.getX(),
                            complement * startY[ndi] + progress * targetArea.getY());
                    // The label setting is read on each frame, so changing it mid-run takes effect
                    // on the next frame.
                    if (noLabelAnimation) {
                        continue;
                    }
                    for (int i = 0, ln = pNodeRealizer1.labelCount(); i < ln; i++) {
                        final NodeLabel nl = pNodeRealizer1.getLabel(i);
                        Object parameter = nl.getModelParameter();
                        // Only labels given an ArcInterpolator in start are advanced, and
                        // invalidateBox follows each change so the label's box is recomputed from
                        // the interpolator.
                        if (parameter instanceof ArcInterpolator) {
                            ((ArcInterpolator) parameter).interpolate(complement, progress);
                            nl.invalidateBox();
                        }
                        if (debugMode) {
                            break;
                        }
                    }
                    if (debugMode) {
                        break;
                    }
                }
                boolean noLabelEdgeAnimation = !isAnimateEdges();

                // interpolate edge ports, bends and edge labels
                int edgeIndex = 0;

                EdgeCursor ec = graph.edges();
                edgecursor:
                for (; ec.ok(); ec.next(), edgeIndex++) {
                    final Edge currEdge = ec.edge();
                    final Bends targetLayout = layout.getEdgeLayout(currEdge);
                    EdgeRealizer currRealizer = graph.getRealizer(currEdge);

                    // The edge's port offsets are blended between the offsets saved in start and
                    // the new layout's offsets.
                    final Point2D2 thisOneSourcePoint = targetLayout.getSourcePoint();

                    final Point2D2 oldSourcePoint = sourcePoints[edgeIndex];
                    currRealizer.getSourcePort().setOffsets(
                            complement * oldSourcePoint.getX() + progress
                                    * thisOneSourcePoint.getX(),
                            complement * oldSourcePoint.getY() + progress
                                    * thisOneSourcePoint.getY());

                    final Point2D2 newTgtPnt = targetLayout.getTargetPoint();

                    final Point2D2 oldTgtPnt = targetPoints[edgeIndex];
                    currRealizer.getTargetPort().setOffsets(
                            complement * oldTgtPnt.getX() + progress
                                    * newTgtPnt.getX(),
                            complement * oldTgtPnt.getY() + progress
                                    * newTgtPnt.getY());

                    int bi = 0;
                    // Bends move by the gained share of their offset; the bend index matches the
                    // offset arrays because both follow the realizer's bend order after start's
                    // insertions.
                    for (BendCursor pc = currRealizer.bends(); pc.ok(); pc.next(), bi++) {
                        pc.bend().moveBy(gainProgress * bendOffsetsX[edgeIndex][bi],
                                gainProgress * bendOffsetsY[edgeIndex][bi]);
                        if (debugMode) {
                            continue edgecursor;
                        }
                    }


                    // Edge labels are advanced only while edge animation is on, the same setting
                    // start used to set them up.
                    if (noLabelEdgeAnimation) {
                        continue;
                    }
                    for (int i = 0, ln = currRealizer.labelCount(); i < ln; i++) {
                        final EdgeLabel el = currRealizer.getLabel(i);
                        Object parameter = el.getModelParameter();
                        if (parameter instanceof ArcInterpolator) {
                            ((ArcInterpolator) parameter).interpolate(complement, progress);
                            el.invalidateBox();
                        }
                        if (debugMode) {
                            break;
                        }
                    }
                    if (debugMode) {
                        break;
                    }
                }
                // Each collected NodePort holds the PortOffset set in start; its current offset is
                // blended like node positions and read through PortOffsetProvider.getLocation.
                if (!portParameters.isEmpty()) {
                    for (final Iterator iter = portParameters.keySet().iterator(); iter.hasNext(); ) {
                        final NodePort ref = (NodePort) iter.next();
                        ((PortOffset) ref.getModelParameter()).interpolate(complement, progress);
                        if (debugMode) {
                            break;
                        }
                    }
                }
            } else {
                // apply the final label models and the new layout,
                // then restore the original port parameters
                if (isAnimateLabels()) {
                    // Node labels get the layout's own model and parameter back, ending their use
                    // of ArcInterpolator.
                    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
                        final Node2 node = nc.node();
                        final NodeLabelLayout[] nodeLabels = layout.getNodeLabelLayout(node);
                        if (debugMode) {
                            break;
                        }
                        if (nodeLabels != null) {
                            final NodeRealizer nodeRealizer = graph.getRealizer(node);
                            for (int i = 0, ln = Math.min(nodeRealizer.labelCount(), nodeLabels.length); i < ln; i++) {
                                nodeRealizer.getLabel(i).setLabelModel(nodeLabels[i].getLabelModel(),
                                        nodeLabels[i].getModelParameter());
                            }
                        }
                    }
                }
                // Edge labels are reset the same way when edge animation is on.
                if (isAnimateEdges()) {
                    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                        final Edge edge = ec.edge();
                        final EdgeLabelLayout[] edgeLabels = layout.getEdgeLabelLayout(edge);
                        if (debugMode) {
                            break;
                        }
                        if (edgeLabels != null) {
                            final EdgeRealizer edgeRealizer = graph.getRealizer(edge);
                            for (int i = 0, ln = Math.min(edgeRealizer.labelCount(), edgeLabels.length); i < ln; i++) {
                                edgeRealizer.getLabel(i).setLabelModel(edgeLabels[i].getLabelModel(),
                                        edgeLabels[i].getModelParameter());
                            }
                        }
                    }
                }
                // The graph and the wrapped layout are handed to LayoutApplier.apply for the final
                // geometry, after the label models are set.
                LayoutApplier.apply(graph, layout);
                if (!portParameters.isEmpty()) {
                    for (final Iterator iter = portParameters.entrySet().iterator(); iter.hasNext(); ) {
                        final Map.Entry entry = (Map.Entry) iter.next();
                        // Each port first jumps to its target offset, so its location is the final
                        // one; then the saved original parameter's model creates a new parameter
                        // for that location, putting the port back on its original model.
                        final NodePort key = (NodePort) entry.getKey();
                        ((PortOffset) key.getModelParameter()).interpolate(0.0, 1.0);
                        key.setModelParameter(((PortLocationParameter) entry.getValue()).getModel()
                                .createParameter(key.getRealizer(), key.getLocation()));
                        if (debugMode) {
                            break;
                        }
                    }
                }
            }
            // The view center is blended between start and target; with a focus node the method
            // returns here, and no zoom animation exists in that case.
            if (focusNode != null) {
                // move the view center towards the focus node
                view.setCenter(complement * startCenter.getX() +
                                progress * targetCenter.getX(),
                        complement * startCenter.getY() +
                                progress * targetCenter.getY());
                if (!debugMode) {
                    return;
                }
            }

            // The zoom animation receives the same progress, so zoom and graph stay in step.
            if (zoomFit && viewAnimation != null) {
                viewAnimation.setProgress(progress);
            }
        }

        /**
         * Undoes start's changes to the view: stops any zoom animation, refreshes world rectangle
         * and scroll bars for the new geometry, writes back the saved flags and updates state and
         * view. Requires a prior start, which saved those flags; dropping portParameters ends the
         * port handling of this runner.
         */
        public void stop() {
            portParameters = null;
            if (viewAnimation != null) {
                viewAnimation.stop();
            }
            view.updateWorldRect();
            view.updateScrollBars();
            view.setFlags(savedFlags, savedFlagMask);
            view.updateState();
            view.updateView();
        }

        /**
         * Thin wrappers that pass a point and two anchors to GeomUtil.computePoint in the order it
         * takes them; the first overload takes a route point, the second raw coordinates.
         */
        private static Point2D2 computeCenter(Point2D2 secondBend, Point2D2 firstBend,
                                              Point2D2 lastBend) {
            return GeomUtil.computePoint(
                    secondBend.getX(), secondBend.getY(),
                    firstBend.getX(), firstBend.getY(),
                    lastBend.getX(), lastBend.getY());
        }

        private static Point2D2 computeCenter(double xs, double ys, Point2D2 nsrcP, Point2D2 ntgtP) {
            return GeomUtil.computePoint(
                    xs, ys,
                    nsrcP.getX(), nsrcP.getY(),
                    ntgtP.getX(), ntgtP.getY());
        }

        public boolean isPreserveViewport() {
            return preserveViewport;
        }

        public void setPreserveViewport(boolean preserveViewport) {
            this.preserveViewport = preserveViewport;
        }

        // returns the given layout's data for elements that existed on creation,
        // and the graph's own data otherwise
        static final class FallbackGraphLayout implements GraphLayout {
            /**
             * Weak key sets of the nodes and edges present at construction; only membership
             * matters and the values are always null, and the weak keys don't keep elements alive
             * after they leave the graph.
             */
            private final Map knownNodes;
            private final Map knownEdges;
            /**
             * Graph whose current geometry answers for elements the given layout does not cover.
             */
            private final GraphView graph;
            private final GraphLayout layout;

            /**
             * Snapshots the current nodes and edges; anything added later counts as unknown and is
             * answered from the graph.
             */
            FallbackGraphLayout(final GraphView graph, final GraphLayout fallback) {
                final boolean debugMode = NodeRealizer.debugMode;
                this.graph = graph;
                layout = fallback;

                knownNodes = new WeakHashMap();
                for (final Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
                    try {
                        knownNodes.put(nc.node(), null);
                        if (debugMode) {
                            break;
                        }

                    } catch (NullPointerException e) {
                        throw e;
                    }
                }
                knownEdges = new WeakHashMap();
                for (final EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                    knownEdges.put(ec.edge(), null);
                    if (debugMode) {
                        break;
                    }

                }
            }

            public NodeLayout getNodeLayout(final Object nodeOrGroup) {
                // Known nodes are looked up in the given layout; a NullPointerException there
                // falls back to the graph's current node layout, so that node stays where it is.
                if (knownNodes.containsKey(nodeOrGroup)) {
                    try {
                        return layout.getNodeLayout(nodeOrGroup);
                    } catch (NullPointerException e) {
                        return graph.getNodeLayout(nodeOrGroup);
                    }
                }
                return graph.getNodeLayout(nodeOrGroup);
            }

            public Bends getEdgeLayout(final Object edgeOrGroupEdge) {
                // Same rule for edges, and below for node and edge labels: known elements from the
                // layout, everything else from the graph.
                if (knownEdges.containsKey(edgeOrGroupEdge)) {
                    try {
                        return layout.getEdgeLayout(edgeOrGroupEdge);
                    } catch (NullPointerException e) {
                        return graph.getEdgeLayout(edgeOrGroupEdge);
                    }
                }
                return graph.getEdgeLayout(edgeOrGroupEdge);
            }

            public NodeLabelLayout[] getNodeLabelLayout(final Object nodeOrGroup) {
                if (knownNodes.containsKey(nodeOrGroup)) {
                    try {
                        return layout.getNodeLabelLayout(nodeOrGroup);
                    } catch (NullPointerException e) {
                        return graph.getNodeLabelLayout(nodeOrGroup);
                    }
                }
                return graph.getNodeLabelLayout(nodeOrGroup);
            }

            public EdgeLabelLayout[] getEdgeLabelLayout(final Object edgeOrGroupEdge) {
                if (knownEdges.containsKey(edgeOrGroupEdge)) {
                    try {
                        return layout.getEdgeLabelLayout(edgeOrGroupEdge);

                    } catch (NullPointerException e) {
                        return graph.getEdgeLabelLayout(edgeOrGroupEdge);
                    }
                }
                return graph.getEdgeLabelLayout(edgeOrGroupEdge);
            }

            public Rectangle getBoundingBox() {
                final boolean debugMode = NodeRealizer.debugMode;
                // The layout's bounding box is widened by the current bounds of every node and
                // edge added after construction, so fitting the view to it keeps those elements
                // visible.
                final Rectangle result = layout.getBoundingBox();

                for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
                    try {
                        if (!knownNodes.containsKey(nc.node())) {
                            graph.getRealizer(nc.node()).calcUnionRect(result);
                        }
                        if (debugMode) {
                            break;
                        }
                    } catch (NullPointerException e) {
                        throw e;
                    }
                }
                for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                    try {
                        if (!knownEdges.containsKey(ec.edge())) {
                            graph.getRealizer(ec.edge()).calcUnionRect(result);
                        }
                        if (debugMode) {
                            break;
                        }
                    } catch (NullPointerException e) {
                        throw e;
                    }
                }
                return result;
            }
        }

    }


    /**
     * Interpolates an oriented box between a start and a target box,
     * turning along the smaller angle between both.
     */
    private static final class ArcInterpolator {
        /**
         * Box the label model reads on each frame; it starts as a copy of the source box and keeps
         * that size, as only anchor and orientation change.
         */
        final OrientedRect current;

        private final OrientedRect from;
        private final OrientedRect to;

        /**
         * Angle to add at full progress, folded in the constructor to the shorter turn.
         */
        private final double startAngle;
        private final double deltaAngle;

        ArcInterpolator(final OrientedRect src, final OrientedRect tgt) {
            from = src;
            startAngle = src.getAngle();

            to = tgt;

            // Raw difference, folded below to the shorter turn. Example: from 0.1 to 6.0 gives d =
            // 5.9, more than pi, so d becomes 2 pi - 5.9, about 0.383, and since the raw
            // difference was positive it turns negative: the label turns by -0.383 instead of
            // +5.9.
            double d = tgt.getAngle() - startAngle;

            if (d != 0) {
                boolean neg = d < 0;
                if (neg) {
                    d = -d;
                }

                // Whole turns are dropped: a difference of 7.0 becomes about 0.717.
                if (d > 2 * Math.PI) {
                    d -= 2 * Math.PI * Math.floor(d / (2 * Math.PI));
                }

                boolean rot = d > Math.PI;
                if (rot) {
                    d = 2 * Math.PI - d;
                }

                // The sign flips when exactly one of the two holds, a negative raw difference or a
                // fold past pi; a difference of exactly pi keeps its sign.
                if (rot ^ neg) {
                    d = -d;
                }
            }

            deltaAngle = d;
            current = new OrientedRect(src);
        }


        /**
         * Callers pass srcFactor as 1 - tgtFactor. Inside (0, 1) the anchor is blended and the
         * angle advanced linearly; at or beyond either end the box takes that end's anchor and up
         * vector exactly instead of a blended angle.
         */
        void interpolate(final double srcFactor, final double tgtFactor) {
            final boolean debugMode = NodeRealizer.debugMode;
            if (0 < tgtFactor) {
                if (tgtFactor < 1) {
                    current.setAnchor(srcFactor * from.getAnchorX() + tgtFactor * to.getAnchorX(),
                            srcFactor * from.getAnchorY() + tgtFactor * to.getAnchorY());

                    current.setAngle(startAngle + tgtFactor * deltaAngle);
                    if (!debugMode) {
                        return;
                    }
                }

                // tgtFactor >= 1: target state
                current.setAnchor(to.getAnchorX(), to.getAnchorY());
                current.setUpVector(to.getUpX(), to.getUpY());
                if (!debugMode) {
                    return;
                }
            }
            // tgtFactor <= 0: start state
            current.setAnchor(from.getAnchorX(), from.getAnchorY());
            current.setUpVector(from.getUpX(), from.getUpY());

        }
    }


    /**
     * Label model whose parameters are {@link ArcInterpolator} instances.
     */
    private static final class InterpolatorFactory implements NodeLabelModel, EdgeLabelModel {
        /**
         * Asked for a parameter, the factory returns a stationary interpolator that stays on the
         * given box.
         */
        public Object createModelParameter(final OrientedRect src, final Bends bendsTgt, final NodeLayout srcNodeBoxTgt,
                                           final NodeLayout tgtNodeBoxTgt) {
            return new ArcInterpolator(src, src);
        }

        /**
         * The default parameter is a stationary interpolator on an empty box at the origin.
         */
        public Object getDefaultParameter() {
            final OrientedRect start = new OrientedRect(0.0, 0.0, 0.0, 0.0);
            return new ArcInterpolator(start, start);
        }

        public OrientedRect getLabelPlacement(final Size ls, final Bends bendsTgt, final NodeLayout srcNodeBoxTgt,
                                              final NodeLayout tgtNodeBoxTgt, final Object fin) {
            // Placement ignores size and geometry and returns a copy of the interpolator's current
            // box, so the label sits wherever setProgress last moved it, and callers cannot change
            // the interpolator's box through the result.
            return new OrientedRect(((ArcInterpolator) fin).current);
        }

        public PointList getLabelCandidates(final EdgeLabelLayout il, final Bends bendsTgt,
                                            final NodeLayout srcNodeBoxTgt,
                                            final NodeLayout tgtNodeBoxTgt) {
            // No candidate positions are offered, since the interpolator alone fixes the label's
            // position.
            return new PointList();
        }

        public Object createModelParameter(final OrientedRect src, final NodeLayout nodeBoxTgt) {
            return new ArcInterpolator(src, src);
        }

        public OrientedRect getLabelPlacement(final Size ls, final NodeLayout nodeBoxTgt, final Object fin) {
            return new OrientedRect(((ArcInterpolator) fin).current);
        }

        public PointList getLabelCandidates(final NodeLabelLayout il, final NodeLayout nodeBoxTgt) {
            return new PointList();
        }

    }

    /**
     * Port parameter whose center-relative offset moves from a base offset to a target offset;
     * currentX and currentY hold the offset for the present progress and are read by
     * PortOffsetProvider.getLocation.
     */
    private static final class PortOffset implements PortLocationParameter {
        private final PortOffsetProvider owner;
        private final double baseX;
        private final double baseY;

        double currentX;

        double currentY;
        private final double offsetX;
        private final double offsetY;

        PortOffset(final PortOffsetProvider owner, final Point2D2 nsp, final Point2D2 ntp) {
            this.owner = owner;
            baseX = nsp.getX();
            baseY = nsp.getY();
            currentX = baseX;
            currentY = baseY;
            offsetX = ntp.getX();
            offsetY = ntp.getY();
        }

        public PortLocationModel getModel() {
            return owner;
        }

        /**
         * At (1, 0) the offset is the base and at (0, 1) the target; at (0.5, 0.5) a base of (10,
         * 0) and a target of (0, 20) give (5, 10).
         */
        void interpolate(final double srcFactor, final double tgtFactor) {
            currentX = srcFactor * baseX + tgtFactor * offsetX;
            currentY = srcFactor * baseY + tgtFactor * offsetY;
        }
    }

    /**
     * Port location model for the morph: a location is the owning node's center plus the
     * parameter's current offset, so ports follow their node as it moves.
     */
    private static final class PortOffsetProvider implements PortLocationModel {

        public PortLocationParameter createParameter(final Point2D2 nsp, final Point2D2 ntp) {
            return new PortOffset(this, nsp, ntp);
        }

        /**
         * Turns an absolute point into an offset from the realizer's center and returns a
         * stationary parameter: with center (50, 50) the point (70, 40) becomes offset (20, -10).
         */
        public PortLocationParameter createParameter(final NodeRealizer firstRealizer, final Point2D2 ntp) {
            final Point2D2 relPoint =
                    new Point2D2(ntp.getX() - firstRealizer.getCenterX(), ntp.getY()
                            - firstRealizer.getCenterY());
            return new PortOffset(this, relPoint, relPoint);
        }

        /**
         * The location is computed fresh on each call from the node's current center, so it
         * reflects both node movement and the latest interpolate call.
         */
        public Point2D2 getLocation(final NodePort ref, final PortLocationParameter poffset) {
            final PortOffset po = (PortOffset) poffset;
            final NodeRealizer nr = ref.getRealizer();
            return new Point2D2(nr.getCenterX() + po.currentX, nr.getCenterY()
                    + po.currentY);
        }
    }
}
