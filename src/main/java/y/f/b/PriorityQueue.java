package y.f.b;

import y.util.queue.NodePriorityQueue;

/**
 * A queue of items by priority, the smallest first, of equal ones the first added, under the
 * obfuscated names: f() whether it is empty, b() takes off the first item, e(item, priority) adds
 * the item or moves it to its new priority. It keeps the entries of its items itself, so the maps
 * its callers hand it for them stay unread.
 */
public class PriorityQueue extends NodePriorityQueue {
	public PriorityQueue(int capacity, y.b.k entries, y.b.n store) {
		super(null);
	}

	public boolean f() {
		return isEmpty();
	}

	public Object b() {
		return poll();
	}

	public void e(Object item, double priority) {
		// Removing first lets e() both insert and move an item; a moved item counts as newly added
		// among items of equal priority.
		remove(item);
		add(item, priority);
	}
}
