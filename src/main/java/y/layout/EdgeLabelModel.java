package y.layout;

import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Size;

/**
 * Where the labels of an edge may go: the box of a label of the given size for the model
 * parameter, along the edge's path between its end nodes; the parameter a label starts from; and
 * the candidates, boxes with their parameters (y.layout.PlacedLabelCandidate), a label may take.
 */
public interface EdgeLabelModel extends LabelModel {
	OrientedBox getLabelPlacement(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter);

	Object defaultParameter();

	PointList createCandidates(Label label, Bends path, NodeLayout source, NodeLayout target);

	/**
	 * Only renames getLabelPlacement; implementations supply that one.
	 */
	default OrientedBox createBox(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter) {
		return getLabelPlacement(labelSize, path, source, target, parameter);
	}

	// an edge label model places labels along edges, not at nodes
	default OrientedRectangle createBox(Size labelSize, NodeLayout node, Object parameter) {
		throw new UnsupportedOperationException("An edge label model places labels along edges");
	}

	/**
	 * Every node-form method throws, so an edge label model must never be given to node labelling.
	 */
	default Object createParameter(OrientedRectangle box, NodeLayout node) {
		throw new UnsupportedOperationException("An edge label model places labels along edges");
	}

	default PointList createCandidates(LabelSpec label, NodeLayout node) {
		throw new UnsupportedOperationException("An edge label model places labels along edges");
	}
}
