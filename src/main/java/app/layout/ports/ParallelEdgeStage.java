package app.layout.ports;

import app.filter.EdgeFilter;
import y.base.Edge;
import y.base.NodeMap;
import app.layout.data.Boundary;
import app.layout.data.LayoutData;
import y.layout.LayoutGraph;
import y.option.OptionDependencies;
import y.option.Options;
import graph.view.GraphView;
import app.view.ViewUtils;

/**
 * Layout stage for parallel edges, configured through its options.
 */
public class ParallelEdgeStage extends AbstractLayouter
{
  private static final String PARALLEL_EDGES_MODE = "PARALLEL_EDGES";

  /**
   * The option's name of the scope.
   */
  protected final static String SCOPE_OPTION = "SCOPE";
  /**
   * The choice option's value enabling consideration of all edges in the graph.
   */
  protected final static String ALL_EDGES_VALUE = "ALL_EDGES";
  /**
   * The choice option's value enabling consideration of all selected edges in
   * the graph.
   */
  protected final static String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
  /**
   * The choice option's value enabling consideration of all edges at the
   * selected nodes.
   */
  protected final static String AT_SELECTED_NODES_VALUE = "AT_SELECTED_NODES";
  /** The option's name governing whether selected edges are master edges. */
  protected final static String USE_SELECTED_AS_MASTER =
      "USE_SELECTED_EDGES_AS_MASTER";
  /** The option's name governing whether to consider edge directions. */
  protected final static String CONSIDER_DIRECTION =
      "CONSIDER_EDGE_DIRECTION";
  /** The option's name governing whether to use adaptive line distances. */
  protected final static String ADAPTIVE_LINE_DISTANCE =
      "USE_ADAPTIVE_LINE_DISTANCE";
  /** The option's name governing the actual line distance value. */
  protected final static String LINE_DISTANCE_OPTION = "LINE_DISTANCE";
  /** The option's name governing whether to generate joining curves. */
  protected final static String JOINS_ENDS_OPTION = "JOINS_ENDS";
  /** The option's name governing the joining curve distance value. */
  protected final static String JOIN_DISTANCE_OPTION = "JOIN_DISTANCE";


  /**
   * Sole constructor.
   */
  public ParallelEdgeStage() {
    super(PARALLEL_EDGES_MODE);
  }


  @Override
  public Options createOptions() {
    Options options = new Options(getGraph());
    final OptionDependencies dependencies = new OptionDependencies(options);
    final LayoutData layoutData = new LayoutData();
    // Index 0 makes ALL_EDGES the default scope.
    options.addChoice(
        SCOPE_OPTION,
        new String[] {
            ALL_EDGES_VALUE, SELECTED_EDGES_VALUE, AT_SELECTED_NODES_VALUE },
        0);
    options.addBool(USE_SELECTED_AS_MASTER, false);
    options.addBool(CONSIDER_DIRECTION, layoutData.isConsiderDirection());
    options.addBool(ADAPTIVE_LINE_DISTANCE, layoutData.isAdaptiveLineDistance());
    // Line distance and join distance are both limited to 0 to 50; the layout data defaults are
    // cast to int, dropping any fraction.
    options.addInt(LINE_DISTANCE_OPTION, (int) layoutData.getLineDistance(), 0, 50);
    options.addBool(JOINS_ENDS_OPTION, layoutData.isJoinsEnds());
    options.addInt(JOIN_DISTANCE_OPTION, (int) layoutData.getJoinDistance(), 0, 50);
    // Join distance is only editable while joining curves are enabled.
    dependencies.addDependency(JOINS_ENDS_OPTION, Boolean.TRUE, JOIN_DISTANCE_OPTION);
    return options;
  }

  
  public void doLayout() {
    // An anonymous boundary that matches every graph and applies nothing, so the layout data set
    // below drives the whole run.
    final Boundary boundary = new Boundary() {

      protected void apply(LayoutGraph layoutGraph) {
      }


      protected boolean matches(LayoutGraph layoutGraph) {
        return true;
      }
    };
    // The boundary is prepared and activated before its layout data is filled, so the options are
    // written into the data it will use.
    boundary.prepare();
    boundary.setActive(true);
    final Options options = getOptions();
    applyOptions((LayoutData) boundary.getLayoutData(), options);
    final GraphView view = getView();
    applySelection(view, options);
    try {
      // The try/finally keeps the view's filters and marks from outliving this call:
      // restoreSelection runs even when execute throws, so a failed layout does not leave edges
      // marked as selected or master.
      execute(boundary);
    } finally {
      restoreSelection(view, options);
    }
  }


  /**
   * Applies the scope options and default selection of edges to the given view.
   */
  protected void applySelection(GraphView view, Options options) {
    final String scope = options.getString(SCOPE_OPTION);
    // With scope AT_SELECTED_NODES an edge counts as selected when either end node is selected, so
    // an edge between a selected and an unselected node is included.
    if (scope.equals(AT_SELECTED_NODES_VALUE)) {
      // The node selection is captured once here; the filter reads this map later, so selection
      // changes made during layout do not affect which edges pass.
      final NodeMap node2IsSelected = ViewUtils.selectedNodes(view);
      markSelection(view, LayoutData.SELECTED_EDGES_KEY);
      view.addFilter(LayoutData.SELECTED_EDGES_KEY, new EdgeFilter() {
        public boolean accept(Object o) {
          final Edge edge = (Edge) o;
          return node2IsSelected.getBool(edge.source())
              || node2IsSelected.getBool(edge.target());
        }
      });
    } else if (scope.equals(SELECTED_EDGES_VALUE)) {
      markSelection(view, LayoutData.SELECTED_EDGES_KEY);
      view.addFilter(LayoutData.SELECTED_EDGES_KEY, ViewUtils.selectedEdges(view));
    }
    // Master marking is independent of scope and may be combined with any scope value, including
    // ALL_EDGES.
    if (options.getBool(USE_SELECTED_AS_MASTER)) {
      markSelection(view, LayoutData.MASTER_EDGES_KEY);
      view.addFilter(LayoutData.MASTER_EDGES_KEY, ViewUtils.selectedEdges(view));
    }
  }


  /**
   * Restores the graph's selection state after layout.
   */
  protected void restoreSelection(GraphView view, Options options) {
    // Undoes exactly what applySelection added, using the same option values, so the options must
    // not change between the two calls or marks and filters would be left behind or removed twice.
    if (options.getBool(USE_SELECTED_AS_MASTER)) {
      unmarkSelection(view, LayoutData.MASTER_EDGES_KEY);
    }
    final String scope = options.getString(SCOPE_OPTION);
    if (scope.equals(AT_SELECTED_NODES_VALUE)
        || scope.equals(SELECTED_EDGES_VALUE)) {
      unmarkSelection(view, LayoutData.SELECTED_EDGES_KEY);
    }
  }


  /**
   * Applies the user options to the given layout data.
   */
  protected void applyOptions(LayoutData layoutData, Options options) {
    // Merging is always turned off here, whatever the options say.
    layoutData.setMergeEdges(false);
    layoutData.setConsiderDirection(options.getBool(CONSIDER_DIRECTION));
    layoutData.setAdaptiveLineDistance(
        options.getBool(ADAPTIVE_LINE_DISTANCE));
    layoutData.setLineDistance(options.getInt(LINE_DISTANCE_OPTION));
    layoutData.setJoinsEnds(options.getBool(JOINS_ENDS_OPTION));
    layoutData.setJoinDistance(options.getInt(JOIN_DISTANCE_OPTION));
  }

}
