package y.util.queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import y.base.Graph;
import y.base.Node;
import y.base.Node2;

/**
 * A priority queue of nodes with integer keys from 0 up, with buckets added for keys past the bucket
 * count; pop gives a node with the smallest key.
 */
public class NodeBucketQueue {
	private ArrayList[] buckets;
	private int min;
	private int size;
	// the key of each node in the queue
	private final HashMap keys = new HashMap();

	public NodeBucketQueue(Graph graph, int bucketCount) {
		buckets = new ArrayList[bucketCount];
		// min starts past the last bucket and only add lowers it, so no node ever sits below min.
		min = bucketCount;
	}

	public void add(Node node, int key) {
		if (key >= buckets.length)
			buckets = Arrays.copyOf(buckets, key + 1);
		if (buckets[key] == null)
			buckets[key] = new ArrayList();
		buckets[key].add(node);
		min = Math.min(min, key);
		size++;
		keys.put(node, Integer.valueOf(key));
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public Node2 pop() {
		while (buckets[min] == null || buckets[min].isEmpty())
			min++;
		// Within a bucket, the last node added comes out first; on an empty queue the scan runs
		// off the array and throws.
		return removeLast(min);
	}

	public Node2 removeMin() {
		return pop();
	}

	// a node with the largest key
	public Node2 removeMax() {
		int max = buckets.length - 1;
		while (buckets[max] == null || buckets[max].isEmpty())
			max--;
		return removeLast(max);
	}

	// raises or lowers the node's key by one; a node not in the queue stays out
	public void increaseKey(Node node) {
		changeKey(node, 1);
	}

	public void decreaseKey(Node node) {
		changeKey(node, -1);
	}

	private void changeKey(Node node, int change) {
		Integer key = (Integer) keys.get(node);
		if (key == null)
			return;
		buckets[key.intValue()].remove(node);
		size--;
		add(node, key.intValue() + change);
	}

	private Node2 removeLast(int key) {
		size--;
		Node2 node = (Node2) buckets[key].remove(buckets[key].size() - 1);
		keys.remove(node);
		return node;
	}

	public void dispose() {
		buckets = null;
	}
}
