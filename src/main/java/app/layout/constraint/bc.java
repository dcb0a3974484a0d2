package app.layout.constraint;

import y.layout.Bends;
import y.layout.EdgeLabelLayout;
import y.layout.NodeLayout;

/**
 * The boxes of edge labels under the obfuscated names: b(label, path, source, target) the box the
 * label's model gives it.
 */
class bc extends LabelBoxes {
	private bc() {
	}

	static y.j.m b(y.h.l_2 label, y.h.s_2 path, y.h.wb source, y.h.wb target) {
		// Each argument is cast to its layout type; a mismatched one throws ClassCastException
		// before the box is computed.
		return new y.j.m(getLabelBox((EdgeLabelLayout) label, (Bends) path, (NodeLayout) source, (NodeLayout) target));
	}
}
