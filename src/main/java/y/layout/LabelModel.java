package y.layout;

import y.base.PointList;
import y.geom.OrientedRectangle;
import y.geom.Size;

/**
 * Where labels may go. For the labels of a node: the box of a label of the given size for a model
 * parameter, the parameter of a box, the parameter a label starts from, and the candidates
 * (y.layout.LabelCandidate) a label may take. EdgeLabelModel is the one for edge labels.
 */
public interface LabelModel {
	Object defaultParameter();

	/**
	 * Models with no separate starting parameter inherit this, so a label starts where the default
	 * one puts it.
	 */
	default Object modelParameter() {
		return defaultParameter();
	}

	OrientedRectangle createBox(Size labelSize, NodeLayout node, Object parameter);

	Object createParameter(OrientedRectangle box, NodeLayout node);

	PointList createCandidates(LabelSpec label, NodeLayout node);

	// the one candidate of a model that offers no others: where the label's parameter (or the
	// model's default one) puts it
	static PointList candidateAt(LabelModel model, LabelSpec label, NodeLayout node) {
		// A label with no parameter of its own gets the model's default, so createBox is never
		// handed a null parameter from here.
		Object parameter = label.parameter() == null ? model.defaultParameter() : label.parameter();
		PointList candidates = new PointList();
		candidates.add(new LabelCandidate(model.createBox(label.size(), node, parameter), parameter, label, false));
		return candidates;
	}

	// the box of a label of the size for the parameter at the node, under the obfuscated names
	default y.j.m b(y.j.j size, y.h.wb node, Object parameter) {
		// The node must be a NodeLayout, or the cast throws ClassCastException.
		return new y.j.m(createBox(size, (NodeLayout) node, parameter));
	}
}
