package y.geom;

/**
 * Distances on the four sides of a box, under the name the compaction uses.
 */
public class Margins extends Insets {
	/**
	 * Shared by all callers; it cannot change because the fields are final.
	 */
	public static final Margins EMPTY = new Margins(0, 0, 0, 0);

	public Margins(double top, double left, double bottom, double right) {
		super(top, left, bottom, right);
	}

	public Margins(java.awt.Insets insets) {
		// The int sides of java.awt.Insets widen to double.
		this(insets.top, insets.left, insets.bottom, insets.right);
	}

	// the margins the graph keeps free around the node (y.layout.NodeBox)
	public static Margins of(y.layout.LayoutGraph graph, y.base.Node node) {
		Insets box = y.layout.NodeBox.of(graph, node);
		return new Margins(box.top, box.left, box.bottom, box.right);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Margins))
			return false;
		Margins m = (Margins) o;
		// Any Margins with equal sides is equal, NodeInsets included. A plain Insets never is.
		return m.top == top && m.left == left && m.bottom == bottom && m.right == right;
	}

	public int hashCode() {
		return java.util.Objects.hash(top, left, bottom, right);
	}
}
