package y.view;

import y.b.i;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.h.b_2;
import y.h.bb;
import y.j.m;

/**
 * An edge label under the obfuscated names; graph.view.EdgeLabel implements it. Edge realizers
 * create their labels as this type. It may have a model (y.h.bb) and a parameter of it, which
 * place its box along the edge: b(model, p) gives it both, b(p) the parameter, d(box) tells the
 * parameter of a box. le() is its realizer, ee() its edge, y() its box, xd() the placement a layout
 * should prefer for it.
 */
public class EdgeLabel extends graph.view.EdgeLabel implements y.h.l_2 {
	private b_2 placement;

	public EdgeRealizer le() {
		return getRealizer();
	}

	public i ee() {
		return getOwnerEdge();
	}

	public m y() {
		return new m(getRealizerBox());
	}

	public void b(bb model, Object parameter) {
		setLabelModel(model, parameter);
	}

	// the parameter; with a model and a realizer the box goes where it places the label
	public void b(Object parameter) {
		setModelParameter(parameter);
	}

	// the parameter that would put the label at the box, null without an obfuscated model or a
	// realizer
	public Object d(m box) {
		EdgeRealizer er = le();
		return !(getLabelModel() instanceof bb) || er == null ? null : ((bb) getLabelModel()).b(box, er, er.xd(), er.qc());
	}

	// the label's model, its parameter and box as the label layout sets them
	public y.layout.LabelModel wd() {
		return getLabelModel();
	}

	public void setParameter(Object parameter) {
		setModelParameter(parameter);
	}

	public void setBox(OrientedRectangle box) {
		setOrientedBox(new OrientedBox(box));
	}

	public b_2 xd() {
		return placement;
	}

	public void c(b_2 placement) {
		this.placement = placement;
	}
}
