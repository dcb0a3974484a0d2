/*
 * Builds the option set for a balloon-style tree placement and turns the chosen values into a
 * configured TreePlacement. createOptions declares general and labeling options, taking most
 * defaults from a throwaway TreePlacement. configure reads the options back into a fresh layouter,
 * rewrites unsupported edge and node label models on the graph view, passes the layouter to
 * prepareLayout and then calls applySelectedRoot. Under the selected-root policy, the graph's
 * SELECTED_NODES provider is backed up and replaced by the current node selection, and
 * applySelectedRoot restores it; both steps test the same option, so they stay paired.
 */
package app.layout.ports;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.layout.BundleDescriptor;
import y.layout.DefaultNodeLabel;
import y.layout.EdgeBundling;
import y.layout.EdgeLabelModel;
import y.layout.FixedEdgeLabel;
import y.layout.NodeLabelModel;
import y.layout.PlacerConfiguration;
import y.layout.router.OrganicRouter;
import y.layout.routing.core.NodeInfoMap;
import y.layout.tree.RoutingConfig;
import y.layout.tree.TreePlacement;
import y.option.ChoiceOption;
import y.option.DoubleOption;
import y.option.OptionEnabler;
import y.option.Options;
import graph.view.DefaultEdgeLabelModel;
import graph.view.EdgeLabel;
import graph.view.EdgeRealizer;
import graph.view.GraphView;
import graph.view.LabelUtils;
import graph.view.NodeLabel;
import graph.view.NodeRealizer;
import graph.view.RaylikeNodeLabelModel;

/**
 * Layout module for balloon layouts, with options for the root node, the routing of
 * non-tree edges and the labeling.
 */
public class BalloonLayoutModule extends AbstractLayouter {
    /**
     * Passed to the superclass constructor as this module's name.
     */
    protected static final String STYLE_NAME = "BALLOON";

    protected static final String GENERAL_SECTION = "GENERAL";
    protected static final String ROOT_POLICY_KEY = "ROOT_NODE_POLICY";
    /**
     * Values of the root policy choice; applyLayoutSettings maps each one to a byte policy code
     * for TreePlacement.
     */
    protected static final String DIRECTED_ROOT_VALUE = "DIRECTED_ROOT";
    protected static final String CENTER_ROOT_VALUE = "CENTER_ROOT";
    protected static final String SELECTED_ROOT_VALUE = "SELECTED_ROOT";
    protected static final String WEIGHTED_CENTER_ROOT_VALUE = "WEIGHTED_CENTER_ROOT";

    /**
     * Choice of how edges outside the tree are routed; each value selects one branch at the end of
     * applyLayoutSettings.
     */
    protected static final String NON_TREE_ROUTING_KEY = "ROUTING_STYLE_FOR_NON_TREE_EDGES";
    protected static final String ROUTE_ORGANIC_VALUE = "ROUTE_ORGANIC";
    protected static final String ROUTE_ORTHOGONAL_VALUE = "ROUTE_ORTHOGONAL";
    protected static final String ROUTE_STRAIGHTLINE_VALUE = "ROUTE_STRAIGHTLINE";
    protected static final String ROUTE_BUNDLED_VALUE = "ROUTE_BUNDLED";

    /**
     * These strings are also the keys under which configure reads the values back, so renaming one
     * without the other breaks the lookup.
     */
    protected static final String ACT_ON_SELECTION_KEY = "ACT_ON_SELECTION_ONLY";
    protected static final String PREFERRED_CHILD_WEDGE_KEY = "PREFERRED_CHILD_WEDGE";
    protected static final String PREFERRED_ROOT_WEDGE_KEY = "PREFERRED_ROOT_WEDGE";
    protected static final String MINIMAL_EDGE_LENGTH_KEY = "MINIMAL_EDGE_LENGTH";
    protected static final String COMPACTNESS_FACTOR_KEY = "COMPACTNESS_FACTOR";
    protected static final String ALLOW_OVERLAPS_KEY = "ALLOW_OVERLAPS";
    protected static final String FROM_SKETCH_KEY = "FROM_SKETCH";
    protected static final String PLACE_CHILDREN_INTERLEAVED_KEY = "PLACE_CHILDREN_INTERLEAVED";
    protected static final String STRAIGHTEN_CHAINS_KEY = "STRAIGHTEN_CHAINS";
    protected static final String EDGE_BUNDLING_STRENGTH_KEY = "EDGE_BUNDLING_STRENGTH";

    protected static final String LABELING_SECTION = "LABELING";
    protected static final String NODE_LABELING_STYLE_KEY = "NODE_LABELING_STYLE";
    protected static final String NODE_LABELING_NONE_VALUE = "NODE_LABELING_STYLE_NONE";
    protected static final String NODE_LABELING_HORIZONTAL_VALUE = "NODE_LABELING_STYLE_HORIZONTAL";
    protected static final String NODE_LABELING_RAYLIKE_VALUE = "NODE_LABELING_STYLE_RAYLIKE_LEAVES";
    protected static final String NODE_LABELING_CURRENT_POSITION_VALUE = "NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION";
    protected static final String INTEGRATED_EDGE_LABELING_KEY = "INTEGRATED_EDGE_LABELING";

    public BalloonLayoutModule() {
        super(STYLE_NAME);
        setSelectionAware(true);
    }

    @Override
    protected Options createOptions() {
        Options options = new Options(getOptionPrefix());
        // Used only to supply default values; this instance is never run.
        TreePlacement layouter = new TreePlacement();

        options.section(GENERAL_SECTION);

        // Default index 0 selects DIRECTED_ROOT.
        options.addChoice(ROOT_POLICY_KEY, new String[]{
                DIRECTED_ROOT_VALUE,
                CENTER_ROOT_VALUE,
                WEIGHTED_CENTER_ROOT_VALUE,
                SELECTED_ROOT_VALUE
        }, 0);

        // Default index 0 selects organic routing.
        ChoiceOption nonTreeRouting = options.addChoice(NON_TREE_ROUTING_KEY, new String[]{
                ROUTE_ORGANIC_VALUE,
                ROUTE_ORTHOGONAL_VALUE,
                ROUTE_STRAIGHTLINE_VALUE,
                ROUTE_BUNDLED_VALUE
        }, 0);
        // Strength defaults to 0.99 within 0 to 1, and the enabler makes it editable only while
        // ROUTE_BUNDLED is the chosen routing.
        DoubleOption bundlingStrength = options.addDouble(EDGE_BUNDLING_STRENGTH_KEY, 0.99, 0.0, 1.0);
        OptionEnabler bundleEnabler = new OptionEnabler(options);
        bundleEnabler.enables(bundleEnabler.whenSelected(nonTreeRouting, ROUTE_BUNDLED_VALUE), bundlingStrength);

        options.addBoolean(ACT_ON_SELECTION_KEY, false);
        // Child wedges are capped at 359 degrees, while the root wedge may span the full 360.
        options.addInt(PREFERRED_CHILD_WEDGE_KEY, layouter.defaultPreferredChildWedge(), 1, 359);
        options.addInt(PREFERRED_ROOT_WEDGE_KEY, layouter.defaultPreferredRootWedge(), 1, 360);
        options.addInt(MINIMAL_EDGE_LENGTH_KEY, layouter.defaultMinimalEdgeLength(), 10, 400);
        options.addDouble(COMPACTNESS_FACTOR_KEY, layouter.defaultCompactness(), 0.1, 0.9);
        options.addBoolean(ALLOW_OVERLAPS_KEY, layouter.defaultAllowOverlaps());
        options.addBoolean(FROM_SKETCH_KEY, layouter.defaultFromSketch());
        options.addBoolean(PLACE_CHILDREN_INTERLEAVED_KEY, layouter.defaultPlaceChildrenInterleaved() == 1);
        options.addBoolean(STRAIGHTEN_CHAINS_KEY, layouter.defaultStraightenChains());

        options.section(LABELING_SECTION);
        options.addBoolean(INTEGRATED_EDGE_LABELING_KEY, true);
        // Default index 3 selects the consider-current-position style.
        options.addChoice(NODE_LABELING_STYLE_KEY, new String[]{
                NODE_LABELING_NONE_VALUE,
                NODE_LABELING_HORIZONTAL_VALUE,
                NODE_LABELING_RAYLIKE_VALUE,
                NODE_LABELING_CURRENT_POSITION_VALUE
        }, 3);

        return options;
    }

    @Override
    protected void configure() {
        // A new layouter on each run, so no setting from an earlier run carries over.
        TreePlacement layouter = new TreePlacement();
        Options options = getOptions();
        applyLayoutSettings(layouter, options);

        GraphView graph = getGraphView();
        // Labels are converted and the selection provider is installed before prepareLayout
        // receives the layouter.
        applyStyleOptions(graph, options);
        prepareLayout(layouter);
        applySelectedRoot(graph, options);
    }

    private void applyStyleOptions(GraphView graph, Options options) {
        if (options.getBoolean(INTEGRATED_EDGE_LABELING_KEY)) {
            markEdgeLabels(graph);
        }
        // Node label models are rewritten only for the raylike-leaves style; horizontal and
        // current-position labeling leave them unchanged.
        if (NODE_LABELING_RAYLIKE_VALUE.equals(options.getOption(NODE_LABELING_STYLE_KEY))) {
            markNodeLabels(graph);
        }
        if (options.getChoice(ROOT_POLICY_KEY).equals(SELECTED_ROOT_VALUE)) {
            // keep the graph's previous provider so it can be restored after the layout
            backupDataProvider(graph, TreePlacement.SELECTED_NODES);
            graph.setNodeValue(TreePlacement.SELECTED_NODES, LabelUtils.selectedNodes(graph));
        }
    }

    /**
     * Restores only under the selected-root policy, the same condition under which
     * applyStyleOptions made the backup, so a restore always has a matching backup.
     */
    protected void applySelectedRoot(GraphView graph, Options options) {
        if (options.getChoice(ROOT_POLICY_KEY).equals(SELECTED_ROOT_VALUE)) {
            restoreDataProvider(graph, TreePlacement.SELECTED_NODES);
        }
    }

    protected void applyLayoutSettings(TreePlacement layouter, Options options) {
        // The same fixed flag value is set on every run, whatever the options say.
        layouter.getConfiguration().setLayoutFlags((byte) 8);
        // Mapping: DIRECTED_ROOT gives 0, CENTER_ROOT 1 and SELECTED_ROOT 3; any other value, such
        // as WEIGHTED_CENTER_ROOT, falls through to 2.
        if (options.getChoice(ROOT_POLICY_KEY).equals(DIRECTED_ROOT_VALUE)) {
            layouter.setRootPolicy((byte) 0);
        } else if (options.getChoice(ROOT_POLICY_KEY).equals(CENTER_ROOT_VALUE)) {
            layouter.setRootPolicy((byte) 1);
        } else if (options.getChoice(ROOT_POLICY_KEY).equals(SELECTED_ROOT_VALUE)) {
            layouter.setRootPolicy((byte) 3);
        } else {
            layouter.setRootPolicy((byte) 2);
        }

        layouter.setPreferredChildWedge(options.getInt(PREFERRED_CHILD_WEDGE_KEY));
        layouter.setPreferredRootWedge(options.getInt(PREFERRED_ROOT_WEDGE_KEY));
        layouter.setMinimalEdgeLength(options.getInt(MINIMAL_EDGE_LENGTH_KEY));
        layouter.setCompactnessFactor(options.getDouble(COMPACTNESS_FACTOR_KEY));
        layouter.setAllowOverlaps(options.getBoolean(ALLOW_OVERLAPS_KEY));
        layouter.setFromSketch(options.getBoolean(FROM_SKETCH_KEY));
        if (options.getBoolean(INTEGRATED_EDGE_LABELING_KEY)) {
            layouter.setIntegratedEdgeLabeling(true);
        } else {
            layouter.setIntegratedEdgeLabeling(false);
        }
        layouter.setStraightenChains(options.getBoolean(STRAIGHTEN_CHAINS_KEY));
        layouter.setPlaceChildrenInterleaved(options.getBoolean(PLACE_CHILDREN_INTERLEAVED_KEY) ? (byte) 1 : (byte) 0);

        // Both flags are cleared first so that only the chosen style turns one on; with NONE both
        // stay false and the labeling mode is never set.
        layouter.setRaylikeLabeling(false);
        layouter.setCurrentPositionLabeling(false);
        String nodeLabelingStyle = options.getOption(NODE_LABELING_STYLE_KEY);
        // Raylike leaves sets the raylike flag with mode 1, horizontal sets the same flag with
        // mode 2, and current position sets only its own flag.
        if (NODE_LABELING_RAYLIKE_VALUE.equals(nodeLabelingStyle)) {
            layouter.setRaylikeLabeling(true);
            layouter.setLabelingMode((byte) 1);
        } else if (NODE_LABELING_CURRENT_POSITION_VALUE.equals(nodeLabelingStyle)) {
            layouter.setCurrentPositionLabeling(true);
        } else if (NODE_LABELING_HORIZONTAL_VALUE.equals(nodeLabelingStyle)) {
            layouter.setRaylikeLabeling(true);
            layouter.setLabelingMode((byte) 2);
        }
        layouter.setActOnSelection(options.getBoolean(ACT_ON_SELECTION_KEY));

        // The routing config is installed before it is filled in; the branches below change that
        // same object.
        RoutingConfig routingConfig = new RoutingConfig();
        layouter.setRoutingConfig(routingConfig);
        // Each branch returns once its router is set, so exactly one routing style applies; if no
        // value matches, the RoutingConfig keeps whatever router it started with.
        if (ROUTE_ORGANIC_VALUE.equals(options.getChoice(NON_TREE_ROUTING_KEY))) {
            routingConfig.setRouter(new OrganicRouter());
            routingConfig.setRouterKey(OrganicRouter.DEFAULT);
            return;
        }
        if (ROUTE_ORTHOGONAL_VALUE.equals(options.getChoice(NON_TREE_ROUTING_KEY))) {
            // The router is switched to orthogonal mode with mode code 2, and its own router key
            // is copied into the config.
            NodeInfoMap orthogonalRouter = new NodeInfoMap();
            orthogonalRouter.setOrthogonal(true);
            orthogonalRouter.setMode((byte) 2);
            routingConfig.setRouterKey(orthogonalRouter.getRouterKey());
            routingConfig.setRouter(orthogonalRouter);
            return;
        }
        if (ROUTE_STRAIGHTLINE_VALUE.equals(options.getChoice(NON_TREE_ROUTING_KEY))) {
            routingConfig.setRouter(routingConfig.getStraightRouter());
            return;
        }
        // Bundling enables a new descriptor, takes its strength from the option, and still routes
        // with the config's straight router; for example, at strength 0.99 bundling is near the
        // top of its 0-to-1 range.
        if (ROUTE_BUNDLED_VALUE.equals(options.getChoice(NON_TREE_ROUTING_KEY))) {
            EdgeBundling bundling = routingConfig.getBundling();
            BundleDescriptor descriptor = new BundleDescriptor();
            descriptor.setEnabled(true);
            bundling.setDescriptor(descriptor);
            bundling.setStrength(options.getDouble(EDGE_BUNDLING_STRENGTH_KEY));
            routingConfig.setRouter(routingConfig.getStraightRouter());
        }
    }

    /**
     * Visits each label of each edge. A label whose model is neither FixedEdgeLabel nor
     * DefaultEdgeLabelModel gets a new DefaultEdgeLabelModel with that model's default parameter,
     * which can move the label; labels with supported models are left as they are.
     */
    private void markEdgeLabels(GraphView graph) {
        EdgeCursor ec = graph.getEdgeCursor();
        while (ec.valid()) {
            EdgeRealizer er = graph.getEdgeRealizer(ec.current());
            for (int k = 0; k < er.labelCount(); k++) {
                EdgeLabel label = er.getLabel(k);
                boolean supported = isEdgeLabelType(label.getLabelModel());
                if (!supported) {
                    DefaultEdgeLabelModel labelModel = new DefaultEdgeLabelModel();
                    label.setModelAndParameter(labelModel, labelModel.modelParameter());
                }
            }
            // Advancing the cursor ends the loop once all edges have been visited.
            ec.next();
        }
    }

    /**
     * A null model fails both instanceof tests, so a label without a model counts as unsupported
     * and is replaced.
     */
    private static boolean isEdgeLabelType(EdgeLabelModel model) {
        return (model instanceof FixedEdgeLabel) || (model instanceof DefaultEdgeLabelModel);
    }

    /**
     * Same pass as markEdgeLabels but over node labels: a label whose model is neither
     * DefaultNodeLabel nor RaylikeNodeLabelModel is switched to a new RaylikeNodeLabelModel at
     * that model's default parameter.
     */
    private void markNodeLabels(GraphView graph) {
        Cursor nc = graph.getNodeCursor();
        while (nc.valid()) {
            NodeRealizer nr = graph.getNodeRealizer(nc.current());
            for (int k = 0; k < nr.labelCount(); k++) {
                NodeLabel label = nr.getLabel(k);
                boolean supported = isNodeLabelType(label.getPositionModel());
                if (!supported) {
                    RaylikeNodeLabelModel labelModel = new RaylikeNodeLabelModel();
                    label.setModelAndParameter(labelModel, labelModel.modelParameter());
                }
            }
            // Advancing the cursor ends the loop once all nodes have been visited.
            nc.next();
        }
    }

    /**
     * As with edges, a null position model is treated as unsupported, so that label is replaced.
     */
    private static boolean isNodeLabelType(NodeLabelModel model) {
        return model instanceof DefaultNodeLabel || model instanceof RaylikeNodeLabelModel;
    }

}
