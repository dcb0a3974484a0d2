package y.util.queue;

import java.util.HashMap;
import java.util.TreeSet;

import y.base.Graph;
import y.base.Node;
import y.base.Node2;

/**
 * A priority queue of nodes with double keys; pollMin gives a node with the smallest key, among
 * equal keys the one added first.
 */
public class NodePriorityQueue {
	private static final class Entry {
		final Node node;
		final double key;
		final long order;

		Entry(Node node, double key, long order) {
			this.node = node;
			this.key = key;
			this.order = order;
		}
	}

	private final TreeSet entries = new TreeSet((a, b) -> {
		Entry e = (Entry) a, f = (Entry) b;
		return e.key != f.key ? Double.compare(e.key, f.key) : Long.compare(e.order, f.order);
	});
	// the entry of each node in the queue
	private final HashMap entryOf = new HashMap();
	private long added;

	public NodePriorityQueue(Graph graph) {
	}

	public void add(Node node, double key) {
		Entry entry = new Entry(node, key, added++);
		entries.add(entry);
		entryOf.put(node, entry);
	}

	public void remove(Node node) {
		Entry entry = (Entry) entryOf.remove(node);
		if (entry != null)
			entries.remove(entry);
	}

	// gives a node in the queue a new key; a node not in the queue stays out
	public void update(Node node, double key) {
		if (entryOf.containsKey(node)) {
			remove(node);
			add(node, key);
		}
	}

	public Node2 pollMin() {
		Entry entry = (Entry) entries.pollFirst();
		entryOf.remove(entry.node);
		return (Node2) entry.node;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	// the key of a node in the queue
	public double getKey(Node node) {
		return ((Entry) entryOf.get(node)).key;
	}
}
