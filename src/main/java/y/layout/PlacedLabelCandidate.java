package y.layout;

import y.geom.OrientedRectangle;

/**
 * A candidate of an edge label, keeping the margin of the label's style free to other labels.
 */
public class PlacedLabelCandidate extends NodeInfo {
	public PlacedLabelCandidate(OrientedRectangle box, Object parameter, Label label, double margin) {
		super(box, parameter, label, margin, false);
	}
}
