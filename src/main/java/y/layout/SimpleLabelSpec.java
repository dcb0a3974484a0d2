/*
 * Stores a node label's model, parameter and box exactly as set, without checks; each getter
 * returns the last value set, or null before any set.
 */
package y.layout;

import y.geom.OrientedRectangle;

/**
 * A node label layout that keeps what it is given.
 */
public class SimpleLabelSpec implements LabelSpec {
	private LabelModel model;
	/**
	 * Opaque here; only the label model interprets it.
	 */
	private Object parameter;
	private OrientedRectangle box;

	public LabelModel model() {
		return model;
	}

	public void setModel(LabelModel model) {
		this.model = model;
	}

	public Object parameter() {
		return parameter;
	}

	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	public OrientedRectangle box() {
		return box;
	}

	public void setBox(OrientedRectangle box) {
		this.box = box;
	}
}
