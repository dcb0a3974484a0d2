package y.layout;

import y.geom.OrientedBox;
import y.geom.Size;

/**
 * Where the labels of an edge may go: the box of a label of the given size for the model
 * parameter, along the edge's path between its end nodes.
 */
public interface EdgeLabelModel extends LabelModel {
	OrientedBox getLabelPlacement(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter);
}
