package y.h;

import y.base.PointList;
import y.geom.OrientedRect;
import y.geom.Size;
import y.layout.Bends;
import y.layout.Label;
import y.layout.NodeLayout;
import y.layout.PlacedLabelCandidate;

/**
 * An edge label model (y.layout.EdgeLabelModel) under the names the view's labels call it by: it
 * gives its boxes as OrientedRect, and offers a label of a layout the one place its parameter
 * gives.
 */
public interface EdgeLabelModel extends y.layout.EdgeLabelModel {
	OrientedRect getLabelPlacement(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter);

	Object getDefaultParameter();

	default Object defaultParameter() {
		return getDefaultParameter();
	}

	default PointList createCandidates(Label label, Bends path, NodeLayout source, NodeLayout target) {
		// A label without a parameter is placed by the model's default.
		Object parameter = label.getParameter() == null ? getDefaultParameter() : label.getParameter();
		PointList candidates = new PointList();
		// The list always holds exactly one candidate: the box of the label's size where the
		// parameter puts it.
		candidates.add(new PlacedLabelCandidate(getLabelPlacement(label.getBox().size(), path, source, target, parameter), parameter, label, 0));
		return candidates;
	}
}
