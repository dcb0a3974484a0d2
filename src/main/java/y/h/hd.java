package y.h;

import y.geom.OrientedRectangle;
import y.j.m;

/**
 * The layout of an edge label as a model sees it: its parameter b(p), model d(model), box f(box)
 * and preferred placement d(placement); y() gives the box.
 */
public class hd implements l_2 {
	private Object parameter;
	private bb model;
	private m box;
	private b_2 placement;

	public void b(Object parameter) {
		this.parameter = parameter;
	}

	public void d(bb model) {
		this.model = model;
	}

	public void f(m box) {
		this.box = box;
	}

	public void d(b_2 placement) {
		this.placement = placement;
	}

	public m y() {
		return box;
	}

	public y.layout.LabelModel wd() {
		return model;
	}

	/**
	 * Both setters route through b and f, so either way of setting fills the same fields.
	 */
	public void setParameter(Object parameter) {
		b(parameter);
	}

	public void setBox(OrientedRectangle box) {
		f(new m(box));
	}
}
