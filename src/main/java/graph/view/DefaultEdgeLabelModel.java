package graph.view;

import y.geom.OrientedRect;
import y.geom.Point;
import y.geom.Size;
import y.h.EdgeLabelModel;
import y.layout.Bends;
import y.layout.NodeLayout;

/**
 * The edge label model of the view: an upright label centred on the edge's path at a share of the
 * path's length, the parameter (a Double from 0 at the source end to 1 at the target end); the
 * default is the middle, and the only candidate is the label's place.
 */
public class DefaultEdgeLabelModel implements EdgeLabelModel {
	public Object getDefaultParameter() {
		return Double.valueOf(0.5);
	}

	public OrientedRect getLabelPlacement(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter) {
		Point[] points = new Point[path.pointCount() + 2];
		// The stored ends are relative to the node centres, so each end adds its offset to the
		// node's corner plus half its size.
		points[0] = new Point(source.getX() + source.getWidth() / 2 + path.getSourcePoint().x,
				source.getY() + source.getHeight() / 2 + path.getSourcePoint().y);
		for (int i = 0; i < path.pointCount(); i++)
			points[i + 1] = path.getPoint(i);
		points[points.length - 1] = new Point(target.getX() + target.getWidth() / 2 + path.getTargetPoint().x,
				target.getY() + target.getHeight() / 2 + path.getTargetPoint().y);
		double length = 0;
		for (int i = 1; i < points.length; i++)
			length += Math.hypot(points[i].x - points[i - 1].x, points[i].y - points[i - 1].y);
		// For example, 0.5 on a path of two 10-long segments gives 10, which lands on the point
		// joining them. The parameter must be a Double, or this cast fails.
		double rest = ((Double) parameter).doubleValue() * length;
		Point at = points[0];
		for (int i = 1; i < points.length; i++) {
			double piece = Math.hypot(points[i].x - points[i - 1].x, points[i].y - points[i - 1].y);
			// Zero-length pieces are stepped over, so there is no division by zero. A rest equal
			// to the piece stays in that piece.
			if (piece > 0 && rest <= piece) {
				at = new Point(points[i - 1].x + (points[i].x - points[i - 1].x) * rest / piece,
						points[i - 1].y + (points[i].y - points[i - 1].y) * rest / piece);
				break;
			}
			rest -= piece;
			// If rest outruns the whole path, the loop ends with the label at the last point.
			at = points[i];
		}
		// The box is centred on the point and is never rotated.
		return new OrientedRect(at.x - labelSize.width / 2, at.y - labelSize.height / 2, labelSize.width, labelSize.height);
	}
}
