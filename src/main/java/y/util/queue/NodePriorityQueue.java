package y.util.queue;

import java.util.HashMap;
import java.util.TreeSet;

import y.base.Graph;
import y.base.Node2;

/**
 * A priority queue of nodes with double keys; pollMin gives a node with the smallest key, among
 * equal keys the one added first. Its items may be other objects too (y.f.b.PriorityQueue).
 */
public class NodePriorityQueue {
	private static final class Entry {
		final Object item;
		final double key;
		final long order;

		Entry(Object item, double key, long order) {
			this.item = item;
			this.key = key;
			this.order = order;
		}
	}

	private final TreeSet entries = new TreeSet((a, b) -> {
		Entry e = (Entry) a, f = (Entry) b;
		// Equal keys fall back to the add counter, and -0.0 equals 0.0 here: with a added before b
		// under key 2.0, a is polled first.
		return e.key != f.key ? Double.compare(e.key, f.key) : Long.compare(e.order, f.order);
	});
	// the entry of each item in the queue
	private final HashMap entryOf = new HashMap();
	private long added;

	public NodePriorityQueue(Graph graph) {
	}

	public void add(Object item, double key) {
		Entry entry = new Entry(item, key, added++);
		entries.add(entry);
		entryOf.put(item, entry);
	}

	public void remove(Object item) {
		Entry entry = (Entry) entryOf.remove(item);
		if (entry != null)
			entries.remove(entry);
	}

	// gives an item in the queue a new key; an item not in the queue stays out
	public void update(Object item, double key) {
		if (entryOf.containsKey(item)) {
			remove(item);
			// Re-adding takes a new counter, so the updated item goes behind the others already
			// queued with the same key.
			add(item, key);
		}
	}

	public Node2 pollMin() {
		return (Node2) poll();
	}

	// takes an item with the smallest key off the queue
	protected Object poll() {
		// pollFirst gives null on an empty set, so check isEmpty before calling this.
		Entry entry = (Entry) entries.pollFirst();
		entryOf.remove(entry.item);
		return entry.item;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	// the key of an item in the queue
	public double getKey(Object item) {
		// This works only for queued items; any other item throws NullPointerException.
		return ((Entry) entryOf.get(item)).key;
	}
}
