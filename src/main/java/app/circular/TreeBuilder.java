/*
 * Computes an order of the graph's nodes by reducing the graph to three visible nodes and reading
 * a cycle from what remains. sequenceNodes may first add edges that make the graph connected and
 * biconnected, runs collectTree, then deletes those added edges. collectTree repeatedly hides a
 * node of least degree after linking its neighbours with extra edges, restores the graph, and
 * walks a cycle to build the sequence. updateMapping then inserts any nodes the cycle missed next
 * to a placed neighbour. The graph field carries state between these methods, so sequenceNodes
 * must set it first.
 */
package app.circular;

import y.util.GraphEditor;
import y.util.ObjectFunction;
import y.util.queue.NodeQueue;
import y.algo.Cycles;
import y.algo.Paths;
import y.algo.Sequencer;
import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node2;
import y.base.NodeList2;
import y.base.NodeMap;

class TreeBuilder implements Sequencer {
	Graph graph;
	/**
	 * When true, sequenceNodes adds no connecting or biconnecting edges; setting it forces
	 * directed on, and turning directed off clears it.
	 */
	boolean preserveOrder;
	boolean directed = false;
	
	public TreeBuilder() {
		this.preserveOrder = false;
	}

	public Cursor sequenceNodes(Graph graph) {
		// collectTree and updateMapping read this field, so they only work after this assignment.
		this.graph = graph;

		EdgeList backs = new EdgeList();

		
		if (this.isPreserveOrder() == false) {
			// The returned list holds only the edges this call added, so they can be deleted
			// afterwards.
			backs = Paths.makeConnected(graph);
		}

		// isOrdered reads the same flag as isPreserveOrder, so both helper calls run together or
		// not at all.
		if (!isOrdered()) {
			backs.append(Paths.makeBiconnected(graph));
		}
		NodeList2 tree = collectTree();

		// the edges added above are only needed while the order is computed
		while (!backs.isEmpty()) {
			graph.removeEdge(backs.popEdge());
		}
		return tree.nodes();
	}

	public void setDirected(boolean value) {
		this.directed = value;
		if (this.directed == false) {
			this.preserveOrder = false;
		}
	}

	public boolean isPreserveOrder() {
		return preserveOrder;
	}

	public void setPreserveOrder(boolean value) {
		this.preserveOrder = value;
		if (this.preserveOrder == true) {
			this.directed = true;
		}
	}

	public boolean isOrdered() {
		return this.preserveOrder;
	}



	NodeList2 collectTree() {
		// With zero, one or two nodes any order works, so the nodes are returned as they stand.
		if (graph.nodeCount() < 3) {
			return new NodeList2(graph.nodes());			
		}
		
		NodeMap rank = graph.createNodeMap();		
		NodeMap mark = graph.createNodeMap();		
		EdgeMap tree = graph.createEdgeMap();		
		// Keys are node degrees bounded by maxRank, so removeMin yields a node of least current
		// degree.
		NodeQueue queue = new NodeQueue(graph,
				new TreeBuilder.DepthFunction(), 0, maxRank(graph));
		// currentDepth counts the visible nodes; because it drops by one each round, it also
		// serves as a rank unique to the round.
		int currentDepth = graph.nodeCount();

		EdgeList edges = new EdgeList(); 
		EdgeList treeEdges = new EdgeList();
		
		GraphEditor ge = new GraphEditor(graph);
		// repeatedly hide a node of least degree after linking up its neighbours
		while (currentDepth > 3) {
			Node2 current = queue.removeMin();
			Integer depth = new Integer(currentDepth);
			
			for (Cursor nc = current.neighbors(); nc.ok(); nc.next()) {
				rank.set(nc.node(), depth);
				mark.setBool(nc.node(), false);
			}
						
			for (Cursor nc = current.neighbors(); nc.ok(); nc.next()) {
				for (EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next()) {
					Edge e = ec.edge();

					// Only edges whose other end is also a neighbour of the current node count, so
					// the edges that count already join its neighbours.
					if (!(rank.getInt(e.opposite(nc.node())) == currentDepth)) {
						continue;
					}
					// An edge joining two neighbours is reached from both of its ends, so it is
					// added twice; mark records which neighbours already have such an edge.
					treeEdges.add(e);

					mark.setBool(e.source(), true);
					mark.setBool(e.target(), true);
				}
			}

			// Fewer than degree minus one edges means the neighbours need more links; unmarked
			// neighbours are joined in pairs, so a, b, c gives edge a-b and leaves c over.
			if ((treeEdges.size() < current.degree() - 1)) {
				Node2 lastAdded = null;

				for (Cursor nc = current.neighbors(); nc.ok(); nc.next()) {
					Node2 node = nc.node();
					if ((rank.getInt(node) == currentDepth)
							&& (!mark.getBool(node))) {
						if (lastAdded == null) {
							lastAdded = node;
						} else {

							Edge e = graph.createEdge(lastAdded, node);
							tree.setBool(e, true);
							treeEdges.add(e);
							lastAdded = null;
						}
					}
				}

				// A leftover neighbour is joined to the first other neighbour it is not yet
				// adjacent to.
				if (lastAdded != null) {
					for (Cursor nc = current.neighbors(); nc.ok(); nc.next()) {
						Node2 node = nc.node();

						if ((node != lastAdded)
								&& (node.getEdge(lastAdded) == null)) {
							Edge e = graph.createEdge(lastAdded, node);
							tree
									.setBool(
											e, true);
							treeEdges.add(e);
							break;
						}
					}

				}
			}

			// If the count is still short, the neighbour of least degree is linked to the others
			// it lacks an edge to, stopping once the count reaches degree minus one.
			if ((treeEdges.size() < current.degree() - 1)) {
				Node2 minNode = null;
				int juncNodeDistDepth = Integer.MAX_VALUE;

				for (Cursor nc = current.neighbors(); nc.ok(); nc.next()) {
					int dist = nc.node().degree();

					if (dist < juncNodeDistDepth) {
						minNode = nc.node();
						juncNodeDistDepth = nc.node().degree();
					}
				}

				for (Cursor nc = current.neighbors(); nc.ok(); nc.next()) {
					Node2 node = nc.node();
					if ((minNode.getEdge(node) == null) && (!(minNode == node))) {
						Edge e = graph.createEdge(minNode, node);					
						tree.setBool(e, true);
						treeEdges.add(e);

						if (!(treeEdges.size() < current.degree() - 1)) {
							break;
						}
					}
				}
			}

			// Hiding current drops one edge from each neighbour, and each added edge raises the
			// degree of its ends, so the keys are adjusted to match.
			for (Cursor nc = current.neighbors(); nc.ok(); nc.next()) {
				queue.decreaseKey(nc.node());
			}

			for (EdgeCursor ec = treeEdges.edges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();

				if (tree.getBool(e)) {
					queue.increaseKey(e.source());
					queue.increaseKey(e.target());
				}
			}

			edges.append(treeEdges);
			ge.hide(current);
			currentDepth--;
		}

		ge.unhideAll();
		queue.dispose();

		// Created edges are deleted and original edges between neighbours stay hidden for the
		// cycle search; a listed edge already removed or hidden has no graph and is skipped.
		for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (!(e.getGraph() == null)) {
				if (tree.getBool(e)) {
					graph.removeEdge(e);
				} else {
					graph.hideEdge(e);
				}
			}
		}

		 // After reduction to three nodes a cycle is expected; its first two edges fix the
		 // starting node so that walking the path visits each cycle node in order. The hiding can
		 // leave none (a complete graph leaves a star); the hidden original edges then come back.
		 EdgeList path = Cycles.findCycle(graph);
		 if (path.isEmpty()) {
			 for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
				 if (!tree.getBool(ec.edge()) && ec.edge().getGraph() == null)
					 graph.reinsertEdge(ec.edge());
			 }
			 path = Cycles.findCycle(graph);
		 }
		 NodeList2 treeSeq = new NodeList2();
		 Edge e1 = (Edge) path.elementAt(0);
		 Edge e2 = (Edge) path.elementAt(1);
		 Node2 node;
		 // start at the end of the first edge that the second edge does not share
		 node = (e1.source() != e2.source()) && (e1.source() != e2.target()) ? e1
				.source() : e1.target();
		 // For cycle edges a-b, b-c, c-a the start is a, and the walk adds b, then c, then finally
		 // a.
		 Node2 lastAdded = node;

		 for (EdgeCursor ec = path.edges(); ec.ok(); ec.next()) {
		 Edge e = ec.edge();
		 lastAdded = e.opposite(lastAdded);
		 treeSeq.add(lastAdded);
		 }

		// The hidden original edges are restored so the caller gets its graph back.
		for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
		 Edge e = ec.edge();
		if (!(tree.getBool(e))) {
		if (e.getGraph() == null) {
		graph.reinsertEdge(e);
		}
		}
		 }

		 graph.disposeNodeMap(mark);
		 graph.disposeEdgeMap(tree);
		 graph.disposeNodeMap(rank);

		 updateMapping(treeSeq);
		 return treeSeq;
	}

	// places every node missing from the sequence next to an already placed neighbour
	void updateMapping(NodeList2 treeSeq) {
		// Nodes are placed here only when the cycle left some out.
		if (treeSeq.size() < graph.nodeCount()) {
			NodeMap positions = graph.createNodeMap();
			for (ListCell cell = treeSeq.firstCell(); cell != null; cell = cell
					.succ()) {
				positions.set((Node2) cell.getInfo(),
						cell);
			}
			// Keys count placed neighbours, from 0 up to the sequence size, so removeMax picks the
			// node most tied to the sequence.
			NodeQueue queue = new NodeQueue(graph, new TreeBuilder.MappingCounter(
					positions), 0, treeSeq.size(), new TreeBuilder.MappingCounter(
					positions));

			while (!queue.isEmpty()) {
				Node2 node = queue.removeMax();
				Object map = null;
				Node2 neighbour = null;

				for (Cursor nc = node.neighbors(); nc.ok(); nc
						.next()) {
					neighbour = nc.node();
					map = positions.get(neighbour);

					if (!(map == null)) {
						break;
					}
				}

				// A node with no placed neighbour gets no position and stays out of the sequence.
				if (!(map == null)) {
					ListCell cell = (ListCell) positions
							.get(neighbour);

					ListCell predCell = cell;
					Node2 pred = (Node2) treeSeq.cyclicPred(predCell)
							.getInfo();
					cell = null;

					// A node also adjacent to the anchor's cyclic predecessor goes between the
					// two, otherwise right after the anchor; with sequence p, q, anchor q and an
					// edge to p, it lands between p and q.
					if (!(node.getEdge(pred) == null)) {
						cell = treeSeq.insertBefore(node, predCell);
					} else {
						cell = treeSeq.insertAfter(node, predCell);
					}
					positions.set(node, cell);
				}

				for (Cursor nc = node.neighbors(); nc.ok(); nc
						.next()) {
					neighbour = nc.node();
					if (positions.get(neighbour) == null) {
						// Each unplaced neighbour now has one more placed neighbour, so its key
						// rises.
						queue.increaseKey(neighbour);
					}
				}
			}

			graph.disposeNodeMap(positions);
			queue.dispose();
		}
	}

	/**
	 * The largest degree bounds the queue keys in collectTree; an empty graph gives 0.
	 */
	int maxRank(Graph graph) {
		int result = 0;

		for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
			result = Math.max(result, nc.node().degree());
		}
		return result;
	}

	/**
	 * A node's current degree is its key, so hidden edges lower it.
	 */
	static class DepthFunction extends ObjectFunction {
		public int getInt(Object obj) {
			Node2 node = (Node2)obj;
			return node.degree();
		}
	}

	// counts the neighbours that already have a place in the sequence
	static class MappingCounter extends ObjectFunction {
		NodeMap positions;

		MappingCounter(NodeMap positions) {
			this.positions = positions;
		}

		public int getInt(Object obj) {
			Node2 node = (Node2)obj;
			int result = 0;
			for (Cursor nc = node.neighbors(); nc.ok(); nc
					.next()) {
				if (positions.get(nc.node()) != null) result++;
			}
			return result;
		}

		/**
		 * True only for nodes that have no position yet.
		 */
		public boolean getBool(Object obj) {
			return (positions.get((Node2)obj) == null);
		}
	}
}
