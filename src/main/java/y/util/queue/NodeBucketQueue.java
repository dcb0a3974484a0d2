package y.util.queue;

import java.util.ArrayList;

import y.base.Graph;
import y.base.Node;
import y.base.Node2;

/**
 * A priority queue of nodes with integer keys from 0 to the bucket count - 1; pop gives a node with
 * the smallest key.
 */
public class NodeBucketQueue {
	private ArrayList[] buckets;
	private int min;
	private int size;

	public NodeBucketQueue(Graph graph, int bucketCount) {
		buckets = new ArrayList[bucketCount];
		min = bucketCount;
	}

	public void add(Node node, int key) {
		if (buckets[key] == null)
			buckets[key] = new ArrayList();
		buckets[key].add(node);
		min = Math.min(min, key);
		size++;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public Node2 pop() {
		while (buckets[min] == null || buckets[min].isEmpty())
			min++;
		size--;
		return (Node2) buckets[min].remove(buckets[min].size() - 1);
	}

	public void dispose() {
		buckets = null;
	}
}
