package y.f.b;

import java.util.Comparator;

/**
 * A queue of items by priority, the smallest first, of equal ones the first added. The queue keeps
 * each item's entry in the given map (read through entries, written through store), so that an
 * item added again moves to its new priority.
 */
public class PriorityQueue {
	private final java.util.PriorityQueue heap;
	private final y.b.k entries;
	private final y.b.n store;
	private long added;

	public PriorityQueue(int capacity, y.b.k entries, y.b.n store) {
		heap = new java.util.PriorityQueue(Math.max(1, capacity), new Comparator() {
			public int compare(Object a, Object b) {
				Entry e = (Entry) a, f = (Entry) b;
				int c = Double.compare(e.priority, f.priority);
				return c != 0 ? c : Long.compare(e.order, f.order);
			}
		});
		this.entries = entries;
		this.store = store;
	}

	// whether the queue is empty
	public boolean f() {
		return heap.isEmpty();
	}

	// takes the first item off the queue
	public Object b() {
		Entry first = (Entry) heap.poll();
		store.b(first.item, (Object) null);
		return first.item;
	}

	// adds the item with the priority, or moves it there if it is queued
	public void e(Object item, double priority) {
		Entry queued = (Entry) entries.e(item);
		if (queued != null)
			heap.remove(queued);
		Entry entry = new Entry(item, priority, added++);
		heap.add(entry);
		store.b(item, entry);
	}

	private static class Entry {
		final Object item;
		final double priority;
		final long order;

		Entry(Object item, double priority, long order) {
			this.item = item;
			this.priority = priority;
			this.order = order;
		}
	}
}
