package y.util.queue;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Graph;

/**
 * A bucket queue of the nodes of a graph, each keyed by the int value a data map gives it, from
 * min to max; with a filter, only the nodes it gives true for.
 */
public class NodeQueue extends NodeBucketQueue {
	public NodeQueue(Graph graph, DataMap keys, int min, int max) {
		this(graph, keys, min, max, null);
	}

	public NodeQueue(Graph graph, DataMap keys, int min, int max, DataMap filter) {
		super(graph, max - min + 1);
		// Keys are shifted down by min: with min 3, key 3 goes to bucket 0. A key below min
		// throws, and a key above max adds buckets.
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (filter == null || filter.getBool(c.node()))
				add(c.node(), keys.getInt(c.node()) - min);
	}
}
