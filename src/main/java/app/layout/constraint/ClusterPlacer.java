/*
 * Groups the pass's nodes into labelled clusters, links clusters whose members are neighbours, and
 * gives the members of clusters along the equal-shortest cluster paths from ShortestPaths a
 * descending layer value. Each layout call first runs tryAugment. This is a best-first search from
 * the pass's nodes towards neighbours picked by collectCandidates, and clustering runs only when
 * it returns false. Obstacle weights from computeWeights come from three costs in previousParams.
 * They decide which nodes are fixed and fill nodeSets, which isFixed, sameGroup and the
 * search-tree costs all read. A change in any of the three costs drops nodeSets and marks the
 * cluster structures dirty, so they are rebuilt on the next call that clusters.
 */
package app.layout.constraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.layout.Port;

class ClusterPlacer {
	private final LayoutContext context;
	private final EdgeIndex adjacency;
	private LayoutPass layoutPass;
	/**
	 * Metrics from the last layout call; null before the first one, which is why paramsChanged
	 * cannot report a change on that call. computeWeights and the tree costs read it, so it must
	 * be set before tryAugment runs.
	 */
	private LayoutMetrics previousParams;
	/**
	 * Maps a Node2 to the set of obstacle owners computeWeights found for it. An empty set means
	 * the node was checked and found free. It is replaced, not cleared, when the costs change.
	 */
	private HashMap nodeSets;
	/**
	 * Cluster graph with one node per label, built by initStructures; neighbouring clusters are
	 * joined by one edge in each direction.
	 */
	private y.b.Graph graph;
	/**
	 * Starts true so the first call that reaches clustering builds the structures; set again
	 * whenever the costs change.
	 */
	private boolean dirty = true;
	/**
	 * Edge costs of graph used for the cluster paths: 1 when fixedNodes is true for the edge's w()
	 * node, else 0.
	 */
	private y.b.EdgeMap lengths;
	/**
	 * Label value to cluster node of graph.
	 */
	private y.b.DataMap nodeMap;
	/**
	 * Cluster node to the PointList of the Node2 members that share its label.
	 */
	private y.b.NodeMap nodeGroups;

	ClusterPlacer(LayoutContext context) {
		this.context = context;
		// Every neighbour walk below goes through adjacency.e and every anchor walk through
		// adjacency.h.
		this.adjacency = context.c().sbb();
		this.nodeSets = new HashMap();
	}

	void layout(LayoutPass pass) {
		int flag = Flags.c;
		this.layoutPass = pass;
		Labeling labeling = pass.c();
		LayoutMetrics params = pass.h().q().i();
		// The cached owner sets and the clusters depend on the three costs, so a change in any of
		// them discards both before anything reads them.
		if (this.paramsChanged(params)) {
			this.nodeSets = new HashMap();
			labeling.d();
			this.dirty = true;
		}

		this.previousParams = params;
		// Clustering below runs only when this search returns false; true ends the call after its
		// result is passed to labeling.
		boolean augmented = this.tryAugment(true);
		labeling.b(augmented);
		if (!augmented) {
			if (this.dirty) {
				// collectSeeds assigns the labels that initStructures groups by, so it must run
				// first.
				this.initStructures(this.collectSeeds());
				this.dirty = false;
			}

			// Finds the cluster nodes for the label values of the nodes from labeling.g() and
			// labeling.h(); these are the ends of the cluster paths.
			y.b.Node source = (y.b.Node)this.nodeMap.e(labeling.b(labeling.g()));
			y.b.Node target = (y.b.Node)this.nodeMap.e(labeling.b(labeling.h()));
			ArrayList paths = new ArrayList();
			int bestLength = Integer.MAX_VALUE;
			y.b.YCursor pathCursor = shortestpath.ShortestPaths.b(this.graph, this.lengths, source, target, 10);

			// keep every path that is as short as the shortest one
			collect:
			while(pathCursor.d()) {
				y.b.EdgeList path = (y.b.EdgeList)pathCursor.e();
				int length = 0;
				if (flag != 0) {
					return;
				}

				y.b.EdgeCursor edges = path.sf();

				while(edges.d()) {
					length += this.lengths.b(edges.l());
					edges.c();
					if (flag != 0) {
						break collect;
					}

					if (flag != 0) {
						break;
					}
				}

				// bestLength follows the last kept path, so the first path longer than its
				// predecessor ends the scan and every later path is dropped.
				if (length > bestLength) {
					break;
				}

				bestLength = length;
				paths.add(path);
				pathCursor.c();
				if (flag != 0) {
					break;
				}
			}

			// assign layers to the members of the clusters along each path
			nextPath:
			for (Object entry : paths) {
				retry:
				while(true) {
					y.b.EdgeList path = (y.b.EdgeList)entry;
					// half is computed with integer division, so a path of 5 edges gives 2 and one
					// of 4 edges also gives 2.
					int half = path.size() / 2;
					labeling.b(labeling.b(labeling.g()), half);
					labeling.b(labeling.b(labeling.h()), 0);
					// Worked case with 5 edges: the g() node gets 2 and the h() node 0. layer
					// starts at 1 and drops after every second node. The first four non-target
					// nodes therefore have their members given 1, 1, 0 and 0.
					int layer = half - 1;
					boolean odd = false;
					y.b.EdgeCursor edges = path.sf();

					do {
						if (!edges.d()) {
							continue nextPath;
						}

						y.b.Node node = edges.l().w();
						entry = node;
						if (flag != 0 || flag != 0) {
							continue retry;
						}

						// The target cluster's members are skipped, but odd still toggles for it,
						// so it counts in the pairing.
						if (entry != target) {
							// Each member is passed to labeling.j and updateBounds before it is
							// given the current layer.
							Iterator members = ((y.b.PointList)this.nodeGroups.e(node)).iterator();

							while(true) {
								if (members.hasNext()) {
									Node2 member = (Node2)members.next();
									labeling.j(member);
									this.updateBounds(labeling, member);
									labeling.b(member, layer);
									if (flag != 0) {
										break;
									}

									if (flag == 0) {
										continue;
									}
								}

								// The decrement happens only on every second node, so two
								// consecutive clusters share each layer value.
								if (odd) {
									--layer;
								}
								break;
							}
						}

						odd = !odd;
						edges.c();
					} while(flag == 0);

					return;
				}
			}
		}

	}

	private boolean paramsChanged(LayoutMetrics params) {
		// Compares the three values that computeWeights uses as obstacle, secondary and tertiary
		// cost.
		return this.previousParams != null && (params.s() != this.previousParams.s() || params.q() != this.previousParams.q() || params.l() != this.previousParams.l());
	}

	/**
	 * Rebuilds graph, nodeMap, nodeGroups and lengths from scratch. It relies on every seed
	 * already carrying a label.
	 */
	private void initStructures(y.b.PointList seeds) {
		int flag = Flags.c;
		this.lengths = y.f.fb.c();
		this.nodeMap = y.f.fb.b();
		this.nodeGroups = y.f.fb.d();
		this.graph = new y.b.Graph();
		y.b.NodeMap fixedNodes = y.f.fb.d();
		Labeling labeling = this.layoutPass.c();
		Iterator it = seeds.iterator();

		// one cluster node per label
		while(it.hasNext()) {
			Node2 member = (Node2)it.next();
			Object label = labeling.b(member);
			if (flag != 0) {
				break;
			}

			// The first member seen for a label creates the cluster node, and that member alone
			// decides the cluster's fixedNodes value.
			y.b.Node clusterNode = (y.b.Node)this.nodeMap.e(label);
			if (clusterNode == null) {
				y.b.Node created = this.graph.h();
				this.nodeMap.b(label, created);
				y.b.PointList group = new y.b.PointList();
				this.nodeGroups.b(created, group);
				group.add(member);
				fixedNodes.b(created, this.isFixed(member));
				if (flag == 0) {
					continue;
				}
			}

			((y.b.PointList)this.nodeGroups.e(clusterNode)).add(member);
			if (flag != 0) {
				break;
			}
		}

		// connect clusters whose members are adjacent
		y.b.Cursor clusters = this.graph.n();

		nextCluster:
		while(clusters.d()) {
			y.b.Node cluster = clusters.j();
			if (flag != 0) {
				break;
			}

			y.b.PointList group = (y.b.PointList)this.nodeGroups.e(cluster);
			// Each foreign label is handled once per cluster. seenLabels.add returns false on
			// repeats, so a second neighbour with the same label adds nothing.
			HashSet seenLabels = new HashSet();
			Iterator members = group.iterator();

			nextMember:
			while(true) {
				boolean more = members.hasNext();

				scan:
				while(more) {
					Node2 member = (Node2)members.next();
					Iterator neighbors = this.adjacency.e(member).iterator();

					while(true) {
						more = neighbors.hasNext();
						Object label;
						do {
							if (!more) {
								continue nextMember;
							}

							label = labeling.b((Node2)neighbors.next());
							more = seenLabels.add(label);
						} while(flag != 0);

						if (flag != 0) {
							continue scan;
						}

						// Neighbours in the member's own cluster never produce an edge.
						if (more && !labeling.b(member).equals(label)) {
							y.b.Node other = (y.b.Node)this.nodeMap.e(label);
							// The existence check stops a duplicate pair when the other cluster
							// has already linked back during its own scan.
							if (other.b(cluster) == null) {
								this.graph.b(cluster, other);
								this.graph.b(other, cluster);
								if (flag != 0) {
									break;
								}
							}
						}
					}
					break;
				}

				clusters.c();
				if (flag != 0) {
					break nextCluster;
				}
				continue nextCluster;
			}
		}

		// Sets the lengths after all edges exist. Only a fixed w() end makes an edge cost 1, so
		// cluster path lengths count the fixed clusters entered.
		y.b.EdgeCursor edges = this.graph.f();

		while(edges.d()) {
			y.b.Edge edge = edges.l();
			if (fixedNodes.c(edge.w())) {
				this.lengths.b(edge, 1);
				if (flag != 0) {
					this.lengths.b(edge, 0);
				}
			} else {
				this.lengths.b(edge, 0);
			}

			edges.c();
			if (flag != 0) {
				break;
			}
		}

	}

	/**
	 * Labels every node reachable from the pass's first node, cluster by cluster, and returns them
	 * in the order they were dequeued. Nodes that cannot join a cluster wait in pending and start
	 * a new cluster with a fresh label.
	 */
	private y.b.PointList collectSeeds() {
		int flag = Flags.c;
		y.b.PointList seeds = new y.b.PointList();
		Labeling labeling = this.layoutPass.c();
		Node2 start = this.layoutPass.b(0);
		// The result is unused, but the call fills nodeSets for start through computeWeights
		// before expandCluster compares groups.
		this.isFixed(start);
		labeling.b(start, new Integer(start.l()));
		y.b.PointList pending = new y.b.PointList();
		pending.add(start);

		while(!pending.isEmpty()) {
			if (flag != 0) {
				return pending;
			}

			Node2 next = (Node2)pending.df();
			// A labelled node already belongs to a cluster and is skipped. The start node is the
			// exception, because it was labelled just above and still has to be expanded.
			if (labeling.b(next) != null && !start.equals(next)) {
				continue;
			}

			this.expandCluster(seeds, labeling, pending, next);
			if (flag != 0) {
				break;
			}
		}

		return seeds;
	}

	/**
	 * Breadth-first expansion of one cluster from start. Every dequeued node is added to seeds.
	 * Neighbours with the same label are queued, unlabelled ones either join or go to pending, and
	 * neighbours with another label are ignored.
	 */
	private void expandCluster(y.b.PointList seeds, Labeling labeling, y.b.PointList pending, Node2 start) {
		int flag = Flags.c;
		y.b.PointList queue = new y.b.PointList();
		// visited is local to this expansion, so a neighbour rejected here is not reconsidered
		// until it is taken from pending.
		HashSet visited = new HashSet();
		queue.add(start);
		visited.add(start);
		Object label = labeling.b(start);
		if (label == null) {
			// An unlabelled start gets a new label built from its own l() value.
			label = new Integer(start.l());
			labeling.b(start, label);
		}

		nextNode:
		while(true) {
			boolean state = queue.isEmpty();

			drain:
			while(!state) {
				Node2 current = (Node2)queue.df();
				seeds.add(current);
				state = this.isFixed(current);

				while(true) {
					boolean currentFixed = state;
					Iterator neighbors = this.adjacency.e(current).iterator();

					while(true) {
						if (!neighbors.hasNext()) {
							continue nextNode;
						}

						Node2 neighbor = (Node2)neighbors.next();
						state = visited.add(neighbor);
						if (flag != 0) {
							break;
						}

						if (flag != 0) {
							continue drain;
						}

						if (state) {
							Object neighborLabel = labeling.b(neighbor);
							if (label.equals(neighborLabel)) {
								queue.add(neighbor);
								if (flag == 0) {
									continue;
								}
							}

							// Together with the fixed rule, a non-fixed neighbour joins only when
							// the current node is also not fixed. Fixedness is checked against the
							// current node, not the whole cluster.
							if (neighborLabel == null) {
								// fixed nodes only join clusters of fixed nodes with the same obstacles
								boolean join = true;
								decide: {
									if (this.isFixed(neighbor)) {
										if (currentFixed && this.sameGroup(current, neighbor)) {
											break decide;
										}

										join = false;
										if (flag == 0) {
											break decide;
										}
									}

									if (currentFixed) {
										join = false;
									}
								}

								if (join) {
									labeling.b(neighbor, label);
									queue.add(neighbor);
									if (flag == 0) {
										continue;
									}
								}

								// pending can receive the same node more than once; collectSeeds
								// skips copies that were labelled in the meantime.
								pending.add(neighbor);
								if (flag != 0) {
									return;
								}
							}
						}
					}
				}
			}

			return;
		}
	}

	/**
	 * True when either anchor's owner is a PortEndpointRouter.Marker. Otherwise true when the
	 * source point lies in any port from query.b(true) or the target point in any port from
	 * query.b(false). False when no port holds them.
	 */
	private static boolean isSeparated(Link link) {
		int flag = Flags.c;
		Anchor source = link.d();
		Anchor target = link.g();
		if (!isPortNode(source.c()) && !isPortNode(target.c())) {
			ObstacleQuery query = link.j();
			for (Port port : (List<Port>)query.b(true)) {
				boolean hit = PortEndpointRouter.containsPoint(source.b(), port);
				while(hit) {
					hit = true;
					if (flag == 0) {
						return hit;
					}
				}
			}

			for (Port port : (List<Port>)query.b(false)) {
				boolean hit = PortEndpointRouter.containsPoint(target.b(), port);
				while(hit) {
					hit = true;
					if (flag == 0) {
						return hit;
					}
				}
			}

			return false;
		} else {
			return true;
		}
	}

	private static boolean isPortNode(Object owner) {
		return owner instanceof PortEndpointRouter.Marker;
	}

	private boolean sameGroup(Node2 first, Node2 second) {
		// Both nodes need an entry in nodeSets, which exists only after computeWeights has run for
		// them with a nonzero cost. Two empty sets count as the same group.
		return this.nodeSets.containsKey(first) && this.nodeSets.containsKey(second) && haveSameSet((Set)this.nodeSets.get(first), (Set)this.nodeSets.get(second));
	}

	private static boolean haveSameSet(Set first, Set second) {
		int flag = Flags.c;
		// With equal sizes, one-way containment is enough: {A,B} against {A,C} fails on B, while
		// {A,B} against {B,A} passes.
		if (first.size() != second.size()) {
			return false;
		}

		for (Object element : first) {
			boolean contains = second.contains(element);
			while(!contains) {
				contains = false;
				if (flag == 0) {
					return contains;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true, which skips clustering, on any early exit and when the search reaches a
	 * candidate. Returns false when label checks reject a node or the queue empties.
	 */
	private boolean tryAugment(boolean forward) {
		int flag = Flags.c;
		Labeling labeling = this.layoutPass.c();
		if (this.layoutPass.h().h()) {
			return true;
		}
		if (isSeparated(this.layoutPass.h())) {
			return true;
		}

		// One-element array so collectCandidates can report whether it found free neighbours
		// directly or fell back to the search tree.
		boolean[] direct = new boolean[1];
		ArrayList candidates = this.collectCandidates(forward, direct);
		if (candidates.isEmpty()) {
			return true;
		}

		labeling.f((Node2)candidates.get(0));
		if (this.layoutPass.d().z()) {
			return true;
		}

		Node2 center = Node2.b(candidates);
		y.b.DataMap heapIndex = y.f.fb.b();
		y.f.b.PriorityQueue queue = new y.f.b.PriorityQueue(100, heapIndex, heapIndex);
		HashSet targetLabels = null;
		// Only directly found candidates supply target labels. After the fallback, reaching a
		// candidate itself is the only success.
		if (direct[0]) {
			targetLabels = new HashSet();
			for (Node2 candidate : (ArrayList<Node2>)candidates) {
				Object label = labeling.b(candidate);
				if (label != null) {
					targetLabels.add(label);
					if (flag != 0) {
						break;
					}
				}
			}
		}

		ArrayList reached = new ArrayList();
		HashSet visited = new HashSet();
		HashSet targets = new HashSet(candidates);
		this.enqueueNeighbors(queue, center, visited, reached, forward);
		// No unvisited neighbour of the pass's nodes means there is nothing to search from.
		if (reached.isEmpty()) {
			return true;
		}

		labeling.c((Node2)reached.get(0));
		boolean avoidFixed = false;

		// best-first search from the reached nodes towards the candidates
		nextSegment:
		while(true) {
			boolean state = queue.f();

			retry:
			while(!state) {
				EdgeSegment segment = (EdgeSegment)queue.b();
				// While avoidFixed is false, each dequeued segment recomputes it. Once a segment
				// sits on a non-fixed node it stays true, and fixed successors are no longer
				// queued.
				state = avoidFixed;

				while(true) {
					if (!state) {
						avoidFixed = !this.isFixed(segment.b());
					}

					List successors;
					expand: {
						if (forward && this.layoutPass.m().b(this.layoutPass, true)) {
							segment.b(RouteMath.b(segment.j(), segment.b()));
							successors = new ArrayList(reached.size());
							for (Node2 node : (ArrayList<Node2>)reached) {
								successors.add(new EdgeSegment(node));
								if (flag != 0) {
									break expand;
								}

								if (flag != 0) {
									break;
								}
							}

							this.layoutPass.m().b(segment, null, successors, null, this.layoutPass, null, new int[]{0}, labeling.c, true);
						}

						// Successors are taken from adjacency for the segment's node.
						successors = this.adjacency.e(segment.b());
					}

					Iterator it = successors.iterator();

					while(true) {
						if (!it.hasNext()) {
							continue nextSegment;
						}

						Node2 next = (Node2)it.next();
						// The counter grows for every successor looked at, already visited ones
						// included.
						++labeling.c;
						state = visited.add(next);
						if (flag != 0) {
							break;
						}

						if (flag != 0) {
							continue retry;
						}

						if (state) {
							reached.add(next);
							if (targets.contains(next)) {
								if (forward && this.layoutPass.m().b(this.layoutPass, true)) {
									EdgeSegment last = new EdgeSegment(next);
									last.b(segment);
									last.b(RouteMath.b(segment, last.b()));
									this.layoutPass.m().b(last, null, null, null, this.layoutPass, null, new int[]{0}, labeling.c, true);
								}

								return true;
							}

							if (targetLabels != null) {
								Object label = labeling.b(next);
								// A label mismatch in either direction ends the search: an
								// unlabelled node when targets had labels, or a labelled one when
								// they had none.
								if (label == null && !targetLabels.isEmpty() || label != null && targetLabels.isEmpty()) {
									return false;
								}

								if (label != null) {
									if (targetLabels.contains(label)) {
										return true;
									}

									return false;
								}
							}

							if (avoidFixed && this.isFixed(next)) {
								continue;
							}

							EdgeSegment step = new EdgeSegment(next);
							step.b(segment);
							// Each new step keeps its predecessor segment and is ordered by
							// edgeWeight against the one center of this search.
							queue.e(step, edgeWeight(center, next));
							if (flag != 0) {
								return false;
							}
						}
					}
				}
			}

			return false;
		}
	}

	/**
	 * Seeds the queue with every unvisited, non-excluded neighbour of the pass's nodes. forward
	 * walks b(index) up to l(), and backward walks c(index) up to e(). Each seed is a two-segment
	 * chain from the pass node to the neighbour.
	 */
	private void enqueueNeighbors(y.f.b.PriorityQueue queue, Node2 center, Set visited, List reached, boolean forward) {
		int flag = Flags.c;
		int index = 0;

		nextIndex:
		while(true) {
			int position = index;

			while(position < (forward ? this.layoutPass.l() : this.layoutPass.e())) {
				Node2 node = forward ? this.layoutPass.b(index) : this.layoutPass.c(index);
				Iterator neighbors = this.adjacency.e(node).iterator();

				while(true) {
					if (neighbors.hasNext()) {
						Node2 neighbor = (Node2)neighbors.next();
						// position doubles as the direction selector here. The loop bound is taken
						// again from index on each outer round, so this does not disturb the walk.
						position = forward ? 1 : 0;
						if (flag != 0) {
							break;
						}

						// Exclusion uses e() forward and c() backward, the mirror of
						// collectCandidates.
						boolean excluded = position != 0 ? this.layoutPass.e(neighbor) : this.layoutPass.c(neighbor);
						if (visited.contains(neighbor) || excluded) {
							continue;
						}

						EdgeSegment segment = new EdgeSegment(neighbor);
						segment.b(new EdgeSegment(node));
						queue.e(segment, edgeWeight(center, neighbor));
						visited.add(neighbor);
						reached.add(neighbor);
						if (flag == 0) {
							continue;
						}
					}

					++index;
					if (flag != 0) {
						return;
					}
					continue nextIndex;
				}
			}

			return;
		}
	}

	/**
	 * Sums the three weights of a node, caching the arrays in the caller's map. A node with null
	 * weights gets 0. Because its cache entry reads back as null, it is recomputed on every call.
	 * Example: {2.0, 0.0, 0.5} gives 2.5.
	 */
	private double totalWeight(Node2 node, Map cache) {
		int flag = Flags.c;
		double[] weights;
		if (cache.get(node) != null) {
			weights = (double[])cache.get(node);
			if (flag != 0) {
				weights = this.computeWeights(node);
				cache.put(node, weights);
			}
		} else {
			weights = this.computeWeights(node);
			cache.put(node, weights);
		}

		double total = 0.0D;
		if (weights != null) {
			int i = 0;

			while(true) {
				if (i < weights.length) {
					total += weights[i];
					if (flag != 0) {
						break;
					}

					++i;
					if (flag == 0) {
						continue;
					}
					break;
				}
				break;
			}
		}

		return total;
	}

	/**
	 * Picks as candidates the neighbours on the opposite side of the pass whose total weight is
	 * zero and whose move isAllowedMove accepts. Weighted or disallowed ones are collected in
	 * blocked. When no candidate is found, members along the cheapest search-tree paths through
	 * the blocked nodes are used instead.
	 */
	private ArrayList collectCandidates(boolean forward, boolean[] direct) {
		int flag = Flags.c;
		ArrayList candidates = new ArrayList();
		HashSet chosen = new HashSet();
		direct[0] = true;
		y.b.PointList blocked = new y.b.PointList();
		HashMap weightCache = new HashMap();
		y.b.DataMap restricted = y.f.fb.b();
		int index = 0;

		nextIndex:
		while(true) {
			int position = index;

			scan:
			while(position < (forward ? this.layoutPass.e() : this.layoutPass.l())) {
				Node2 node = forward ? this.layoutPass.c(index) : this.layoutPass.b(index);
				for (Node2 neighbor : (List<Node2>)this.adjacency.e(node)) {
					position = forward ? 1 : 0;
					if (flag != 0) {
						continue scan;
					}

					// Exclusion uses c() forward and e() backward, the opposite of
					// enqueueNeighbors.
					boolean excluded = position != 0 ? this.layoutPass.c(neighbor) : this.layoutPass.e(neighbor);
					if (chosen.contains(neighbor) || excluded) {
						continue;
					}

					boolean free = true;
					if (this.totalWeight(neighbor, weightCache) > 0.0D) {
						blocked.add(neighbor);
						free = false;
					}

					boolean allowed = this.isAllowedMove(node, neighbor, !forward);
					mark: {
						// A disallowed move blocks a neighbour and marks it restricted only the
						// first time it is met. Any allowed move sets the mark to false.
						if (restricted.e(neighbor) == null && !allowed) {
							blocked.add(neighbor);
							restricted.b(neighbor, true);
							free = false;
							if (flag == 0) {
								break mark;
							}
						}

						if (allowed) {
							restricted.b(neighbor, false);
						}
					}

					if (!free) {
						continue;
					}

					chosen.add(neighbor);
					candidates.add(neighbor);
					if (flag != 0) {
						break;
					}
				}

				++index;
				if (flag == 0) {
					continue nextIndex;
				}
				break;
			}

			if (candidates.isEmpty()) {
				// no free neighbor: take the nodes on the cheapest paths through the blocked ones
				direct[0] = false;
				Labeling labeling = this.layoutPass.c();
				y.b.DataMap treeNodes = y.f.fb.b();
				y.b.NodeMap originals = y.f.fb.d();
				y.b.EdgeMap costs = y.f.fb.c();
				y.b.Graph tree = new y.b.Graph();
				// The tree's root links to blocked-side nodes that touch a weightless node, and
				// edge costs accumulate weights along the way.
				y.b.Node root = this.buildSearchTree(tree, blocked, treeNodes, originals, costs, weightCache, restricted, forward);
				y.b.PointList cheapest = new y.b.PointList();
				double best = Double.MAX_VALUE;
				Iterator it = blocked.iterator();
				Object path = null;
				boolean hasPath;

				nextTarget:
				while(true) {
					if (it.hasNext()) {
						y.b.YCursor paths = shortestpath.ShortestPaths.b(tree, costs, root, (y.b.Node)treeNodes.e((Node2)it.next()), 4);

						nextPath:
						while(true) {
							boolean more = paths.d();

							measure:
							while(more) {
								y.b.EdgeList candidatePath = (y.b.EdgeList)paths.e();
								double cost = 0.0D;
								path = candidatePath.sf();
								if (flag == 0) {
									Object edges = path;

									while(true) {
										sum: {
											if (((y.b.EdgeCursor)edges).d()) {
												cost += costs.d(((y.b.EdgeCursor)edges).l());
												((y.b.EdgeCursor)edges).c();
												if (flag != 0) {
													break sum;
												}

												if (flag == 0) {
													continue;
												}
											}

											// A cheaper path replaces all kept paths. An equal one
											// is added beside them. A dearer one abandons the rest
											// of that target's paths.
											if (cost < best) {
												best = cost;
												cheapest.clear();
												cheapest.add(candidatePath);
												if (flag == 0) {
													break;
												}
											}
										}

										if (cost != best) {
											continue nextTarget;
										}

										more = cheapest.add(candidatePath);
										if (flag != 0) {
											continue measure;
										}
										break;
									}

									paths.c();
									if (flag != 0) {
										break nextPath;
									}
									continue nextPath;
								}

								hasPath = true;
								break nextTarget;
							}

							continue nextTarget;
						}
					}

					it = cheapest.iterator();
					hasPath = false;
					break;
				}

				walk:
				while(true) {
					boolean step;
					check: {
						if (hasPath) {
							y.b.EdgeCursor edges = ((y.b.EdgeList)path).sf();

							do {
								step = edges.d();
								Node2 member;
								do {
									if (!step) {
										hasPath = false;
										continue walk;
									}

									// Each edge's w() end maps back to its original node.
									// chosen.add stops a node shared by several paths from being
									// added twice.
									member = (Node2)originals.e(edges.l().w());
									step = chosen.add(member);
								} while(flag != 0);

								if (flag != 0) {
									break check;
								}

								if (step) {
									candidates.add(member);
									double[] weights = (double[])weightCache.get(member);
									if (weights != null) {
										// Raises the three labeling values to at least this
										// member's weights, one slot each.
										labeling.d(Math.max(labeling.i(), weights[0]));
										labeling.b(Math.max(labeling.f(), weights[1]));
										labeling.e(Math.max(labeling.l(), weights[2]));
									}

									// Restricted members also pass previousParams.b() to
									// labeling.c.
									if (restricted.c(member)) {
										labeling.c(this.previousParams.b());
									}

									labeling.g(member);
									this.updateBounds(labeling, member);
								}

								edges.c();
							} while(flag == 0);

							return candidates;
						}

						step = it.hasNext();
					}

					if (!step) {
						return candidates;
					}

					path = it.next();
					hasPath = true;
				}
			}

			return candidates;
		}
	}

	/**
	 * Builds a directed tree for the fallback search. Each blocked node gets a tree node and seeds
	 * a breadth-first walk through weighted, non-excluded neighbours, each of which gets its own
	 * tree node. Weightless neighbours are never added. Instead they link the current node to the
	 * shared root.
	 */
	private y.b.Node buildSearchTree(y.b.Graph tree, List blocked, y.b.DataMap treeNodes, y.b.NodeMap originals, y.b.EdgeMap costs, HashMap weightCache, y.b.DataMap restricted, boolean forward) {
		int flag = Flags.c;
		y.b.PointList queue = new y.b.PointList();
		for (Node2 node : (List<Node2>)blocked) {
			if (treeNodes.e(node) != null) {
				continue;
			}

			y.b.Node treeNode = tree.h();
			treeNodes.b(node, treeNode);
			originals.b(treeNode, node);
			queue.add(node);
			if (flag != 0) {
				break;
			}
		}

		y.b.Node root = tree.h();

		nextNode:
		while(true) {
			boolean state = queue.isEmpty();

			drain:
			while(!state) {
				Node2 current = (Node2)queue.df();
				y.b.Node currentTreeNode = (y.b.Node)treeNodes.e(current);
				state = false;

				while(true) {
					boolean rootLinked = state;
					Iterator neighbors = this.adjacency.e(current).iterator();

					while(true) {
						if (!neighbors.hasNext()) {
							continue nextNode;
						}

						Node2 neighbor = (Node2)neighbors.next();
						state = forward;
						if (flag != 0) {
							break;
						}

						if (flag != 0) {
							continue drain;
						}

						// state holds forward here, so forward skips neighbours for which c() is
						// true and backward skips those for which e() is true.
						if (state ? !this.layoutPass.c(neighbor) : !this.layoutPass.e(neighbor)) {
							double weight = this.totalWeight(neighbor, weightCache);
							if (weight == 0.0D) {
								// a weightless neighbor links the current node to the root once
								if (rootLinked) {
									continue;
								}

								// The root edge costs the current node's own weight, plus
								// previousParams.b() when it is restricted. rootLinked is reset
								// for each dequeued node, so each node gets at most one root edge.
								y.b.Edge edge = tree.b(root, currentTreeNode);
								double cost = this.totalWeight(current, weightCache);
								if (restricted.c(current)) {
									cost += this.previousParams.b();
								}

								costs.b(edge, cost);
								rootLinked = true;
								if (flag == 0) {
									continue;
								}
							}

							y.b.Node neighborTreeNode = (y.b.Node)treeNodes.e(neighbor);
							if (neighborTreeNode == null) {
								neighborTreeNode = tree.h();
								treeNodes.b(neighbor, neighborTreeNode);
								originals.b(neighborTreeNode, neighbor);
								queue.add(neighbor);
							}

							// Edges point from neighbour to current, towards the blocked nodes.
							// Example: blocked B next to C of weight 3 in another group, and C
							// touches a weightless node. Then root to C costs 3 and C to B costs
							// 3, for a total of 6.
							if (neighborTreeNode.c(currentTreeNode) == null) {
								y.b.Edge edge = tree.b(neighborTreeNode, currentTreeNode);
								double cost = 0.0D;
								if (!this.sameGroup(current, neighbor)) {
									cost += weight;
								}

								if (restricted.c(current)) {
									cost += this.previousParams.b();
								}

								costs.b(edge, cost);
								if (flag != 0) {
									return root;
								}
							}
						}
					}
				}
			}

			return root;
		}
	}

	private void updateBounds(Labeling labeling, Node2 node) {
		int flag = Flags.c;
		// Only anchors whose owner is a y.b.Node are passed on to labeling.b; other owners are
		// skipped.
		for (Anchor anchor : (List<Anchor>)this.adjacency.h(node)) {
			if (!(anchor.c() instanceof y.b.Node)) {
				continue;
			}

			labeling.b((y.b.Node)anchor.c());
			if (flag != 0) {
				break;
			}
		}

	}

	private boolean isAllowedMove(Node2 from, Node2 to, boolean reverse) {
		// collectCandidates passes !forward as reverse, so the check runs in the direction
		// opposite to the search.
		return this.layoutPass.h().j().b(RouteMath.c(from, to), reverse);
	}

	private static double edgeWeight(Node2 center, Node2 node) {
		// The same center is used for every insert in one search, so priorities are comparable
		// within that queue.
		return node.d().f(center.d());
	}

	private boolean isFixed(Node2 node) {
		// With an entry, a node is fixed when its owner set is non-empty. Without one, it is fixed
		// when computeWeights finds weights, and that call also creates the entry. With all three
		// costs at zero no entry is made and the node is never fixed.
		return this.nodeSets.containsKey(node) ? !((Set)this.nodeSets.get(node)).isEmpty() : this.computeWeights(node) != null;
	}

	private double[] computeWeights(Node2 node) {
		int flag = Flags.c;
		double obstacleCost = this.previousParams.s();
		double secondaryCost = this.previousParams.q();
		double tertiaryCost = this.previousParams.l();
		// Returning before touching nodeSets keeps cost-free layouts from filling the cache.
		if (obstacleCost == 0.0D && secondaryCost == 0.0D && tertiaryCost == 0.0D) {
			return null;
		}

		// the owners found are remembered per node on its first visit
		HashSet owners;
		if (!this.nodeSets.containsKey(node)) {
			owners = new HashSet();
			this.nodeSets.put(node, owners);
			if (flag != 0) {
				owners = null;
			}
		} else {
			owners = null;
		}

		double[] weights = new double[3];
		int found = 0;
		List anchors = this.adjacency.h(node);
		EdgeRouteState routeState = this.context.e();
		Iterator it = anchors.iterator();
		int result;

		while(true) {
			if (it.hasNext()) {
				Object owner = ((Anchor)it.next()).c();
				// Only a positive obstacle cost enables the obstacle check. A negative cost acts
				// like zero, except that it does not cause the early null return above.
				result = obstacleCost > 0.0D ? 1 : (obstacleCost == 0.0D ? 0 : -1);
				if (flag != 0) {
					break;
				}

				if (result > 0 && owner instanceof y.b.Node && !routeState.b((y.b.Node)owner)) {
					y.b.Node obstacle = (y.b.Node)owner;
					if (this.context.f().c(obstacle)) {
						continue;
					}

					// Each slot holds the cost itself, not a sum. Example: costs 5, 2 and 0, with
					// two obstacle owners and one secondary marker, give {5, 2, 0}. That is a
					// total of 7, with three owners recorded.
					weights[0] = obstacleCost;
					found = 1;
					if (owners == null) {
						continue;
					}

					owners.add(obstacle);
					if (flag == 0) {
						continue;
					}
				}

				if (secondaryCost > 0.0D && owner instanceof SecondaryObstacle.Marker) {
					weights[1] = secondaryCost;
					found = 1;
					if (owners == null) {
						continue;
					}

					owners.add(owner);
					if (flag == 0) {
						continue;
					}
				}

				if (!(tertiaryCost > 0.0D) || !(owner instanceof TertiaryObstacle.Marker)) {
					continue;
				}

				weights[2] = tertiaryCost;
				found = 1;
				if (owners == null) {
					continue;
				}

				owners.add(owner);
				if (flag == 0) {
					continue;
				}
			}

			result = found;
			break;
		}

		// Null when no owner matched. isFixed and totalWeight treat this as a free node.
		return result != 0 ? weights : null;
	}
}
