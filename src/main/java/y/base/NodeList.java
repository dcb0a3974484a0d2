package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends PointList {
	public NodeList() {
	}

	public Cursor nodes() {
		return cursor();
	}
}
