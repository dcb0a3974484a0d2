/*
 * Runs a table layout on a graph view, driven by a user option set. createParameters builds the
 * options and ties the count, size and inset items to the chosen layout mode. doLayout reads those
 * options through applyParameters, which configures a TableLayouter and may build a temporary
 * Grid. That grid is registered on the view under Grid.GRID_KEY only while launchLayouter runs:
 * the prior provider is backed up first and restored afterwards. The existingTable flag set by
 * applyParameters is what createLayoutOptions passes on.
 */
package app.layout.ports;

import java.util.Iterator;

import y.option.EnumOptionItem;
import y.option.OptionConstraints;
import y.option.OptionItem;
import y.option.OptionSet;
import y.layout.grid.Grid;
import y.layout.grid.GridColumn;
import y.layout.grid.GridRow;
import y.layout.tabular.TableLayouter;
import y.util.DataProviders;
import graph.view.GraphView;
import graph.view.LayoutOptions;

public class TabularLayouter extends AbstractLayouter
{
  /**
   * These constants hold the same strings that createParameters and applyParameters write out as
   * literals.
   */
  protected static final String TABULAR_LAYOUT_KEY = "TABULAR_LAYOUT";
  protected static final String VERTICAL_ALIGNMENT_KEY = "VERTICAL_ALIGNMENT";
  protected static final String HORIZONTAL_ALIGNMENT_KEY = "HORIZONTAL_ALIGNMENT";
  protected static final String CENTER_VALUE = "CENTER";
  protected static final String TOP_VALUE = "TOP";
  protected static final String BOTTOM_VALUE = "BOTTOM";
  protected static final String LEFT_VALUE = "LEFT";
  protected static final String RIGHT_VALUE = "RIGHT";
  protected static final String LAYOUT_MODE_KEY = "LAYOUT_MODE";
  protected static final String AUTO_SIZE_VALUE = "AUTO_SIZE";
  protected static final String FIXED_SIZE_VALUE = "FIXED_SIZE";
  protected static final String EXISTING_TABLE_VALUE = "EXISTING_TABLE";
  protected static final String SINGLE_ROW_VALUE = "SINGLE_ROW";
  protected static final String SINGLE_COLUMN_VALUE = "SINGLE_COLUMN";
  protected static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
  protected static final String CONSIDER_NODE_LABELS_KEY = "CONSIDER_NODE_LABELS";
  protected static final String FIXED_ROW_COUNT_KEY = "FIXED_ROW_COUNT";
  protected static final String FIXED_COLUMN_COUNT_KEY = "FIXED_COLUMN_COUNT";
  protected static final String CELL_INSET_KEY = "CELL_INSET";
  protected static final String MINIMUM_ROW_HEIGHT_KEY = "MINIMUM_ROW_HEIGHT";
  protected static final String MINIMUM_COLUMN_WIDTH_KEY = "MINIMUM_COLUMN_WIDTH";
  /**
   * True only when the last applyParameters call saw EXISTING_TABLE mode; every call resets it to
   * false first.
   */
  private boolean existingTable;
  
  public TabularLayouter()
  {
    super("TABULAR_LAYOUT");
  }
  
  /**
   * The flag comes from the most recent applyParameters run, so it stays false until a layout has
   * read the options.
   */
  public LayoutOptions createLayoutOptions()
  {
    LayoutOptions options = super.createLayoutOptions();
    options.setExistingTable(this.existingTable);
    return options;
  }
  
  protected void doLayout()
  {
    OptionSet parameters = getParameters();
    
    GraphView graph = getGraphView();
    
    TableLayouter config = new TableLayouter();
    
    // True when applyParameters registered its own grid, so the finally block must undo that
    // registration.
    boolean disposeTable = applyParameters(config, graph, parameters);
    
    // Cleanup sits in finally so a failing layout run still leaves the view's original grid
    // provider in place.
    try {
      launchLayouter(config);
    }
    finally
    {
      if (disposeTable)
      {
        // Drop the temporary grid and bring back the previously registered one
        graph.removeDataProvider(Grid.GRID_KEY);
        restoreDataProvider(graph, Grid.GRID_KEY);
      }
    }
  }
  
  protected OptionSet createParameters()
  {
    OptionSet parameters = new OptionSet(getName());
    OptionConstraints parameterGroup = new OptionConstraints(parameters);
    
    // Default index 0 selects AUTO_SIZE.
    EnumOptionItem layoutMode = parameters.addEnum("LAYOUT_MODE", new String[] {
      "AUTO_SIZE", 
      "SINGLE_ROW", 
      "SINGLE_COLUMN", 
      "FIXED_SIZE", 
      "EXISTING_TABLE", 
      "FROM_SKETCH" }, 0);
    
    // Counts range from 1 to 200 and are enabled only in FIXED_SIZE mode, the only mode that reads
    // them.
    OptionItem fixedRowCount = parameters.addInt("FIXED_ROW_COUNT", 1, 1, 200);
    OptionItem fixedColumnCount = parameters.addInt("FIXED_COLUMN_COUNT", 1, 1, 200);
    parameterGroup.enableOnValue(layoutMode, "FIXED_SIZE", fixedRowCount);
    parameterGroup.enableOnValue(layoutMode, "FIXED_SIZE", fixedColumnCount);
    
    // Default index 1 selects CENTER, here and for the horizontal alignment.
    parameters.addEnum("VERTICAL_ALIGNMENT", new String[] {
      "TOP", 
      "CENTER", 
      "BOTTOM" }, 1);
    
    parameters.addEnum("HORIZONTAL_ALIGNMENT", new String[] {
      "LEFT", 
      "CENTER", 
      "RIGHT" }, 1);
    
    parameters.addBool("CONSIDER_NODE_LABELS", true);
    
    OptionItem cellInset = parameters.addInt("CELL_INSET", 0, 0, 50);
    // Enabled in each of the five modes other than EXISTING_TABLE; applyParameters likewise
    // ignores insets for an existing table.
    bindInsetParameter(parameterGroup, layoutMode, cellInset);
    
    OptionItem minimumRowHeight = parameters.addDouble("MINIMUM_ROW_HEIGHT", 0.0D, 0.0D, 100.0D);
    bindSizeParameter(parameterGroup, layoutMode, minimumRowHeight);
    
    OptionItem minimumColumnWidth = parameters.addDouble("MINIMUM_COLUMN_WIDTH", 0.0D, 0.0D, 100.0D);
    bindSizeParameter(parameterGroup, layoutMode, minimumColumnWidth);
    
    return parameters;
  }
  
  protected void bindSizeParameter(OptionConstraints parameterGroup, EnumOptionItem layoutMode, OptionItem sizeParameter)
  {
    // Same condition as bindInsetParameter: every mode except EXISTING_TABLE, matching where
    // applyParameters applies minimum sizes.
    parameterGroup.enableOnCondition(parameterGroup.valueEquals(layoutMode, "FIXED_SIZE")
      .or(parameterGroup.valueEquals(layoutMode, "AUTO_SIZE")
      .or(parameterGroup.valueEquals(layoutMode, "FROM_SKETCH")
      .or(parameterGroup.valueEquals(layoutMode, "SINGLE_COLUMN")
      .or(parameterGroup.valueEquals(layoutMode, "SINGLE_ROW"))))), sizeParameter);
  }
  
  protected void bindInsetParameter(OptionConstraints parameterGroup, EnumOptionItem layoutMode, OptionItem insetParameter)
  {
    parameterGroup.enableOnCondition(parameterGroup.valueEquals(layoutMode, "FIXED_SIZE")
      .or(parameterGroup.valueEquals(layoutMode, "AUTO_SIZE")
      .or(parameterGroup.valueEquals(layoutMode, "FROM_SKETCH")
      .or(parameterGroup.valueEquals(layoutMode, "SINGLE_COLUMN")
      .or(parameterGroup.valueEquals(layoutMode, "SINGLE_ROW"))))), insetParameter);
  }
  
  protected boolean applyParameters(TableLayouter config, GraphView view, OptionSet parameters)
  {
    Grid table = null;
    // Reset on every call so a previous EXISTING_TABLE run does not leak into later layout
    // options.
    this.existingTable = false;
    Object layoutMode = parameters.get("LAYOUT_MODE");
    if ("AUTO_SIZE".equals(layoutMode))
    {
      // AUTO_SIZE and FROM_SKETCH set a policy without building a grid; the other grid-building
      // modes size it from options or from the node count.
      config.setLayoutPolicy((byte)0);
    }
    else if ("FIXED_SIZE".equals(layoutMode))
    {
      config.setLayoutPolicy((byte)1);
      int rowCount = parameters.getInt("FIXED_ROW_COUNT");
      int columnCount = parameters.getInt("FIXED_COLUMN_COUNT");
      table = new Grid(rowCount, columnCount);
    }
    else if ("EXISTING_TABLE".equals(layoutMode))
    {
      config.setLayoutPolicy((byte)1);
      this.existingTable = true;
    }
    else if ("FROM_SKETCH".equals(layoutMode))
    {
      config.setLayoutPolicy((byte)2);
    }
    else if ("SINGLE_ROW".equals(layoutMode))
    {
      config.setLayoutPolicy((byte)1);
      // One row with a column per node; for example, 5 nodes give a 1 x 5 grid, and SINGLE_COLUMN
      // below builds the 5 x 1 transpose.
      table = new Grid(1, view.nodeCount());
    }
    else if ("SINGLE_COLUMN".equals(layoutMode))
    {
      config.setLayoutPolicy((byte)1);
      table = new Grid(view.nodeCount(), 1);
    }
    
    // In EXISTING_TABLE mode no grid is built or altered, so sizes and insets come from whatever
    // grid the view already provides.
    if (!this.existingTable)
    {
      double minimumRowHeight = parameters.getDouble("MINIMUM_ROW_HEIGHT");
      if (minimumRowHeight > 0.0D)
      {
        // AUTO_SIZE and FROM_SKETCH have no grid yet, so a 1 x 1 grid is made just to carry the
        // minimum. For example, AUTO_SIZE with a minimum height of 20 yields one row of minimum
        // height 20, and that grid is then published.
        if (table == null)
        {
          table = new Grid(1, 1);
        }
        
        for (Iterator i = table.getRows().iterator(); i.hasNext();) {
          ((GridRow)i.next()).setMinimumHeight(minimumRowHeight);
        }
      }
      
      double minimumColumnWidth = parameters.getDouble("MINIMUM_COLUMN_WIDTH");
      if (minimumColumnWidth > 0.0D)
      {
        if (table == null)
        {
          table = new Grid(1, 1);
        }
        
        for (Iterator i = table.getColumns().iterator(); i.hasNext();) {
          ((GridColumn)i.next()).setMinimumWidth(minimumColumnWidth);
        }
      }
      
      // The inset is an int option widened to double; 0 adds nothing and needs no grid.
      double cellInset = parameters.getInt("CELL_INSET");
      if (cellInset > 0.0D)
      {
        if (table == null)
        {
          table = new Grid(1, 1);
        }
        
        // Every cell side gets the same inset: top and bottom on each row, left and right on each
        // column.
        Iterator i = table.getRows().iterator();
        while (i.hasNext()) {
          GridRow row = (GridRow)i.next();
          row.setTopInset(cellInset);
          row.setBottomInset(cellInset);
        }
        
        i = table.getColumns().iterator();
        while (i.hasNext()) {
          GridColumn column = (GridColumn)i.next();
          column.setLeftInset(cellInset);
          column.setRightInset(cellInset);
        }
      }
    }
    
    boolean considerNodeLabels = parameters.getBool("CONSIDER_NODE_LABELS");
    config.setConsiderNodeLabels(considerNodeLabels);
    
    Object verticalAlignment = parameters.get("VERTICAL_ALIGNMENT");
    if ("CENTER".equals(verticalAlignment)) {
      // Alignments are fractions of the cell: 0.0 for top or left, 0.5 centred, 1.0 for bottom or
      // right. An unmatched value leaves the layouter's default alignment.
      config.getNodeAlignment().setVerticalAlignment(0.5D); } else { if ("TOP".equals(verticalAlignment)) {
        config.getNodeAlignment().setVerticalAlignment(0.0D);
      } else { if ("BOTTOM".equals(verticalAlignment)) {
          config.getNodeAlignment().setVerticalAlignment(1.0D);
        }
      }
    }
    Object horizontalAlignment = parameters.get("HORIZONTAL_ALIGNMENT");
    if ("CENTER".equals(horizontalAlignment)) {
      config.getNodeAlignment().setHorizontalAlignment(0.5D); } else { if ("LEFT".equals(horizontalAlignment)) {
        config.getNodeAlignment().setHorizontalAlignment(0.0D);
      } else { if ("RIGHT".equals(horizontalAlignment)) {
          config.getNodeAlignment().setHorizontalAlignment(1.0D);
        }
      }
    }
    // A non-null table means this call built a grid, so it is published, and returning true tells
    // doLayout to remove it afterwards.
    if (table != null)
    {
      // Keep the previously registered grid and publish the new one for the layouter
      backupDataProvider(view, Grid.GRID_KEY);
      view.addDataProvider(Grid.GRID_KEY, DataProviders.createConstant(table));
      return true;
    }
    
    // No grid was built, so the view's providers are left untouched and doLayout skips the
    // restore.
    return false;
  }
}
