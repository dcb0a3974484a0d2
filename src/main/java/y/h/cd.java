package y.h;

import y.layout.LayoutGraph;
import y.layout.NodeBox;

/**
 * A node's margins under the obfuscated names: f left, e right, g top, c bottom; d is no margin.
 */
public class cd {
	/**
	 * Shared by all callers; the fields are final, so it cannot change.
	 */
	public static final cd d = new cd(0, 0, 0, 0);

	public final double f, e, g, c;

	private cd(NodeBox box) {
		this(box.left, box.right, box.top, box.bottom);
	}

	/**
	 * Argument order is left, right, top, bottom.
	 */
	protected cd(double left, double right, double top, double bottom) {
		f = left;
		e = right;
		g = top;
		c = bottom;
	}

	public static cd c(bd graph, y.b.y_2 node) {
		// Throws unless the graph is a LayoutGraph and the node a y.base.Node.
		return new cd(NodeBox.of((LayoutGraph) graph, (y.base.Node) node));
	}

	public boolean equals(Object o) {
		if (!(o instanceof cd))
			return false;
		cd m = (cd) o;
		return f == m.f && e == m.e && g == m.g && c == m.c;
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new double[] {f, e, g, c});
	}
}
