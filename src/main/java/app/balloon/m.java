package app.balloon;

import y.base.Node;

/**
 * The grouping under the obfuscated names: c(node) tells whether the node is a group node, c()
 * lets the model go.
 */
public class m extends BalloonModel {
	public m(y.b.e graph) {
		super(graph);
	}

	/**
	 * The argument must also be a Node, or the cast throws ClassCastException.
	 */
	public boolean c(y.b.y_2 node) {
		return isGroupNode((Node) node);
	}

	public void c() {
		dispose();
	}
}
