package y.h;

import y.b.db;
import y.base.PointList;
import y.geom.OrientedRect;
import y.geom.Size;
import y.j.j;
import y.j.m;
import y.layout.Bends;
import y.layout.Label;
import y.layout.NodeLayout;

/**
 * An edge label model (y.layout.EdgeLabelModel, y.h.EdgeLabelModel) under the obfuscated names: b() the parameter a
 * label starts from, b(size, path, source, target, parameter) the box of a label, b(label, path,
 * source, target) its candidates (y.h.x), b(box, path, source, target) the parameter of a box.
 */
public interface bb extends EdgeLabelModel {
	Object b();

	m b(j labelSize, s_2 path, wb source, wb target, Object parameter);

	db b(l_2 label, s_2 path, wb source, wb target);

	Object b(m box, s_2 path, wb source, wb target);

	/**
	 * Both default-parameter names give b(), so a model only needs to implement b().
	 */
	default Object defaultParameter() {
		return b();
	}

	default Object getDefaultParameter() {
		return b();
	}

	default OrientedRect getLabelPlacement(Size labelSize, Bends path, NodeLayout source, NodeLayout target, Object parameter) {
		// The Size becomes a j of width and height before the model's own b is asked; the box it
		// gives is wrapped.
		return new OrientedRect(b(new j(labelSize.width, labelSize.height), path, source, target, parameter));
	}

	default PointList createCandidates(Label label, Bends path, NodeLayout source, NodeLayout target) {
		return b(label, path, source, target);
	}
}
