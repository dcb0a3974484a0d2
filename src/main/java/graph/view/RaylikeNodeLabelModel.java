package graph.view;

import y.base.PointList;
import y.geom.OrientedRectangle;
import y.geom.Point2D2;
import y.geom.Size;
import y.layout.LabelModel;
import y.layout.LabelSpec;
import y.layout.NodeLayout;

/**
 * The node label model that lays a label outside its node along a ray from the node's centre: the
 * parameter (a Double) is the ray's direction in degrees, 0 to the right, 90 down; the label reads
 * outwards from the distance beyond the node's border. The default points right; the only
 * candidate is the label's place.
 */
public class RaylikeNodeLabelModel implements y.h.NodeLabelModel {
	private static final double DISTANCE = 4;

	public Object defaultParameter() {
		// 0 degrees puts the label to the right of the node.
		return Double.valueOf(0);
	}

	public OrientedRectangle createBox(Size labelSize, NodeLayout node, Object parameter) {
		double angle = Math.toRadians(((Double) parameter).doubleValue());
		double dx = Math.cos(angle), dy = Math.sin(angle);
		// where the ray leaves the node's box
		double border = Math.min(Math.abs(dx) < 1e-12 ? Double.MAX_VALUE : node.getWidth() / 2 / Math.abs(dx),
				Math.abs(dy) < 1e-12 ? Double.MAX_VALUE : node.getHeight() / 2 / Math.abs(dy));
		// The label's width lies along the ray, so its centre sits half a width beyond the gap.
		// For example, 20 + 4 + 30/2 = 39.
		double reach = border + DISTANCE + labelSize.width / 2;
		// The up vector (dy, -dx) is perpendicular to the ray; at 0 degrees it is (0, -1), an
		// upright label.
		OrientedRectangle box = new OrientedRectangle(0, 0, labelSize.width, labelSize.height, dy, -dx);
		box.setCenter(node.getX() + node.getWidth() / 2 + reach * dx, node.getY() + node.getHeight() / 2 + reach * dy);
		return box;
	}

	// the direction from the node's centre to the box's
	public Object createParameter(OrientedRectangle box, NodeLayout node) {
		Point2D2 center = box.getCenter();
		// atan2 gives -180 to 180, so a 270-degree parameter comes back as -90, which is the same
		// direction.
		return Double.valueOf(Math.toDegrees(Math.atan2(center.y - node.getY() - node.getHeight() / 2,
				center.x - node.getX() - node.getWidth() / 2)));
	}

	public PointList createCandidates(LabelSpec label, NodeLayout node) {
		return LabelModel.candidateAt(this, label, node);
	}
}
