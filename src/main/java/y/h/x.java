package y.h;

import y.j.m;
import y.layout.NodeInfo;

/**
 * A candidate of an edge label under the obfuscated name: a box the label may take, the model
 * parameter that gives it, the label and whether it is the one chosen.
 */
public class x extends NodeInfo {
	public x(m box, Object parameter, l_2 label, boolean selected) {
		// The arguments reach NodeInfo in the same order, with a fixed 0 in fourth place.
		super(box, parameter, label, 0, selected);
	}
}
