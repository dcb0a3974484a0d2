package y.h.g.b.b;

import java.util.HashMap;

import y.b.y_2;

/**
 * The group hierarchy of an orthogonal routing: b(node) gives the item of a node, b(parent, node)
 * makes the item of a node that parent.c(item) then puts below the parent.
 */
public class b {
	final o root = new o(0);
	private final HashMap items = new HashMap();

	public j b(y_2 node) {
		return (j) items.get(node);
	}

	public j b(o parent, y_2 node) {
		// The item is put in the map but not linked; the caller must pass it to parent.c.
		return add(parent, node, false);
	}

	j add(o parent, y_2 node, boolean group) {
		// One level deeper than the parent; a second item for the same node replaces the first in
		// the map.
		j item = new j(parent.depth + 1, node, group);
		items.put(node, item);
		return item;
	}
}
