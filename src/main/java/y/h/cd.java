package y.h;

import y.b.y_2;
import y.layout.LayoutGraph;
import y.layout.NodeBox;

/**
 * A node's margins under the obfuscated names: f left, e right, g top, c bottom.
 */
public class cd {
	public final double f, e, g, c;

	private cd(NodeBox box) {
		this(box.left, box.right, box.top, box.bottom);
	}

	protected cd(double left, double right, double top, double bottom) {
		f = left;
		e = right;
		g = top;
		c = bottom;
	}

	public static cd c(bd graph, y_2 node) {
		return new cd(NodeBox.of((LayoutGraph) graph, (y.base.Node) node));
	}
}
