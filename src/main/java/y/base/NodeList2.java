package y.base;

/**
 * A list of nodes.
 */
public class NodeList2 extends NodeList {
	public NodeList2() {
	}
}
