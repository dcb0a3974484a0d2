package y.util;

/**
 * Values kept in ascending order (by their compareTo) as a linked sequence: found by floor,
 * walked from first by next, and grown in place by insertBefore and insertAfter, which the
 * caller uses where they keep the order.
 */
public class SortedTree {
	private TreeNode first;
	private int size;

	public static class TreeNode {
		private final Object value;
		private TreeNode previous, next;

		TreeNode(Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public TreeNode next() {
			return next;
		}
	}

	public int size() {
		return size;
	}

	public TreeNode first() {
		return first;
	}

	// the node of the greatest value not above the given one, null when all are above it
	public TreeNode floor(Object value) {
		TreeNode floor = null;
		// A linear walk that stops at the first value above the given one; the stored values must
		// be Comparable to it, or ClassCastException is thrown.
		for (TreeNode n = first; n != null && ((Comparable) n.value).compareTo(value) <= 0; n = n.next)
			floor = n;
		return floor;
	}

	// puts the value in its place in the order, after the values equal to it
	public void add(Object value) {
		TreeNode floor = floor(value);
		// With no value at or below it, the new value becomes first. An equal value goes after the
		// old ones: adding 5 to 3, 5, 7 gives 3, 5, new 5, 7.
		if (floor == null)
			link(null, first, value);
		else
			link(floor, floor.next, value);
	}

	public void insertBefore(TreeNode node, Object value) {
		link(node.previous, node, value);
	}

	public void insertAfter(TreeNode node, Object value) {
		link(node, node.next, value);
	}

	private void link(TreeNode previous, TreeNode next, Object value) {
		TreeNode n = new TreeNode(value);
		n.previous = previous;
		n.next = next;
		if (previous == null)
			first = n;
		else
			previous.next = n;
		if (next != null)
			next.previous = n;
		size++;
	}
}
