package shortestpath;

import java.util.Comparator;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeMap;
import y.base.ObjectCursor;
import y.base.PointList;
import y.util.DoubleUtils;
import y.util.Maps;
import y.util.ObjectQueue;

/**
 *	The class <code>KShortestPaths</code> enumerates the paths between a
 *	source and a target node of a graph in order of ascending cost.
 *	<p>
 *	This implementation uses a {@link ObjectCursor} to enumerate the paths.
 *	After the shortest path tree towards the target has been built, every
 *	further path is described by its sidetrack edges, which are kept in
 *	persistent heaps.
 *	</p>
 */
class KShortestPaths
{

	private PathNode[] nodeData;
	private Node2[] edgeLists;
	private EdgeMap weights;
	private EdgeMap selected;

	public PointList computeKShortest(
		Graph graph,
		DataMap costFunction,
		Node2 source,
		Node2 target,
		int n)
	{
		PointList result = new PointList();
		// The enumerator is passed as a cursor and read to the end here, so at most n paths are
		// collected. With n of 1 or less, no sidetrack heaps are built and only the shortest path
		// is returned.
		result.addAll(new PathEnumerator(
			graph,
			costFunction,
			source,
			target,
			n,
			n));
		return result;
	}

	/**
	 *  Creates a path enumerator for the given graph, cost function, source and
	 *  target nodes.
	 *  If there are less than n paths between source and target,
	 *  at most that many paths are returned by the enumerator.
	 */
	public ObjectCursor newEnumerator(
		Graph graph,
		DataMap costFunction,
		Node2 source,
		Node2 target,
		int n)
	{
		// A path limit of 31 is above 1, so the sidetrack heaps are always built here. It is only
		// an initial array size, and the paths array grows past it.
		return new PathEnumerator(
			graph,
			costFunction,
			source,
			target,
			31, /* initial capacity of the path and label arrays */
			n); /* limit on the number of paths to enumerate */
	}

	/**
	 * Inner class implementing an {@link ObjectCursor}.
	 */
	class PathEnumerator implements ObjectCursor
	{
		//
		// The graph whose paths we enumerate
		//
		Graph graph;
		DataMap costFunction;
		//
		// The source and target nodes
		//
		Node2 source;
		Node2 target;
		//
		// The initial size of the path data and the number of steps to
		// enumerate the k shortest paths
		//
		int pathLimit; /* a value of at most 1 builds only the shortest path */
		int stepLimit; /* limit on steps to enumerate paths */
		//
		// This is used to enforce the step limit
		//
		int steps = 0;
		//
		// Scratch label; its clones are pushed into the queue. Its next field
		// holds the label taken from the queue last
		//
		Label candidate;
		//
		// Shortest path tree towards the target and the distances to the target
		//
		NodeMap parentEdge;
		NodeMap nodeDistance;
		//
		// Queue of labels ordered by path cost
		//
		BinaryHeap candidates;
		//
		// The labels of the enumerated paths in order
		// pathCount is the number of paths enumerated so far
		//
		Label[] paths;
		int pathCount;
		//
		// The result of the next call, or null if none
		//
		EdgeList result;

		//
		// Constructor. Builds the initial data structure
		//
		PathEnumerator(
			Graph graph,
			DataMap costFunction,
			Node2 source,
			Node2 target,
			int pathLimit,
			int stepLimit)
		{
			this.graph = graph;
			this.costFunction = costFunction;
			this.source = source;
			this.target = target;
			this.pathLimit = pathLimit;
			this.stepLimit = stepLimit;

			initialize();
		}

		/**
		 *	Returns <code>true</code> when this path enumerator has a current
		 *	path to query.
		 */
		public boolean ok()
		{
			try
			{

				return (result != null);
			}
			catch (UnsupportedOperationException err)
			{
				throw err;
			}
		}

		/**
		 *	@see ObjectCursor#next()
		 *	{@inheritDoc}
		 */
		public void next()
		{
			advance();
		}

		/**
		 *	@see ObjectCursor#current()
		 *	{@inheritDoc}
		 */
		public Object current()
		{
			return result;
		}

		/**
		 * Build the data structure
		 */
		void initialize()
		{
			boolean cancelled = CancelChecker.cancelled;
			result = null;

			// Compute 1st shortest path from source to target
			parentEdge = Maps.createObjectMap(new Edge[graph.nodeCount()]);
			nodeDistance = Maps.createDoubleMap(new double[graph.nodeCount()]);

			// Reverse all edges, so the shortest path tree is rooted at the target
			for (EdgeCursor c = graph.edges(); c.ok();)
			{
				try
				{
					graph.reverseEdge(
						c.edge());
					c.next();
					if (cancelled)
						break;
				}
				catch (UnsupportedOperationException err) {
					throw err;
				}
			}

			ShortestPaths.singleSource(
				graph,
				target,
				true,
				costFunction,
				nodeDistance,
				parentEdge);

			// Restore the original edge directions
			for (EdgeCursor c = graph.edges(); c.ok();)
			{

				graph.reverseEdge(
					c.edge());
				c.next();
				if (cancelled)
					break;
			}

			EdgeList path = new EdgeList();

			try
			{

				// A null parent edge means the source cannot reach the target, so no path is
				// produced. When the source equals the target, the first path is empty.
				if (parentEdge.get(source) != null
					|| source == target)
				{

					collectPath(
						source,
						target,
						parentEdge,
						path);
					result = path;
					if (pathLimit > 1)
					{
						//
						// More paths are wanted: build the sidetrack heaps
						//
						edgeLists =
							graph.getNodeArray();
						nodeData =
							new PathNode[
								graph.nodeCount()];
						weights =
							Maps.createEdgeDoubleMap(
								new double[graph.edgeCount()]);
						selected =
							Maps.createBooleanMap(
								new boolean[graph.edgeCount()]);

						//
						// Give every non-tree edge whose target reaches the target
						// its sidetrack cost and mark it as selected
						//
						for (Cursor nodes = graph.nodes();
								nodes.ok();
								nodes.next())
						{
							Node2 v = nodes.node();
							Edge out_tree = (Edge) parentEdge.get(v);
							for (Edge edge = v.firstOutEdge();
								edge != null;
								edge = edge.nextOutEdge())
							{
								try
								{
									if (cancelled)
										break;

									// The tree edge is skipped, and so are edges whose head cannot
									// reach the target (its distance stays at MAX_VALUE). Neither
									// can start a sidetrack.
									if (edge != out_tree
										&& nodeDistance.getDouble(edge.target())
											< Double.MAX_VALUE)
									{
										// The sidetrack cost is the extra cost of taking this edge
										// instead of the tree edge: c(e) + d(head) - d(v). For
										// example, cost 5, d(v) = 7 and d(head) = 4 give 2. With
										// exact shortest distances this value is never negative.
										double w =
											costFunction.getDouble(
												edge)
												- (nodeDistance.getDouble(
													v)
													- nodeDistance.getDouble(
														edge.target()));
										weights.setDouble(
											edge,
											w);
										selected.setBool(
											edge,
											true);
									}
								}
								catch (UnsupportedOperationException err)
								{
									throw err;
								}
							}
						}

						// Visit the shortest path tree from the target outwards,
						// so the heap of a node's parent is built first
						ObjectQueue nodes2 = new ObjectQueue(graph.nodeCount());
						nodes2.push(target);
						while (!nodes2.isEmpty())
						{
							Node2 v = (Node2) nodes2.pop();
							Edge parentEdge_v = (Edge) parentEdge.get(v);
							// The parent index is the head of the tree edge, which is the next
							// node toward the target. It is -1 only for nodes without a tree edge,
							// such as the target.
							updateNodeData(
								v.index(),
								(parentEdge_v == null
									? -1
									: parentEdge_v.target().index()));

							for (Edge edge = v.firstInEdge();
								edge != null;
								edge = edge.nextInEdge())
							{
								Node2 src = edge.source();
								try
								{
									if (cancelled)
										break;
									if (parentEdge.get(
										src)
										== edge)
										nodes2.push(
											src);
								}
								catch (UnsupportedOperationException err)
								{
									throw err;
								}
							}
						}
						// A null entry means no sidetrack is reachable along the source's tree
						// path. In that case candidates stays null and advance yields nothing
						// after the first path.
						if (nodeData[source.index()] != null)
						{
							final Comparator comparator = new Comparator()
							{

								public int compare(Object o1, Object o2)
								{
									return DoubleUtils.compare(
										((Label) o1).cost,
										((Label) o2).cost);
								}

							};
							//
							// Allocate paths array and labels
							//
							paths = new Label[pathLimit + 1];
							pathCount = 0;

							candidate = new Label();
							// The first queued label stands for the second-best path. Its cost is
							// the shortest path's cost plus the smallest sidetrack weight on the
							// source's heap.
							candidate.cost = weights.getDouble(nodeData[source.index()].edge);
							candidate.index = -1;
							candidate.node = nodeData[source.index()];
							candidate.next = null;
							//
							// Initialize priority queue
							//
							candidates =
								new BinaryHeap(
									4 * (pathLimit + 1),
									comparator);
							candidates.push(
								candidate.clone());
						}
					}
					// The first path counts as one step. advance pre-increments before comparing,
					// so a stepLimit of k yields at most k paths in total.
					steps++;
				}
			}
			catch (UnsupportedOperationException err)
			{
				throw err;
			}
		}

		void advance()
		{
			boolean cancelled = CancelChecker.cancelled;
			try
			{
				result = null;
				if (candidates != null && !candidates.isEmpty() &&
					++steps <= stepLimit)
				{
					//
					// Get next label from priority queue and construct the corresponding path
					//
					Label current = (Label) candidates.get(0);
					EdgeList path = new EdgeList();
					// The popped label's own edge is the last sidetrack of its path. Walking the
					// next chain reaches older labels, and addFirst keeps the sidetracks in
					// source-to-target order.
					path.addFirst(
						(current.index == -1
							? current.node.edge
							: ((Edge) current.node.heap.get(current.index))));

					Label prev = current;
					while (
						(current = current.next)
							!= null)
					{
						try
						{
							if (current.index == -1
								&& (prev.index == 0
									|| prev.node == current.node.left
									|| prev.node == current.node.right))
							{
								//
								// The later label only moved inside the heaps and
								// replaced the edge of this one: not on the path
								//
							}
							else
							{
								if ((current.index >= 0
									&& prev.index == -1)
									|| current.index == -1)
								{
									//
									// The later label jumped to the heap of another
									// node: the edge of this label is a sidetrack of the path
									//
									if (current.index == -1)
										path.addFirst(
											current.node.edge);
									else
										path.addFirst(
											(Edge) current.node.heap.get(
												current.index));
								}
							}
							prev = current;
							if (cancelled)
								break;
						}
						catch (UnsupportedOperationException err)
						{
							throw err;
						}
					}
					//
					// Reconstruct the full path
					//
					EdgeList fullPath = new EdgeList();
					Node2 tail = source;

					for (EdgeCursor c = path.edges();
						c.ok();
						)
					{
						Edge edge = c.edge();
						// Sidetracks are joined by tree paths: from the current tail to the
						// sidetrack's source, then from its head onward.
						collectPath(
							tail,
							edge.source(),
							parentEdge,
							fullPath);
						tail = edge.target();
						fullPath.add(edge);
						c.next();
						if (cancelled)
							break;
					}
					collectPath(
						tail,
						target,
						parentEdge,
						fullPath);

					//
					// Return full path
					//
					result = fullPath;
					//
					// Remember the label of this path and queue its successors
					//
					if (paths.length <= pathCount)
					{
						// The array grows by its own length, but by no more than 1024 entries at a
						// time.
						Label[] tmp =
							new Label[paths.length
								+ Math.min(paths.length, 1024)];
						System.arraycopy(paths, 0, tmp, 0, paths.length);
						paths = tmp;
					}
					// The popped label becomes the next field of the scratch label. Every clone
					// pushed below therefore links back to it, which builds the chain that later
					// reconstructs the path.
					paths[pathCount++] = candidate.next = (Label) candidates.pop();

					int index = candidate.next.index;
					PathNode node = candidate.next.node;
					double cost = candidate.next.cost;
					Edge out_tree;
					if (index == -1)
					{
						out_tree = node.edge;
						//
						// Children of the node in the tree heap
						//
						candidate.index = -1;

						if (node.left != null)
						{
							candidate.node = node.left;
							// Moving to a child heap entry replaces the parent's sidetrack with
							// the child's: new cost = cost + w(child) - w(parent). Heap order
							// keeps this from being smaller than cost.
							candidate.cost =
								cost
									+ weights.getDouble(
										candidate.node.edge)
									- weights.getDouble(
										out_tree);
							candidates.push(candidate.clone());
						}
						if (node.right != null)
						{
							candidate.node = node.right;
							candidate.cost =
								cost
									+ weights.getDouble(
										candidate.node.edge)
									- weights.getDouble(
										out_tree);
							candidates.push(candidate.clone());
						}
						if (node.count > 0)
						{
							//
							// Root of the node's own edge heap
							//
							candidate.index = 0;
							candidate.node = node;
							candidate.cost =
								cost
									+ weights.getDouble(
										candidate.node.heap.get(0))
									- weights.getDouble(
										out_tree);
							candidates.push(candidate.clone());
						}
					}
					else
					{
						out_tree = (Edge) node.heap.get(index);

						//
						// Build left child's subpath
						//
						candidate.node = node;

						// Array heap layout: the children of entry i sit at 2i+1 and 2i+2.
						int idx = 2 * index + 1;
						try
						{

							if (node.count > idx)
							{
								candidate.index = idx;
								candidate.cost =
									cost
										+ weights.getDouble(
											candidate.node.heap.get(idx))
										- weights.getDouble(
											out_tree);
								candidates.push(candidate.clone());
								//
								// Build right subpath
								//
								if (node.count > idx + 1)
								{
									candidate.index = idx + 1;
									candidate.cost =
										cost
											+ weights.getDouble(
												candidate.node.heap.get(idx + 1))
											- weights.getDouble(
												out_tree);
									candidates.push(candidate.clone());
								}
							}
						}
						catch (UnsupportedOperationException err)
						{
							throw err;
						}
					}
					//
					// Continue with the heap of the node the chosen edge leads to
					//
					try
					{

						if (nodeData[out_tree.target().index()] != null)
						{
							candidate.index = -1;
							candidate.node = nodeData[out_tree.target().index()];
							// Following the chosen sidetrack adds a further sidetrack at its head
							// node. The cost grows by that node's smallest weight, and nothing is
							// replaced.
							candidate.cost = cost + weights.getDouble(candidate.node.edge);
							candidates.push(candidate.clone());
						}
					}
					catch (UnsupportedOperationException err1)
					{
						throw err1;
					}
				}
			}
			catch (UnsupportedOperationException err1)
			{
				throw err1;
			}
		}

		/**
		 *	Not supported by this implementation.
		 */
		public void prev()
		{
			throw new UnsupportedOperationException(
				"prev() not supported");
		}

		/**
		 *	Not supported by this implementation.
		 */
		public void toFirst()
		{
			throw new UnsupportedOperationException(
				"toFirst() not supported");
		}

		/**
		 *	Not supported by this implementation.
		 */
		public void toLast()
		{
			throw new UnsupportedOperationException(
				"toLast() not supported");
		}

		/**
		 *	Not supported by this implementation.
		 */
		public int size()
		{
			throw new UnsupportedOperationException(
				"size() not supported");
		}
	}

	/**
	 * Construct the heap subpaths for one node
	 */
	void updateNodeData(int v, int parent)
	{
		boolean cancelled = CancelChecker.cancelled;
		// A node without selected edges reuses its parent's tree heap unchanged, so its sidetracks
		// are exactly those further along the tree path.
		PathNode data_parent = parent != -1 ? nodeData[parent] : null;
		// Find the cheapest selected edge and the number of the other
		// selected edges, which go into the heap
		//
		int selectedEdges = 0;
		Edge minEdge = null;
		for (
			Edge edge = edgeLists[v].firstOutEdge();
			edge != null;
			edge = edge.nextOutEdge())
		{
			boolean sel = selected.getBool(edge);
			double w = weights.getDouble(edge);
			try
			{
				if (cancelled)
					break;
				if (sel)
				{
					if (minEdge == null)
					{
						// The first selected edge only seeds the minimum and is not counted.
						// selectedEdges therefore ends as the number of edges other than the
						// minimum that go into the heap.
						minEdge = edge;
						if (!cancelled)
							continue;
					}
					if (w < weights.getDouble(minEdge))
						minEdge = edge;
					selectedEdges++;
				}
			}
			catch (UnsupportedOperationException err)
			{
				throw err;
			}
		}

		if (minEdge == null)
		{
			nodeData[v] = data_parent;
			return;
		}
		//
		// Allocate PathNode
		//
		nodeData[v] = new PathNode();

		nodeData[v].edge = minEdge;
		nodeData[v].count = selectedEdges;
		nodeData[v].position = v;

		if (selectedEdges > 0)
		{
			Edge[] heap = new Edge[selectedEdges];
			Comparator comparator =
				new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						return DoubleUtils.compare(weights.getDouble(o1), weights.getDouble(o2));
					}
				};
			// Collect the edges and build the heap from them in linear time
			int idx = 0;
			for (Edge edge = edgeLists[v].firstOutEdge();
				edge != null;
				edge = edge.nextOutEdge())
			{
				if (cancelled)
					break;
				if (selected.getBool(edge) && edge != minEdge)
					heap[idx++] = edge;
			}
			//
			// Create heap
			//
			nodeData[v].heap = new BinaryHeap(heap, comparator);
		}
		else
		{
			nodeData[v].heap = null;
		}

		// This inserts the node's own entry into a copy of the parent's tree heap. Nodes below
		// share the parent's structure, so it must not be modified in place.
		nodeData[v] = mergeEntries(data_parent, nodeData[v]);
	}

	/**
	 * Collect the path from parentEdge from tail to head
	 */
	void collectPath(Node2 tail, Node2 head, DataMap parentEdge, EdgeList path)
	{
		boolean cancelled = CancelChecker.cancelled;
		Node2 node = tail;
		// Precondition: head lies on the tree path from tail. Otherwise a null parent edge is
		// reached.
		while (node != head)
		{
			Edge edge = (Edge) parentEdge.get(node);
			path.add(edge);
			node = edge.target();
			if (cancelled)
				break;
		}
	}

	/**
	 * Inserts an entry into a copy of the given tree heap and returns the new root;
	 * the given heap is left unchanged.
	 */
	PathNode mergeEntries(PathNode node, PathNode parent)
	{
		boolean cancelled = CancelChecker.cancelled;
		if (node == null)
		{
			parent.right = null;
			parent.left = null;
			parent.depth = 0;
			return parent;
		}

		// The clone is shallow, so children stay shared with the old heap and only the nodes along
		// the insertion path are new.
		PathNode data = (PathNode) node.clone();
		data.depth += 1;
		// The new entry goes into the shallower subtree (left when the right one is no deeper),
		// which keeps the tree balanced.
		boolean depthFlag = data.left != null &&
			(data.right == null || data.right.depth <= data.left.depth);
		// The entry with the smaller weight stays on top, so the root always holds the cheapest
		// sidetrack.
		if (weights.getDouble(data.edge) > weights.getDouble(parent.edge))
		{
			parent.left = data.left;
			parent.right = data.right;
			parent.depth = data.depth;
			if (!depthFlag)
			{
				parent.left = mergeEntries(parent.left, data);
				if (!cancelled)
					return parent;
			}
			parent.right = mergeEntries(parent.right, data);
			return parent;
		}
		if (!depthFlag)
		{
			data.left = mergeEntries(data.left, parent);
			if (!cancelled)
				return data;
		}
		data.right = mergeEntries(data.right, parent);
		return data;
	}

	/**
	 *  Queue entry: a position in the heaps, the label it was derived from
	 *  and the cost of its path
	 */
	static class Label implements Cloneable
	{
		PathNode node;
		int index;
		Label next;

		double cost;

		/**
		 * The clone is shallow: the node and next references are shared with the original. The
		 * chain of labels depends on this.
		 */
		public Object clone()
		{
			try
			{
				return super.clone();
			}
			catch (CloneNotSupportedException cnse)
			{
				throw new InternalError("Bogus");
			}
		}
	}

	/**
	 * Node of the persistent tree heap of sidetrack edges
	 */
	static class PathNode implements Cloneable
	{
		PathNode left; // children in the tree heap
		PathNode right;
		int depth; // used to balance insertions

		Edge edge; // min edge
		BinaryHeap heap; // the other selected edges of the node
		int count;

		int position;

		public Object clone()
		{
			try
			{
				return super.clone();
			}
			catch (CloneNotSupportedException cnse)
			{
				throw new InternalError("Bogus");
			}
		}
	}

	/**
	 * The inner static class {@link BinaryHeap} implements
	 * a binary heap ordered by the given comparator.
	 */
	static class BinaryHeap
	{
		Object[] heap;
		Comparator comparator;
		/**
		 * Number of elements in the array.
		 */
		int size = 0;
		int capacity;

		BinaryHeap(int capacity, Comparator comparator)
		{
			this.heap = new Object[capacity];
			this.comparator = comparator;
			this.capacity = capacity;
		}

		BinaryHeap(Object[] heap, Comparator comparator)
		{
			boolean cancelled = CancelChecker.cancelled;
			this.heap = heap;
			this.comparator = comparator;
			this.size = heap.length;
			// Sifting down from the last inner node toward the root builds the heap in linear
			// time.
			for (int idx = heap.length / 2 - 1; idx >= 0; idx--)
			{
				siftDown(idx);
				if (cancelled)
					break;
			}
		}

		void siftDown(int idx)
		{
			boolean cancelled = CancelChecker.cancelled;
			Object compareBuf = heap[idx];
			int parent = idx;
			int child = (idx << 1) + 1; /* children of i sit at 2i+1 and 2i+2 */
			int theLast = size - 1;
			while (child < theLast)
			{

				int val = comparator.compare(heap[child], heap[child + 1]);
				if (cancelled)
					break;
				if (val > 0)
				{
					child += 1;
				}

				if (comparator.compare(compareBuf, heap[child]) > 0)
				{
					heap[parent] = heap[child];
					parent = child;
					child = (child << 1) + 1;
				}
				else
				{
					break; // while
				}
			}
			if (child == theLast
				&& comparator.compare(compareBuf, heap[child]) > 0)
			{
				heap[parent] = heap[child];
				parent = child;
			}
			heap[parent] = compareBuf;
		}

		/**
		 * Pushes the given element into the heap and
		 * grows the array when it is full.
		 */
		void push(Object obj)
		{
			boolean cancelled = CancelChecker.cancelled;
			if (size == capacity)
			{
				// Capacity grows by twice its value, but by no more than 1024 entries per step.
				capacity += Math.min(2 * capacity, 1024);
				Object[] tmp = new Object[capacity];
				System.arraycopy(heap, 0, tmp, 0, heap.length);
				heap = tmp;
			}

			int parent;
			int child = size;
			if (size <= 0 || comparator.compare(heap[parent = (child - 1) >> 1], obj) <= 0)
			{
				// already in order
			}

			else
			{
				do
				{
					heap[child] = heap[parent];

					child = parent;
					if (cancelled)
						return;

					if (parent <= 0)
						break;

					if (comparator.compare(heap[parent = (child - 1) >> 1], obj) <= 0)
						break;
					if (cancelled)
						break;
				}
				while (true);
			}
			heap[child] = obj;

			size++;
		}

		Object pop()
		{
			Object result = heap[0];
			// Callers check isEmpty first, because popping an empty heap would make size negative.
			heap[0] = heap[--size];
			siftDown(0);
			return result;
		}

		/**
		 * Tests, if the heap is empty
		 *
		 * @return True if there are no elements left in the heap, false otherwise
		 */
		boolean isEmpty()
		{
			return size == 0;
		}

		int size()
		{
			return size;
		}

		Object get(int index)
		{
			return heap[index];
		}
	}
}
