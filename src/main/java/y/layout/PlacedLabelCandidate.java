package y.layout;

import y.geom.OrientedRectangle;

/**
 * A candidate of an edge label, keeping the margin of the label's style free to other labels.
 */
public class PlacedLabelCandidate extends NodeInfo implements y.h.bc {
	public PlacedLabelCandidate(OrientedRectangle box, Object parameter, Label label, double margin) {
		// A new candidate starts unchosen with cost 0, and the label is its owner.
		super(box, parameter, label, margin, false);
	}

	public y.j.m kd() {
		return new y.j.m(getBox());
	}

	public Object sd() {
		return getParameter();
	}
}
