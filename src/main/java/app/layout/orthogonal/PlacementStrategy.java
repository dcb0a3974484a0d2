/*
 * Base class for placement strategies. Each one holds its index, a selected flag that the label
 * placer reads when ordering nodes, and a candidate list that apply fills and getItems returns;
 * mode is left to subclasses.
 */
package app.layout.orthogonal;

import y.base.PointList;
import y.layout.LayoutGraph;

abstract class PlacementStrategy {

  public static final int STATE_UNSET = 0;
  public static final int STATE_SET = 1;

  public PlacementStrategy(int i) {
    this.index = i;
    selected = false;
  }

  public int getIndex() {
    return index;
  }

  public PointList getItems() {
    return labels;
  }

  public abstract void apply(LayoutGraph graph);

  public abstract void undo();

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  void setLabels(PointList labels) {
    this.labels = labels;
  }

  private int index;
  private boolean selected;
  protected PointList labels;
  protected int mode;
}
