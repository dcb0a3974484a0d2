package y.layout;

/**
 * Where the labels of a graph element may go; EdgeLabelModel is the one for edge labels.
 */
public interface LabelModel {
}
