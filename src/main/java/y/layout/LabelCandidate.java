/*
 * Adapts NodeInfo to node label candidates: the constructor always passes 0 as its fourth
 * argument, and box() aliases getBox().
 */
package y.layout;

import y.geom.OrientedRectangle;

/**
 * A candidate of a node label.
 */
public class LabelCandidate extends NodeInfo {
	public LabelCandidate(OrientedRectangle box, Object parameter, LabelSpec label, boolean selected) {
		super(box, parameter, label, 0, selected);
	}

	public OrientedRectangle box() {
		return getBox();
	}
}
