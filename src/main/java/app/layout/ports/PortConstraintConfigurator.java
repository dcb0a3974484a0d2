/*
 * Builds a settings form for port constraints. When applied, it writes a source-side and a
 * target-side PortConstraint for each chosen edge into two edge maps registered on the current
 * graph view under the layout keys. applyConstraints first calls initMaps to find or create those
 * maps. It then either removes the maps entirely, or picks the edges to touch and fills the maps,
 * either through SketchApplier or with one fixed pair of sides for every chosen edge. For the
 * node-selection scope, the two map fields are briefly swapped for FilteredMap wrappers, so only
 * puts accepted by an edge filter reach the real maps; the originals are put back afterwards.
 */
package app.layout.ports;

import java.util.WeakHashMap;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;
import y.layout.SketchApplier;
import y.settings.ConstraintBuilder;
import y.settings.Configuration;
import y.settings.EnumParameter;
import y.util.AbstractMapDecorator;
import y.util.DataMapFactory;
import y.util.EdgeFilters;
import graph.view.GraphView;
import graph.view.ViewHelper;

/**
 * Configuration that generates port constraints from a sketch or based on the
 * user's selection.
 *
 */
public class PortConstraintConfigurator extends AbstractConfigurator
{
    static final String PORT_CONSTRAINTS = "PORT_CONSTRAINTS";

    static final String CONFIGURATION_METHOD = "CONFIGURATION_METHOD";
    static final String FROM_SKETCH = "FROM_SKETCH";
    static final String ENTER_MANUALLY = "ENTER_MANUALLY";

    /**
     * These option strings are the enum values that config.getString returns, and applyConstraints
     * compares them with equals.
     */
    static final String NORTH = "NORTH";
    static final String SOUTH = "SOUTH";
    static final String WEST = "WEST";
    static final String EAST = "EAST";
    static final String ANYSIDE = "ANYSIDE";
    static final String ALL = "ALL";
    static final String SELECTED_EDGES = "SELECTED_EDGES";
    static final String SELECTED_NODES = "SELECTED_NODES";
    static final String SIDE_AT_SOURCE = "SIDE_AT_SOURCE";
    static final String SIDE_AT_TARGET = "SIDE_AT_TARGET";

    static final String SOURCE_PORT_FIXED = "SOURCE_PORT_FIXED";
    static final String TARGET_PORT_FIXED = "TARGET_PORT_FIXED";

    static final String SPHERE_OF_ACTION = "SPHERE_OF_ACTION";
    static final String REMOVE_ALL = "REMOVE_ALL";

    /**
     * Order matters: index 0 is the default set in createConfiguration, and createConfiguration
     * refers to ENTER_MANUALLY by its index 1.
     */
    static final String[] CONFIGURATION_METHOD_VALUES = new String[]{
        FROM_SKETCH,
        ENTER_MANUALLY
    };

    /**
     * Index 0, NORTH, is the default for both side items.
     */
    static final String[] SIDE_VALUES = new String[]{
        NORTH,
        SOUTH,
        EAST,
        WEST,
        ANYSIDE
    };

    /**
     * ALL, at index 0, is the default scope.
     */
    static final String[] SPHERE_OF_ACTION_VALUES = new String[]{
        ALL,
        SELECTED_EDGES,
        SELECTED_NODES
    };

    /** The graph in which the configurator modifies the mapping. */
    private GraphView graph;

    /** The mapping for port constraints at the source. */
    private EdgeMap sourceConstraints;

    /** The mapping for port constraints at the target. */
    private EdgeMap targetConstraints;

    /**
     * Creates a new instance of PortConstraintConfigurator.
     */
    public PortConstraintConfigurator()
    {
        super(PORT_CONSTRAINTS);
    }

    /**
     * Creates configuration instance and enhances it with constraints that
     * enable/disable dependent items depending on user choice.
     */
    protected Configuration createConfiguration()
    {
        Configuration config = new Configuration(getName());
        config.addEnum(CONFIGURATION_METHOD, CONFIGURATION_METHOD_VALUES, 0);

        EnumParameter srcSide = config.addEnum(SIDE_AT_SOURCE, SIDE_VALUES, 0);
        EnumParameter tgtSide = config.addEnum(SIDE_AT_TARGET, SIDE_VALUES, 0);
        config.addBoolean(SOURCE_PORT_FIXED, false);
        config.addBoolean(TARGET_PORT_FIXED, false);
        config.addEnum(SPHERE_OF_ACTION, SPHERE_OF_ACTION_VALUES, 0);
        config.addBoolean(REMOVE_ALL, false);
        ConstraintBuilder cb = new ConstraintBuilder(config);
        // The method choice is tied to REMOVE_ALL being false, since applyConstraints returns
        // before reading it when REMOVE_ALL is set.
        cb.constrain(REMOVE_ALL, Boolean.FALSE, CONFIGURATION_METHOD);

        ConstraintBuilder.Condition removeAllFalse = cb.when(REMOVE_ALL, Boolean.FALSE);
        // The side choices only matter when entering manually and not removing; in sketch mode
        // applyConstraints never reads them.
        ConstraintBuilder.Condition constrainSides =
            cb.when(CONFIGURATION_METHOD, CONFIGURATION_METHOD_VALUES[1]).and(removeAllFalse);
        cb.constrain(constrainSides, srcSide);
        cb.constrain(constrainSides, tgtSide);

        // these are not applicable if the remove all option is set
        cb.constrain(REMOVE_ALL, Boolean.FALSE, SPHERE_OF_ACTION);
        cb.constrain(REMOVE_ALL, Boolean.FALSE, SOURCE_PORT_FIXED);
        cb.constrain(REMOVE_ALL, Boolean.FALSE, TARGET_PORT_FIXED);

        return config;
    }

    /**
     * Reads the form values and updates the port constraint maps of the current view. initMaps
     * runs first even in remove-all mode, so both fields refer to registered maps that removeMaps
     * can then discard.
     */
    protected void applyConstraints()
    {
        initMaps();

        Configuration config = getConfiguration();

        if (config.getBoolean(REMOVE_ALL)) {
            removeMaps();
            return;
        }

        EdgeCursor constrainedEdges;
        EdgeMap sourceConstraints0 = null;
        EdgeMap targetConstraints0 = null;

        // decide on the sphere of action
        String sphereOfAction = config.getString(SPHERE_OF_ACTION);
        // ALL and SELECTED_EDGES hand a cursor over exactly those edges to the appliers. The
        // remaining choice, SELECTED_NODES, walks all edges and narrows the writes through the
        // wrappers instead.
        if ( sphereOfAction.equals(ALL) ) {
            constrainedEdges = this.graph.getEdges();
        } else if ( sphereOfAction.equals(SELECTED_EDGES) ) {
            constrainedEdges = this.graph.selectedEdges();
        } else {
            // main problem here: we modify the constraints maps, but only
            // replace those entries that pass the filters
            sourceConstraints0 = this.sourceConstraints;
            targetConstraints0 = this.targetConstraints;
            // Each wrapper forwards a put only for edges that its filter map contains; the filters
            // come from EdgeFilters on the layout graph of the view.
            this.sourceConstraints = new FilteredMap(sourceConstraints0, EdgeFilters.sourceEdgeFilter(ViewHelper.toLayoutGraph(graph)));
            this.targetConstraints = new FilteredMap(targetConstraints0, EdgeFilters.targetEdgeFilter(ViewHelper.toLayoutGraph(graph)));
            constrainedEdges = this.graph.getEdges();
        }

        // now apply them
        String configurationMethod = config.getString(CONFIGURATION_METHOD);
        boolean sourceFixed = config.getBoolean(SOURCE_PORT_FIXED);
        boolean targetFixed = config.getBoolean(TARGET_PORT_FIXED);
        // With the default settings the method is FROM_SKETCH, so the sketch path runs unless the
        // user switches to manual entry.
        if ( configurationMethod.equals(FROM_SKETCH) ) {
            applySketch(this.graph, constrainedEdges, this.sourceConstraints, sourceFixed, this.targetConstraints, targetFixed);
        } else {
            byte[] portSides = new byte[2];
            String[] params = new String[]{SIDE_AT_SOURCE, SIDE_AT_TARGET};
            // Example: SIDE_AT_SOURCE EAST and SIDE_AT_TARGET ANYSIDE give portSides {4, 0}, so
            // every chosen edge gets create(4, sourceFixed) at its source and create(0,
            // targetFixed) at its target.
            for ( int i = 0; i < portSides.length; i++ ) {

                // side codes: 1 north, 2 south, 4 east, 8 west, 0 any side
                String portSide = config.getString(params[i]);
                if ( portSide.equals(NORTH) ) {
                    portSides[i] = 1;
                } else if ( portSide.equals(SOUTH) ) {
                    portSides[i] = 2;
                } else if ( portSide.equals(EAST) ) {
                    portSides[i] = 4;
                } else if ( portSide.equals(WEST) ) {
                    portSides[i] = 8;
                } else {
                    // Any string other than the four named sides, ANYSIDE included, maps to 0.
                    portSides[i] = 0;
                }
            }
            applyPortSides(this.graph, constrainedEdges, this.sourceConstraints, portSides[0], sourceFixed, this.targetConstraints, portSides[1], targetFixed);
        }

        // Non-null only on the SELECTED_NODES path. Restoring the originals keeps the fields
        // pointing at the maps registered on the graph, which removeMaps later passes to
        // removeEdgeMap.
        if (sourceConstraints0 != null) {
            // restore the unfiltered maps
            this.sourceConstraints = sourceConstraints0;
            sourceConstraints0 = null;
            this.targetConstraints = targetConstraints0;
            targetConstraints0 = null;
        }
    }

    /**
     * Initializes the edge maps managed by the configurator.
     */
    private void initMaps()
    {
        // The view is re-read on every call, so the maps belong to the view that is current at
        // that moment.
        this.graph = getGraphView();

        DataMap map = this.graph.getDataMap(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY);
        // An existing map is reused only if it is an EdgeMap, which keeps constraints set earlier;
        // otherwise a new map is registered under the key. Its WeakHashMap backing holds edge keys
        // weakly, so entries for edges no longer referenced elsewhere can be dropped by the
        // garbage collector.
        if (map == null || !(map instanceof EdgeMap)) {
            this.sourceConstraints =
                DataMapFactory.createDataMap(new WeakHashMap());
            this.graph.setDataMap(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY, this.sourceConstraints);
        } else {
            this.sourceConstraints = (EdgeMap) map;
        }

        map = this.graph.getDataMap(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY);
        if (map == null || !(map instanceof EdgeMap)) {
            this.targetConstraints =
                DataMapFactory.createDataMap(new WeakHashMap());
            this.graph.setDataMap(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY, this.targetConstraints);
        } else {
            this.targetConstraints = (EdgeMap) map;
        }
    }

    /**
     * Unregisters both constraint keys from the current view and hands the cached maps to
     * removeEdgeMap. It then nulls the fields, so the next initMaps looks the maps up or creates
     * them again.
     */
    private void removeMaps()
    {
        this.graph = getGraphView();
        if (this.graph.getDataMap(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY) != null) {
            this.graph.removeDataMap(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY);
        }
        if (this.graph.getDataMap(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY) != null) {
            this.graph.removeDataMap(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY);
        }
        if (this.sourceConstraints != null) {
            this.graph.removeEdgeMap(this.sourceConstraints);
            this.sourceConstraints = null;
        }
        if (this.targetConstraints != null) {
            this.graph.removeEdgeMap(this.targetConstraints);
            this.targetConstraints = null;
        }
    }

    /**
     * Delegates to SketchApplier, passing the chosen edges, both maps and both fixed flags through
     * unchanged.
     */
    private void applySketch(LayoutGraph graph, EdgeCursor unconstrainedEdges, EdgeMap sourceConstraints, boolean sourceFixed, EdgeMap targetConstraints, boolean targetFixed)
    {
        SketchApplier applier = new SketchApplier();
        applier.apply(graph, unconstrainedEdges, sourceConstraints, sourceFixed,
                      targetConstraints, targetFixed);
    }

    /**
     * Consumes the cursor, which is no longer valid after the loop. Puts go to whatever map
     * objects are passed in, and on the SELECTED_NODES path these are FilteredMap wrappers.
     */
    private void applyPortSides(LayoutGraph graph, EdgeCursor unconstrainedEdges, EdgeMap sourceConstraints, byte sourceSide, boolean sourceFixed, EdgeMap targetConstraints, byte targetSide, boolean targetFixed)
    {
        Edge e;
        for (; unconstrainedEdges.valid(); unconstrainedEdges.next()) {
            e = unconstrainedEdges.edge();

            // always set a constraint, even if the side is any side
            sourceConstraints.put(e, PortConstraint.create(sourceSide, sourceFixed));
            targetConstraints.put(e, PortConstraint.create(targetSide, targetFixed));
        }
    }

    /**
     * Write-side wrapper used for the SELECTED_NODES scope. Only put is overridden here: it drops
     * the value when the filter map does not contain the edge, which leaves any earlier entry for
     * that edge untouched.
     */
    static class FilteredMap extends AbstractMapDecorator
    {
        EdgeMap delegate;
        DataMap filter;

        FilteredMap(EdgeMap delegate, DataMap filter)
        {
            this.delegate = delegate;
            this.filter = filter;
        }

        public void put(Object key, Object value)
        {
            if ( this.filter.contains(key) ) {
                this.delegate.put(key, value);
            }
        }
    }
}
