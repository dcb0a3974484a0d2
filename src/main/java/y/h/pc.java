package y.h;

import y.b.db;
import y.j.j;
import y.j.m;
import y.j.n;

/**
 * The edge label model a label made by a layout gets: it keeps the box it is given. The parameter
 * (a y.j.n) is the box's anchor relative to the source end of the edge, and the box keeps its
 * orientation.
 */
public class pc implements bb {
	private static final class Parameter extends n {
		final double upX, upY;

		Parameter(double dx, double dy, double upX, double upY) {
			super(dx, dy);
			this.upX = upX;
			this.upY = upY;
		}
	}

	// the default puts the upright box's anchor at the source end
	public Object b() {
		return new Parameter(0, 0, 0, -1);
	}

	// the one candidate is where the label is
	public db b(l_2 label, s_2 path, wb source, wb target) {
		db candidates = new db();
		candidates.add(new x(label.y(), b(label.y(), path, source, target), label, false));
		return candidates;
	}

	public Object b(m box, s_2 path, wb source, wb target) {
		n start = sourceEnd(path, source);
		return new Parameter(box.getAnchorX() - start.x, box.getAnchorY() - start.y, box.getUpX(), box.getUpY());
	}

	public m b(j size, s_2 path, wb source, wb target, Object parameter) {
		n start = sourceEnd(path, source);
		Parameter p = (Parameter) parameter;
		return new m(start.x + p.x, start.y + p.y, size.hh, size.gh, p.upX, p.upY);
	}

	// the source end of the path: the source node's centre moved by the path's source point
	private static n sourceEnd(s_2 path, wb source) {
		return new n(source.d() + source.c() / 2 + path.jc().x, source.b() + source.e() / 2 + path.jc().y);
	}
}
