package y.layout;

import y.geom.Insets;

/**
 * Margins kept free around a node, under the key NodeBox reads them by; NONE is no margin.
 */
public class NodeMargin extends Insets {
	// node -> NodeMargin
	public static final Object MARGIN_KEY = NodeBox.NODE_MARGIN_KEY;
	public static final NodeMargin NONE = new NodeMargin(0, 0, 0, 0);

	public NodeMargin(double top, double left, double bottom, double right) {
		super(top, left, bottom, right);
	}

	public boolean equals(Object o) {
		// Any Insets compares equal when its four sides match, not only a NodeMargin.
		if (!(o instanceof Insets))
			return false;
		Insets m = (Insets) o;
		return top == m.top && left == m.left && bottom == m.bottom && right == m.right;
	}

	public int hashCode() {
		// Built from the same four values as equals, so equal NodeMargins hash alike.
		return java.util.Arrays.hashCode(new double[] {top, left, bottom, right});
	}
}
