package y.h.g.b.b;

import y.b.y_2;

/**
 * The item of a node in the group hierarchy; b() tells whether the node is a group node.
 */
public class j extends o {
	private final y_2 node;
	private final boolean group;

	/**
	 * Made by b.add, with the parent's depth plus one.
	 */
	j(int depth, y_2 node, boolean group) {
		super(depth);
		this.node = node;
		this.group = group;
	}

	public boolean b() {
		return group;
	}

	public y_2 node() {
		return node;
	}
}
