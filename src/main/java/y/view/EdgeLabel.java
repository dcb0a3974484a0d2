package y.view;

import y.b.i;
import y.h.b_2;
import y.h.bb;
import y.j.j;
import y.j.m;

/**
 * An edge label under the obfuscated names; graph.view.EdgeLabel implements it. Edge realizers
 * create their labels as this type. It may have a model (y.h.bb) and a parameter of it, which
 * place its box along the edge: b(model, p) gives it both, b(p) the parameter, d(box) tells the
 * parameter of a box. le() is its realizer, ee() its edge, y() its box, xd() the placement a layout
 * should prefer for it.
 */
public class EdgeLabel extends graph.view.EdgeLabel implements y.h.l_2 {
	private bb model;
	private Object parameter;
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
		this.model = model;
		b(parameter);
	}

	// the parameter; with a model and a realizer the box goes where it places the label
	public void b(Object parameter) {
		this.parameter = parameter;
		EdgeRealizer er = le();
		if (model != null && er != null)
			setOrientedBox(model.b(new j(getWidth(), getHeight()), er, er.xd(), er.qc(), parameter));
	}

	public Object zb() {
		return parameter;
	}

	// the parameter that would put the label at the box, null without a model or realizer
	public Object d(m box) {
		EdgeRealizer er = le();
		return model == null || er == null ? null : model.b(box, er, er.xd(), er.qc());
	}

	public b_2 xd() {
		return placement;
	}

	public void c(b_2 placement) {
		this.placement = placement;
	}
}
