package y.layout;

import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.Size;

/**
 * Where the labels of an edge may go: the box of a label of the given size for the model
 * parameter, along the edge's path between its end nodes; the parameter a label starts from; and
 * the candidates, boxes with their parameters (y.layout.PlacedLabelCandidate), a label may take.
 */
public interface EdgeLabelModel {
	OrientedBox getLabelPlacement(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter);

	Object defaultParameter();

	PointList createCandidates(Label label, Bends path, NodeLayout source, NodeLayout target);

	default OrientedBox createBox(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter) {
		return getLabelPlacement(labelSize, path, source, target, parameter);
	}
}
