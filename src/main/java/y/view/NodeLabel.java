package y.view;

import y.b.y_2;
import y.h.gb;

/**
 * A node label under the obfuscated names; graph.view.NodeLabel implements it. Node realizers
 * create their labels as this type. ic() is its realizer, fc() its node, b(model, p) gives it a
 * model and a parameter.
 */
public class NodeLabel extends graph.view.NodeLabel implements y.h.rb {
	public NodeRealizer ic() {
		return getRealizer();
	}

	public y_2 fc() {
		return getOwnerGraph();
	}

	// the box, the model and the parameter under the names of the node label layout
	public y.j.m y() {
		return new y.j.m(getOrientedBox());
	}

	public y.layout.LabelModel ac() {
		return getPositionModel();
	}

	public Object zb() {
		return getModelParameter();
	}

	public void b(gb model, Object parameter) {
		setModelAndParameter((y.h.NodeLabelModel) model, parameter);
	}
}
