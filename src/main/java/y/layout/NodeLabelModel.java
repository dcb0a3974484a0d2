package y.layout;

/**
 * A model of where the labels of a node may go.
 */
public interface NodeLabelModel extends LabelModel {
}
