package y.layout;

import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Point;
import y.geom.Size;

/**
 * The edge label model that keeps a label where it is put: the parameter (a Point) is the offset of
 * the upper left corner of the label's box from the source end of the edge; the only candidate is
 * the label's place.
 */
public class FixedEdgeLabel implements EdgeLabelModel {
	public Object defaultParameter() {
		return new Point(0, 0);
	}

	public OrientedBox getLabelPlacement(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter) {
		Point offset = (Point) parameter;
		// Source node centre, plus the relative source point, plus the offset. A node at (10,20),
		// 40 x 20, gives centre (30,30); source point (5,0) and offset (2,3) give the corner
		// (37,33).
		return new OrientedBox(source.getX() + source.getWidth() / 2 + path.getSourcePoint().x + offset.x,
				source.getY() + source.getHeight() / 2 + path.getSourcePoint().y + offset.y, labelSize.width, labelSize.height);
	}

	public PointList createCandidates(Label label, Bends path, NodeLayout source, NodeLayout target) {
		// A label without a parameter is placed by the default (0,0) offset.
		Object parameter = label.getParameter() == null ? defaultParameter() : label.getParameter();
		OrientedRectangle box = label.getBox();
		PointList candidates = new PointList();
		// The label's current box size is used, and it yields exactly one candidate.
		candidates.add(new PlacedLabelCandidate(getLabelPlacement(box.size(), path, source, target, parameter), parameter, label, 0));
		return candidates;
	}
}
