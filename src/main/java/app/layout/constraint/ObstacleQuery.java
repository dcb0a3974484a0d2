package app.layout.constraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import y.geom.Offset;
import y.layout.Port;

/**
 * Asks a link which of its candidate ports lie where a step crosses.
 */
class ObstacleQuery {
	private final Link link;

	ObstacleQuery(Link link) {
		this.link = link;
	}

	// the candidate ports of the source end (or the target end) on the piece of border the step
	// from the first cell into the second crosses
	List getPorts(Cell from, Cell to, Interval border, boolean source) {
		ArrayList result = new ArrayList();
		List ports = source ? link.getSourceCandidates() : link.getTargetCandidates();
		Offset box = (source ? link.getSource() : link.getTarget()).getBounds();
		for (Iterator it = ports == null ? new ArrayList().iterator() : ports.iterator(); it.hasNext();) {
			Port port = (Port) it.next();
			double x = box.x + box.width / 2 + port.getOffsetX(), y = box.y + box.height / 2 + port.getOffsetY();
			double along = border.isVertical() ? y : x, across = border.isVertical() ? x : y;
			if (across == border.getPosition() && along >= border.getMin() && along <= border.getMax())
				result.add(port);
		}
		return result;
	}
}
