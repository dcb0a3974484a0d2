/*
 * Arranges graph nodes around a circle centred at the origin, and either returns the circle's
 * radius (computeRadius) or places the nodes for a fixed radius (placeOnCircle). Small graphs go
 * straight to the plain circle placement of CircularLayouter. Larger graphs pin a subset of nodes
 * on the ring and let a force-directed LayoutContext pull the rest into place. That subset comes
 * from sequence-distance weights, outlier filtering or a compact cycle pass. The shared fields
 * fixedNodes, resultNodes, nodeWeights and ringConstraint carry state between these passes and the
 * inner LayoutStep and force classes, so each pass relies on the fields that the previous one set.
 */
package app.circular;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;
import java.util.Iterator;

import y.algo.GraphChecks;
import y.algo.GraphCopies;
import y.layout.LayoutUtils;
import y.algo.Sequencer;
import y.base.Cursor;
import y.base.DataMap;
import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeList2;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.CollisionDetector;
import y.geom.NodeBoundsProvider;
import y.geom.Offset;
import y.geom.Point2D2;
import y.geom.Size;
import y.layout.GraphBounds;
import y.layout.LayoutGraph;
import y.layout.force.PreLayoutSettings;
import y.layout.force.RadialJitter;
import y.layout.force.engine.ForceResult;
import y.layout.force.engine.ForceSpec;
import y.layout.force.engine.IterationSettings;
import y.layout.force.engine.LayoutContext;
import y.layout.force.engine.LayoutInfo;
import y.layout.force.engine.LayoutSettings;
import y.layout.force.engine.LayoutStep;
import y.layout.force.engine.NodeContext;
import y.layout.force.engine.NodeState;
import y.layout.force.engine.RadialModel;
import y.layout.force.engine.RepulsionModel;
import y.layout.force.engine.StepData;
import y.layout.force.engine.StepData.NodeStep;
import y.layout.transform.ScaleAdjuster;
import y.util.DoubleUtils;
import y.util.GraphEditor;
import y.util.RandomSource;

/**
 * Places the nodes on a circle. For larger graphs a subset of the nodes is
 * fixed on the circle and the remaining nodes are arranged force-directed.
 */
class OrganicCyclicLayouter extends CircularLayouter {

	/**
	 * Selects the path that starts from a compact cycle (layoutCompactCycle) instead of first
	 * pinning weighted seed nodes.
	 */
	private boolean compactMode = false;

	/**
	 * Lower bound for the automatic radius, set in computeRadius to the larger of the total span
	 * divided by 2π and the caller's estimate; layoutRelaxed shrinks the drawing back to it.
	 */
	private double baseRadius;
	/**
	 * Membership map of nodes pinned on the ring: contains() serves as the flag, and it is created
	 * and disposed within each computeRadius or placeOnCircle call.
	 */
	private NodeMap fixedNodes;
	/**
	 * Node sequence as given by the caller, or by the sequencer after outlier removal;
	 * selectFixedNodes measures neighbour distances along it.
	 */
	private NodeList2 initialOrder;
	/**
	 * Current ring order of the pinned nodes; after a layout it is the sequence stored for
	 * PERIPHERAL_SEQUENCE_DPKEY.
	 */
	private NodeList2 resultNodes = new NodeList2();
	/**
	 * Per-node force magnitudes written by DisplacementRecorder and read by RadialExpansionStep;
	 * the map only exists while layoutSpaced runs its force layout.
	 */
	private NodeMap nodeWeights;
	/**
	 * Nodes that selectFixedNodes and removeOutlierNodes always pin, whatever their weight.
	 */
	private NodeList2 seedNodes;
	/**
	 * Total node count; completeResultNodes stops inserting once resultNodes reaches it.
	 */
	private int nodeCount;

	/**
	 * Ring force model shared with RadialExpansionStep, which widens its inner radius during
	 * layoutSpaced; layoutRelaxed replaces it with a plain RadialModel.
	 */
	private RadialModel ringConstraint;

	/**
	 * Upper bound on outward spreading rounds in layoutRelaxed; it also divides the largest node
	 * size into the step length.
	 */
	private static final int maxRelocations = 5;
	
	/**
	 * Key under which storeSequenceData publishes resultNodes if the graph has a DataProvider
	 * registered for it.
	 */
	private static final Object PERIPHERAL_SEQUENCE_DPKEY = 
		"y.layout.circular.OrganicCyclicLayouter.PERIPHERAL_SEQUENCE_DPKEY";


	public boolean isCompactMode() {
		return compactMode;
	}

	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}

	public NodeList2 getResultNodes() {
		return resultNodes;
	}

	public void setSeedNodes(NodeList2 nodes) {
		this.seedNodes = nodes;
	}

	
	/**
	 * Overwrites only the maximum iteration count of the context's existing settings, leaving
	 * tolerance and threshold as they were.
	 */
	public void applyIterationLimit(LayoutContext context, long iterationLimit) {
		final IterationSettings iter = context
				.getIterationSettings();
		iter.setMaxIterations(iterationLimit);
	}



	/**
	 * Computes the layout radius.
	 * @param nodes the nodes to layout.
	 * @param initialRadius the initial radius estimate.
	 * @return the circle's radius.
	 */
	double computeRadius(Cursor nodes, double initialRadius) {
		// The radius is never smaller than the one whose circumference equals the total span, e.g.
		// a span of 628 gives at least 100.
		this.baseRadius = Math.max(getTotalSpan() / (2 * Math.PI), initialRadius);
		
		if (seedNodes == null) {
			seedNodes = new NodeList2();
		}
		final Graph graph = getLayoutGraph();
		double radius;
		// Number of nodes to pin: the larger of the seed count and 4·(√n − 1) + 1, e.g. 25 nodes
		// give 17 and 100 nodes give 37.
		final int seedNodeCount = Math.max(seedNodes.size(),
				(int) (4.0 * (Math.sqrt(graph.nodeCount()) - 1.0) + 1.0));

		nodeCount = graph.nodeCount();
		initialOrder = new NodeList2(nodes);
		// Up to 8 nodes, or when the pinned subset would hold nearly every node, the plain circle
		// is used; 9 nodes give a seed count of 9, so they take the force path.
		if (graph.nodeCount() <= 8 || graph.nodeCount() <= seedNodeCount - 1) {
			// Rotates the first node by half the angular step π/n.
			setStartAngle(Math.PI / graph.nodeCount());
			resultNodes = initialOrder;
			return super.computeRadius(initialOrder.cursor(), initialRadius);
		}

		else {
			fixedNodes = graph.createNodeMap();

			final LayoutContext stepCycle = new LayoutContext(false);
			final LayoutSettings settings = new LayoutSettings();
			stepCycle.setSettings(settings);
			stepCycle.setIncremental(true);
			// The budget grows as 1000·(remaining)^0.75 with a floor of 500; with resultNodes
			// still empty and 16 nodes, 16^0.75 = 8 gives 8000 iterations.
			long iterationLimit = Math.max(
				(long) (1000 * Math.pow(graph.nodeCount() - resultNodes.size(),
						3.0 / 4.0)), 500);

			IterationSettings iter = new IterationSettings();
			iter.setMaxIterations(iterationLimit);
			iter.setTolerance(0.05);
			iter.setThreshold(0.03);
			stepCycle.setIterations(iter);
			// Both steps run inside every layout pass below: one sets each node's force size from
			// its bounds, the other keeps the pinned ring nodes at scale 1.
			stepCycle.addStep(new NodeSizeCallback());
			stepCycle.addStep(new UnitScaleCallback());

			if (compactMode) {
				radius = layoutCompactCycle(stepCycle, settings);
				if (guardCounter != 0) {
					radius = layoutSpaced(stepCycle, initialRadius,
							seedNodeCount, settings);
				}
			} else {
				radius = layoutSpaced(stepCycle, initialRadius, seedNodeCount,
						settings);
			}
			// Every force path ends with a relaxation around the found radius, using the minimum
			// node distance as spacing.
			radius = layoutRelaxed(stepCycle, radius, settings, 
					getMinimumNodeDistance());
		}

		// Only the force-directed path gets here; the small-graph branch returns without storing
		// sequence data.
		storeSequenceData();
		graph.disposeNodeMap(fixedNodes);
		return radius;
	}

	private double layoutCompactCycle(LayoutContext stepCycle,
			LayoutSettings settings) {
		// guardCounter is read once, and in every helper a nonzero value makes the loops stop
		// after their first element.
		final int step = guardCounter;
		final LayoutGraph graph = getLayoutGraph();

		if (!isCircularSequence()) {

			resultNodes = new NodeList2();
			EdgeList layoutEdges = new EdgeList();

			if (!GraphChecks.isEmpty(graph))
				layoutEdges = GraphCopies.edgesOf(graph);

			// Deterministic pre-layout with overlap removal, with minimum and maximum distance
			// both set to the node spacing, to get starting positions before the cycle pass.
			PreLayoutSettings pls = new PreLayoutSettings();
			pls.setSpringFactor(0.3);
			pls.setDeterministic(true);
			pls.setRemoveOverlaps(true);
			pls.setNoise(0.5);
			pls.setMinDistance(getMinimumNodeDistance());
			pls.setMaxDistance(getMinimumNodeDistance());
			pls.prepare();
			pls.apply(graph);

			if (layoutEdges.size() > 0) {
				for (EdgeCursor ec = layoutEdges.cursor(); ec.valid(); ec
						.next()) {
					graph.removeEdge(ec.current());
					if (step != 0) {
						break;
					}
				}
			}

			// With a fixed radius the drawing is scaled so its farthest node lies on that radius,
			// e.g. farthest at 400 and fixed radius 200 give scale 0.5.
			if (!isAutomaticRadius()) {
				double totalSpan = maxNodeDistance();
				ScaleAdjuster scaler = new ScaleAdjuster();
				scaler.setScale(getFixedRadius() / totalSpan);
				scaler.apply(graph);
			}
		}

		CycleLayouter cycleLayouter = new CycleLayouter();

		cycleLayouter.setFixedNodes(fixedNodes);
		cycleLayouter.setAutoRadius(isAutomaticRadius());

		// The bounds are taken before the move, so the centre used below matches the offset
		// applied to each node.
		Rectangle2D maxBounds = GraphBounds.boundsOf(graph, graph.nodes());
		double centerX = maxBounds.getCenterX();
		double centerY = maxBounds.getCenterY();

		// move the bounds' center to the origin
		Cursor nodeCursor = graph.nodes();

		// Shifts every node by the negated bounds centre so later angle and distance calculations
		// measured from (0,0) refer to the drawing's centre.
		for (; nodeCursor.valid(); nodeCursor.next()) {
			Node2 node = nodeCursor.current();
			graph.moveNode(node, -centerX, -centerY);
			if (step != 0) {
				break;
			}
		}

		if (!isCircularSequence()) {
			cycleLayouter.setRadiusOffset(getMaxNodeRadius());
			cycleLayouter.setSequential(false);
		} else {
			// For a circular sequence the offset is half the bounds diagonal, e.g. 300×400 bounds
			// give √(150²+200²) = 250.
			double width = maxBounds.getWidth() / 2.0;
			double height = maxBounds.getHeight() / 2.0;
			cycleLayouter.setRadiusOffset(Math.sqrt(height * height + width
					* width));
			cycleLayouter.setSequential(false);
		}

		if (!isAutomaticRadius()) {
			cycleLayouter.setFixedRadius(getFixedRadius());
		}

		cycleLayouter.doLayout(graph);
		// The cycle layouter's node order becomes the ring order used by the following passes.
		resultNodes = cycleLayouter.getOrderedNodes();

		return cycleLayouter.getRadius();
	}

	private double layoutSpaced(LayoutContext stepCycle,
			double initialRadius, int seedNodeCount,
			LayoutSettings settings) {
		final int step = guardCounter;
		final LayoutGraph graph = getLayoutGraph();
		RadialExpansionStep expansionStep;
		double radius;

		nodeWeights = graph.createNodeMap();
		Sequencer sequencer = getSequencer();

		// When the sequence follows node angles around a known centre, outliers are first pruned
		// and the ring starts at the first remaining node's angle.
		if (isCircularSequence() && sequencer instanceof AngleSequencer) {

			removeOutlierNodes();
			Node2 startNode = resultNodes.first();

			double centerX = ((AngleSequencer) sequencer).getCenter().getX();
			double centerY = ((AngleSequencer) sequencer).getCenter().getY();
			// Angle of the start node measured from the sequencer's centre, not from the origin.
			double beta = Math.atan2(graph.getY(startNode) - centerY, graph
					.getX(startNode)
					- centerX);
			setStartAngle(beta);
			radius = super.computeRadius(resultNodes.cursor(), initialRadius);

			if (step != 0) {
				selectFixedNodes(seedNodeCount, graph.nodeCount());
				setStartAngle(Math.PI / resultNodes.cursor().size());
				radius = super.computeRadius(resultNodes.cursor(), 
						initialRadius);
			}

		} else {
			selectFixedNodes(seedNodeCount, graph.nodeCount());
			setStartAngle(Math.PI / resultNodes.cursor().size());
			radius = super.computeRadius(resultNodes.cursor(), initialRadius);
		}
		// Unpinned nodes start at the origin so the force layout pushes them outward from the
		// centre.
		resetUnfixedPositions();

		// The recording ring model stores each node's force magnitude in nodeWeights, which
		// RadialExpansionStep uses to decide how far to widen the ring.
		ringConstraint = new DisplacementRecorder();
		ringConstraint.setInnerRadius(radius);
		// The ring band starts at the computed radius and is a fifth of it wide, e.g. radius 200
		// gives a band from 200 to 240.
		ringConstraint.setWidth(radius * 0.2);
		ForceSpec expansionForce = new ForceSpec(ringConstraint,
				ForceSpec.RING_FORCE, 0.0, 1.0);
		expansionForce.setWeight(1.0);
		expansionForce.setPhase(ForceSpec.PHASE_LATE);

		stepCycle.addForce(expansionForce);
		expansionStep = new RadialExpansionStep();
		stepCycle.appendStep(expansionStep);
		// The expansion step starts from the current radius and only widens the ring by at least a
		// fifth of it per application.
		expansionStep.setAccumulatedShift(radius);
		expansionStep.setMinStep(radius * 0.2);
		
		stepCycle.setNodeSpacing(getMinimumNodeDistance());
		stepCycle.setEdgeSpacing(getMinimumNodeDistance());

		// Damping for this pass is set on the LayoutSettings instance shared with the later
		// layoutRelaxed pass.
		settings.setDamping(2.0);

		stepCycle.layout(graph);
		// The expansion step and force are removed so the later relaxation pass on the same
		// context runs without them; nodeWeights must be disposed after this, since
		// DisplacementRecorder writes into it during layout.
		stepCycle.removeStep(expansionStep);
		stepCycle.removeForce(expansionForce);
		graph.disposeNodeMap(nodeWeights);

		// Pins every node lying within one band width of the farthest node, then fills gaps
		// between adjacent pinned nodes before the radius is recomputed.
		double minimumSpan = maxNodeDistance();
		fixOuterNodes(minimumSpan, Math.max(getMaxNodeRadius() / 2,
				getMinimumNodeDistance()));
		completeResultNodes();

		Node2 firstFixedNode = resultNodes.first();
		// The ring starts at the first pinned node's angle around the origin, where fixOuterNodes
		// sorted them by angle.
		setStartAngle(Math.atan2(graph.getY(firstFixedNode), graph
				.getX(firstFixedNode)));
		radius = super.computeRadius(resultNodes.cursor(), minimumSpan);

		return radius;
	}

	private double layoutRelaxed(final LayoutContext stepCycle, double radius,
			final LayoutSettings settings, double minDistance) {
		final int step = guardCounter;

		// With an automatic radius and a circular sequence the radius is at least the span-based
		// minimum.
		if (isAutomaticRadius() && isCircularSequence()) {
			radius = Math.max(radius, getTotalSpan() / (2 * Math.PI));
		}

		final LayoutGraph graph = getLayoutGraph();
		ForceSpec force;

		// Shrinks node positions back to baseRadius when the force pass overshot it, e.g. radius
		// 500 and base 400 give factor 0.8.
		if (isAutomaticRadius() && radius > baseRadius) {
			double factor = baseRadius / radius;
			ScaleAdjuster scaler = new ScaleAdjuster();
			scaler.setScale(factor);
			scaler.setAdjustNodes(false);
			scaler.apply(graph);
			radius = baseRadius;
		}

		settings.setMaxStep(3.0);
		stepCycle.setEdgeSpacing(minDistance);
		stepCycle.setNodeSpacing(minDistance);

		// Weak early repulsion (weight 0.25) whose reach is the larger of the spacing and the
		// largest node radius keeps nodes apart before the ring force settles them.
		force = new ForceSpec(new RepulsionModel(), ForceSpec.REPULSION_FORCE,
				0.0, Math.max(minDistance, getMaxNodeRadius()));
		((RepulsionModel) force.getForce()).setRadius(minDistance);
		force.setWeight(0.25);
		force.setPhase(ForceSpec.PHASE_EARLY);
		stepCycle.addForce(force);

		ringConstraint = new RadialModel();
		// The ring band ends at the target radius and is half the spacing or half the largest node
		// radius wide, whichever is more.
		final double ringWidth = Math.max(minDistance / 2, getMaxNodeRadius() / 2);
		ringConstraint.setInnerRadius(radius - ringWidth);
		ringConstraint.setWidth(ringWidth);
		ForceSpec ringForce = new ForceSpec(ringConstraint,
				ForceSpec.RING_FORCE, 0, 1);
		stepCycle.addForce(ringForce);
		ringForce.setWeight(1.0);

		long iterationLimit;

		// Only automatic-radius, non-compact runs reuse the context's existing budget; the other
		// cases use 1000·(unpinned)^0.75.
		if (isAutomaticRadius()) {

			if (!compactMode) {

				iterationLimit = stepCycle.getIterations().getMaxIterations();

				if (step != 0) {
					iterationLimit = (long) (1000 * Math.pow(graph.nodeCount()
							- resultNodes.size(), 0.75));
				}

			} else {
				iterationLimit = (long) (1000 * Math.pow(graph.nodeCount()
						- resultNodes.size(), 0.75));
			}

		} else {
			iterationLimit = (long) (1000 * Math.pow(graph.nodeCount()
					- resultNodes.size(), 0.75));
		}
		// A floor of 200 covers the case with no unpinned nodes, where 0^0.75 gives 0.
		applyIterationLimit(stepCycle, Math.max(200, iterationLimit));
		stepCycle.layout(graph);

		if (isAutomaticRadius()) {
			// Fixed seed 42 makes the jitter, and so the result, repeat for the same input.
			RandomSource rnd = new RandomSource(42L);
			new RadialJitter(rnd, minDistance).layout(graph);
		}

		// Keeps the radius before re-pinning so the gap between it and the new ring can scale the
		// inner nodes.
		double previousRadius = radius;
		double minimumSpan = maxNodeDistance();
		// Outer nodes within half the largest node radius of the farthest node join the ring and
		// become resultNodes, sorted by angle.
		fixOuterNodes(minimumSpan, getMaxNodeRadius() / 2);

		Node2 firstFixedNode = resultNodes.first();
		double firstFixedNodeAngle = Math.atan2(graph.getY(firstFixedNode),
				graph.getX(firstFixedNode));

		if (isAutomaticRadius()) {
			setStartAngle(firstFixedNodeAngle);
			// With an automatic radius the ring radius is recomputed from the pinned nodes, with
			// the farthest-node distance as the estimate.
			minimumSpan = super.computeRadius(resultNodes.cursor(), minimumSpan);

			if (step != 0) {
				setStartAngle(firstFixedNodeAngle);
				// With a fixed radius the pinned nodes are placed on the circle starting at the
				// first node's angle.
				super.placeOnCircle(resultNodes.cursor(), 0);
			}
		} else {
			setStartAngle(firstFixedNodeAngle);
			super.placeOnCircle(resultNodes.cursor(), 0);
		}

		double nodeRadius = 0.0;
		double scale = 1.0;

		for (Cursor nodeCursor = resultNodes.cursor(); nodeCursor.valid(); nodeCursor
				.next()) {
			Node2 node = nodeCursor.current();
			Size size = graph.getBounds(node);
			// nodeRadius ends up as the largest width or height among the ring nodes.
			nodeRadius = Math.max(nodeRadius, size.getHeight());
			nodeRadius = Math.max(nodeRadius, size.getWidth());
			if (step != 0) {
				break;
			}
		}
		// Spreads the inner nodes if the new ring minus that size is wider than the old radius,
		// e.g. (260 − 40) / 200 = 1.1.
		scale = (minimumSpan - nodeRadius) / previousRadius;

		if (scale > 1.0) {
			scaleUnfixedNodes(scale);
		}

		if (isAutomaticRadius()) {
			// Pairs are found with bounds enlarged by half the spacing, then pairs already far
			// enough apart are dropped.
			PointList overlaps = collectOverlapPairs(graph.nodes(), 
					minDistance);
			removeOverlaps(overlaps, minDistance);

			double oldRadius = minimumSpan;
			double newRadius = minimumSpan;

			// Each round widens the drawing by a fifth of the largest node size, at least 5, e.g.
			// size 40 gives steps of 8, so radius 200 scales by 208/200 = 1.04.
			double step2 = Math.max(nodeRadius / maxRelocations, 5);
			int counter = 0;

			// spread the nodes outwards while overlapping pairs remain
			while (!overlaps.isEmpty() && counter++ < maxRelocations) {
				newRadius += step2;
				scaleNodePositions(newRadius / oldRadius);
				removeOverlaps(overlaps, minDistance);
				oldRadius = newRadius;
				if (step != 0) {
					break;
				}
			}
		}
		// Returns the ring radius from before the outward spreading, not the widened one.
		return minimumSpan;
	}

	/**
	 * Multiplies every node position by the factor, about the origin, so the drawing grows without
	 * changing angles.
	 */
	private void scaleNodePositions(double scale) {
		final int step = guardCounter;
		final LayoutGraph graph = getLayoutGraph();
		Cursor nodeCursor = graph.nodes();
		while (nodeCursor.valid()) {
			Node2 node = nodeCursor.current();
			graph.setPosition(node, graph.getX(node) * scale,
					graph.getY(node) * scale);

			nodeCursor.next();
			if (step != 0) {
				break;
			}
		}
	}

	private static Offset enlargeBounds(Offset bounds, double amount) {

		// Grows the rectangle by the amount on each side, e.g. (10, 10, 20, 20) with 5 gives (5,
		// 5, 30, 30).
		return new Offset(bounds.getX() - amount, bounds.getY() - amount,
				bounds.getWidth() + 2 * amount, 
				bounds.getHeight() + 2 * amount);
	}

	/**
	 * Drops pairs that are no longer closer than minDistance; the caller stops spreading when the
	 * list is empty.
	 */
	private void removeOverlaps(PointList overlaps, double minDistance) {
		final int step = guardCounter;
		NodeCursor cursor = overlaps.listCursor();

		while (cursor.valid()) {
			OverlapPair overlapRecord = (OverlapPair) cursor.current();

			if (!overlapRecord.overlaps(minDistance)) {
				overlaps.removeAt(cursor);
			}
			cursor.next();
			if (step != 0) {
				break;
			}
		}
	}

	private PointList collectOverlapPairs(Cursor nodes, double minDistance) {
		final int step = guardCounter;
		PointList overlaps = new PointList();
		// Half the spacing added to each side means two enlarged boxes touch when the real gap is
		// below the full spacing.
		final double delta = minDistance * 0.5;

		while (nodes.valid()) {
			Node2 node = nodes.current();

			overlaps.add(new NodeBoundsHolder(node, enlargeBounds(
					getLayoutGraph().getBounds(node), delta)));
			nodes.next();
			if (step != 0) {
				break;
			}
		}

		OverlapPairCollector collector = new OverlapPairCollector();
		// The detector calls the collector for each colliding pair of enlarged boxes.
		CollisionDetector.findPairs(overlaps, collector);

		return collector.getOverlapPairs();
	}

	private void selectFixedNodes(int nodeCount, final int graphNodeCount) {
		final int step = guardCounter;
		final LayoutGraph graph = getLayoutGraph();
		// This local map shadows the nodeWeights field, so the field used by DisplacementRecorder
		// is left alone.
		NodeMap nodeWeights = graph.createNodeMap();
		final int totalNodes = graph.nodeCount();
		NodeMap seqPosition;
		int sequenceState = 0;

		if (seedNodes != null) {
			for (Iterator i = seedNodes.iterator(); i.hasNext();) {
				Node2 element = (Node2) i.next();
				// Seed nodes are pinned first, which later gives them weight −1.
				fixedNodes.set(element, true);
				if (step != 0) {
					break;
				}
			}
		}
		Node2[] nodes = initialOrder.toNodeArray();

		// Maps each node to its index in initialOrder so neighbour distances along the sequence
		// can be looked up.
		seqPosition = graph.createNodeMap();

		int abstractCounter = 0;
		for (Cursor cursor = initialOrder.cursor(); cursor.valid(); cursor
				.next()) {
			Node2 node = cursor.current();
			seqPosition.set(node, abstractCounter++);
			if (step != 0) {
				break;
			}
		}
		boolean isTreeLike = LayoutUtils.isTreeLike(graph);
		// weight each node by the summed sequence distance to its neighbors
		for (; sequenceState < nodes.length; sequenceState++) {
			Node2 node = nodes[sequenceState];

			// Already pinned nodes get −1 and leaves of tree-like graphs get 0; both count as
			// "weight ≤ 0" below and are always pinned.
			if (fixedNodes.contains(node)) {
				nodeWeights.set(node, -1);
			} else if (isTreeLike && node.degree() == 1) {
				nodeWeights.set(node, 0);
			} else {
				int nodeValue = 0;

				for (EdgeCursor ec = node.edges(); ec.valid(); ec.next()) {
					Node2 opposite = ec.current().opposite(node);

					int startIndex = sequenceState;
					int oppositeIndex = seqPosition.getInt(opposite);
					int localNodeValue;

					// Circular index distance minus one; with 10 nodes, indices 2 and 9 give
					// min(7, 3) − 1 = 2, and sequence neighbours give 0.
					if (startIndex > oppositeIndex) {
						localNodeValue = Math.min(sequenceState - oppositeIndex,
								oppositeIndex + totalNodes - sequenceState) - 1;
					} else {
						localNodeValue = Math.min(oppositeIndex - sequenceState,
								totalNodes + sequenceState - oppositeIndex) - 1;
					}

					nodeValue += localNodeValue;
					if (step != 0) {
						break;
					}
				}

				nodeWeights.set(node, nodeValue);
			}
			if (step != 0) {
				break;
			}
		}

		// Orders the nodes by their stored weights before the first nodeCount are picked.
		DoubleUtils.sort(nodes, DoubleUtils.comparatorOf(nodeWeights));

		int fixedCount = 0;
		for (sequenceState = 0; sequenceState < graphNodeCount; sequenceState++) {
			Node2 element = nodes[sequenceState];

			// Walks the sorted array and pins a node while fewer than nodeCount are pinned, or
			// whenever its weight is at most zero.
			if (fixedCount < nodeCount
					|| nodeWeights.getInt(element) <= 0) {
				fixedNodes.set(element, true);
				fixedCount++;
			}
			if (step != 0) {
				break;
			}
		}

		NodeList2 fixedNodes2 = new NodeList2();
		int listCount = 0;
		Node2 listElement;

		// Collects the pinned nodes in initialOrder order, so the ring keeps the original
		// sequence.
		for (Cursor cursor = initialOrder.cursor(); cursor.valid(); cursor
				.next()) {
			listElement = cursor.current();

			if (fixedNodes.contains(listElement)) {
				fixedNodes2.add(listElement);
			}
			if (step != 0) {
				break;
			}
		}
		resultNodes = fixedNodes2;
		listCount = resultNodes.size();

		if (listCount <= graphNodeCount) {
			completeResultNodes();
		}

		graph.disposeNodeMap(nodeWeights);
		graph.disposeNodeMap(seqPosition);
	}

	/**
	 * Inserts unpinned nodes into the ring when exactly two of their neighbours are pinned and
	 * those two sit next to each other in resultNodes; it repeats passes until none is inserted or
	 * the ring holds nodeCount nodes.
	 */
	private void completeResultNodes() {
		final int step = guardCounter;
		boolean halt = false;

		if (resultNodes.size() >= nodeCount) {
			halt = true;
		} else {
			boolean unFixedNode = false;
			NodeList2 unFixedNodes = new NodeList2();

			for (Cursor cursor = getLayoutGraph().nodes(); cursor.valid(); cursor
					.next()) {
				Node2 node = cursor.current();
				// Despite its name, unFixedNode here is true for nodes already pinned; only the
				// others are collected.
				unFixedNode = fixedNodes.contains(node);
				if (!unFixedNode) {
					unFixedNodes.add(node);
				}
				if (step != 0) {
					break;
				}
			}

			// insert unfixed nodes whose two fixed neighbors are adjacent in the result
			unFixedNode = true;
			while (!halt && unFixedNode) {
				unFixedNode = false;

				for (Cursor cursor = unFixedNodes.cursor(); cursor.valid(); cursor
						.next()) {
					Node2 node = cursor.current();
					NodeList2 fixedNodes2 = new NodeList2();
					for (Cursor cursor2 = node.neighbors(); cursor2.valid(); cursor2
							.next()) {
						Node2 node2 = cursor2.current();

						if (fixedNodes.contains(node2)) {
							fixedNodes2.add(node2);
						}
						if (step != 0) {
							break;
						}
					}
					if (fixedNodes2.size() == 2) {
						Node2 firstNode = fixedNodes2.first();
						Node2 lastNode = fixedNodes2.last();
						ListCell firstCell = resultNodes.cellOf(firstNode);
						ListCell lastCell = resultNodes.cellOf(lastNode);
						// The node goes into the cell of whichever pinned neighbour is followed by
						// the other, so it lands between them in the ring.
						if (resultNodes.otherCell(firstCell) == lastCell) {
							resultNodes.assignCell(node, firstCell);
							fixedNodes.set(node, true);
							unFixedNodes.remove(node);
							unFixedNode = true;
						} else if (resultNodes.otherCell(lastCell) == firstCell) {
							resultNodes.assignCell(node, lastCell);
							fixedNodes.set(node, true);
							unFixedNodes.remove(node);
							unFixedNode = true;
						}
					}

					// Once the ring holds every node, no further insertion is needed.
					if (resultNodes.size() >= nodeCount) {
						halt = true;
						break;
					}
					if (step != 0) {
						break;
					}
				}
				if (step != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Scales only unpinned positions about the origin, leaving ring nodes where placeOnCircle put
	 * them.
	 */
	private void scaleUnfixedNodes(double scale) {
		final int step = guardCounter;
		final LayoutGraph graph = getLayoutGraph();

		for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
			Node2 node = cursor.current();
			if (!fixedNodes.contains(node)) {
				graph.setPosition(node, graph.getX(node) * scale,
						graph.getY(node) * scale);
			}
			if (step != 0) {
				break;
			}
		}
	}

	/**
	 * Largest distance of any node position from the origin; 0 for an empty graph.
	 */
	private double maxNodeDistance() {
		final int step = guardCounter;
		double maxDistance = 0;
		final LayoutGraph graph = getLayoutGraph();

		for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
			Node2 node = cursor.current();
			double x = graph.getX(node);
			double y = graph.getY(node);
			double distance = Math.sqrt(x * x + y * y);
			maxDistance = Math.max(maxDistance, distance);
			if (step != 0) {
				break;
			}
		}

		return maxDistance;
	}

	/**
	 * Pins every node whose distance from the origin is at least radius − width. It then replaces
	 * resultNodes with all pinned nodes, including earlier ones, sorted by atan2 angle from −π to
	 * π.
	 */
	private void fixOuterNodes(double radius, double width) {
		final int step = guardCounter;

		NodeList2 fixedNodes2 = new NodeList2();
		final LayoutGraph graph = getLayoutGraph();

		for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
			Node2 node = cursor.current();
			double x = graph.getX(node);
			double y = graph.getY(node);
			double distance = Math.sqrt(x * x + y * y);
			if (step != 0) {
				return;
			}
			if (distance >= radius - width) {
				fixedNodes.set(node, true);
			}
			if (fixedNodes.contains(node)) {
				fixedNodes2.add(node);
			}
		}
		
		DoubleUtils.sort(fixedNodes2, new Comparator() {
			public int compare(Object o1, Object o2) {
				Node2 n1 = (Node2) o1;
				Node2 n2 = (Node2) o2;
				double angle1 = Math.atan2(graph.getY(n1), graph.getX(n1));
				double angle2 = Math.atan2(graph.getY(n2), graph.getX(n2));
				if (angle1 < angle2) {
					return -1;
				} else if (angle1 > angle2) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		resultNodes = fixedNodes2;
	}
	
	/**
	 * Fixed-radius entry point: it pins up to 8 weighted nodes on the circle and relaxes the rest
	 * inside, with spacing R/√n, e.g. radius 300 and 36 nodes give 50.
	 */
	void placeOnCircle(Cursor nodes, double initialRadius) {
		final LayoutGraph graph = getLayoutGraph();
		fixedNodes = graph.createNodeMap();
		initialOrder = new NodeList2(nodes);
		
		LayoutContext stepCycle = new LayoutContext(false);
		LayoutSettings settings = new LayoutSettings();
		stepCycle.setSettings(settings);
		stepCycle.setIncremental(true);
		stepCycle.addStep(new NodeSizeCallback());
		stepCycle.addStep(new UnitScaleCallback());
		nodeCount = graph.nodeCount();

		if (!compactMode) {
			// selectFixedNodes must run before the size check, because the check compares against
			// the resultNodes it produces.
			selectFixedNodes(8, nodeCount);

			if (graph.nodeCount() <= 8
					|| graph.nodeCount() <= resultNodes.size()) {
				
				setStartAngle(Math.PI / graph.nodeCount());
				super.placeOnCircle(initialOrder.cursor(), 0);
				resultNodes = initialOrder;
				return;
			}
			setStartAngle(Math.PI / resultNodes.size());
			super.placeOnCircle(resultNodes.cursor(), 0);
			// Unpinned nodes restart at the centre before relaxation.
			resetUnfixedPositions();
			layoutRelaxed(stepCycle, getFixedRadius(), settings,
					getFixedRadius() / Math.sqrt(graph.nodeCount())); 

			if (guardCounter != 0) {
				layoutCompactCycle(stepCycle, settings);
				layoutRelaxed(stepCycle, getFixedRadius(), settings,
						getFixedRadius() / Math.sqrt(graph.nodeCount())); 
			}

		} else {
			layoutCompactCycle(stepCycle, settings);
			layoutRelaxed(stepCycle, getFixedRadius(), settings,
					getFixedRadius() / Math.sqrt(graph.nodeCount())); 
		}
		graph.disposeNodeMap(fixedNodes);
		storeSequenceData();
	}

	private void storeSequenceData() {
		LayoutGraph graph = getLayoutGraph();
		DataMap dataProvider = graph.getDataMap(PERIPHERAL_SEQUENCE_DPKEY);
		// Nothing is stored unless the graph has a data map registered under the key.
		if (dataProvider != null && dataProvider instanceof DataProvider) {
			((DataProvider) dataProvider).store(graph, resultNodes);
		}
	}

	/**
	 * Moves every unpinned node to (0,0), so it needs fixedNodes to be set first.
	 */
	void resetUnfixedPositions() {
		final int step = guardCounter;
		final LayoutGraph graph = getLayoutGraph();

		for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
			Node2 node = cursor.current();
			if (!fixedNodes.contains(node)) {
				graph.setPosition(node, 0, 0);
			}
			if (step != 0) {
				break;
			}
		}
	}

	/**
	 * Prunes nodes far from the typical projection and pins the rest of the outer band. It then
	 * rebuilds initialOrder and resultNodes from the sequencer, centred at the centroid.
	 */
	private void removeOutlierNodes() {
		final int seqCounter = guardCounter;
		final LayoutGraph graph = getLayoutGraph();
		Point2D2 centroid = computeCentroid(graph.nodes());

		double sum2 = 0;
		double sum1 = 0;
		double N = graph.nodeCount();

		for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
			double position = centroid.projectOn(graph.getPosition(
					cursor.current()));
			// sum2 accumulates the projections and sum1 their squares.
			sum2 += position;
			sum1 += position * position;
			if (seqCounter != 0) {
				break;
			}
		}

		double mean = sum2 / N;
		// Sample variance (N·Σx² − (Σx)²) / (N(N − 1)), clamped below at 0 against rounding.
		double variance = (N * sum1 - sum2 * sum2) / (N * (N - 1));

		if (variance < 0) {
			variance = 0;
		}

		double stddev = Math.sqrt(variance);
		NodeList2 outlierNodes = new NodeList2();
		
		// Projections outside mean ± 2σ count as outliers, e.g. mean 100 and σ 10 flag anything
		// below 80 or above 120; σ ≤ 0.1 flags none.
		if (stddev > 0.1) {
			for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
				Node2 node = cursor.current();
				double position = centroid.projectOn(graph.getPosition(node));
				if (position < mean - 2 * stddev || 
						position > mean + 2 * stddev) {
					outlierNodes.add(node);
				}
				if (seqCounter != 0) {
					break;
				}
			}
		}
		GraphEditor editor = new GraphEditor(graph);
		editor.removeNodes(outlierNodes);

		CycleLayouter cycleLayouter = new CycleLayouter();

		cycleLayouter.setSequential(true);
		cycleLayouter.setCenter(centroid);
		cycleLayouter.setFixedNodes(fixedNodes);
		cycleLayouter.setAutoRadius(false);
		// The cycle pass uses the mean projection both as fixed radius and as radius offset.
		cycleLayouter.setFixedRadius(mean);
		cycleLayouter.setRadiusOffset(mean);
		cycleLayouter.setSequential(true);

		cycleLayouter.doLayout(graph);
		NodeList2 cycleSequence = cycleLayouter.getOrderedNodes();
		
		editor.removeSelected();
		// The centroid and mean are recomputed from the cycle's node order only.
		centroid = computeCentroid(cycleSequence.cursor());

		sum2 = 0;
		N = cycleSequence.size();

		for (Cursor cursor = cycleSequence.cursor(); cursor.valid(); 
				cursor.next()) {
			sum2 += centroid.projectOn(graph.getPosition(cursor
					.current()));
			if (seqCounter != 0) {
				break;
			}
		}

		mean = sum2 / N;


		for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
			Node2 node = cursor.current();
			double position = centroid.projectOn(graph.getPosition(node));
			// Nodes projecting no more than the largest node radius inside the mean are pinned.
			if (position >= mean - getMaxNodeRadius()) {
				fixedNodes.set(node, true);
			}
			if (seqCounter != 0) {
				break;
			}
		}

		if (seedNodes != null) {
			for (Iterator i = seedNodes.iterator(); i.hasNext();) {
				Node2 element = (Node2) i.next();
				fixedNodes.set(element, true);
				if (seqCounter != 0) {
					break;
				}
			}
		}
		resultNodes = new NodeList2();
		
		Sequencer sequencer = getSequencer();
		// The angle sequencer is recentred on the new centroid before it orders the graph.
		if (sequencer instanceof AngleSequencer) {
			((AngleSequencer) sequencer)
			.setCenter(new Point2D2(centroid.getX(), centroid.getY()));
		}
		
		initialOrder = new NodeList2(sequencer.sequence(graph));

		for (Cursor cursor = initialOrder.cursor(); cursor.valid(); cursor
				.next()) {
			Node2 node = cursor.current();

			// resultNodes keeps the sequencer's order, limited to pinned nodes.
			if (fixedNodes.contains(node)) {
				resultNodes.addLast(node);
			}
			if (seqCounter != 0) {
				break;
			}
		}
	}

	private Point2D2 computeGraphCenter() {
		final LayoutGraph graph = getLayoutGraph();
		Rectangle2D bounds = GraphBounds.boundsOf(graph, graph.nodes());

		return new Point2D2(bounds.getCenterX(), bounds.getCenterY());
	}

	/**
	 * Rewinds the cursor with toFirst, so a cursor that was already walked can be passed in; it
	 * averages node positions over nodes.size().
	 */
	private Point2D2 computeCentroid(Cursor nodes) {
		final int step = guardCounter;
		final LayoutGraph graph = getLayoutGraph();
		double centroidX = 0.0;
		double centroidY = 0.0;

		for (nodes.toFirst(); nodes.valid(); nodes.next()) {
			Node2 node = nodes.current();
			centroidX += graph.getX(node);
			centroidY += graph.getY(node);
			if (step != 0) {
				break;
			}
		}
		
		centroidX /= nodes.size();
		centroidY /= nodes.size();
		return new Point2D2(centroidX, centroidY);
	}
	
	static class NodeSizeCallback implements LayoutStep {
		public void apply(LayoutInfo context, StepData data) {
			final int step = guardCounter;
			LayoutGraph graph = data.getGraph();
			NodeStep info;

			for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
				Node2 node = cursor.current();
				info = data.nodeStep(node);
				// The force size of each node is its larger side.
				info.setSize(Math.max(graph.getNodeWidth(node), graph
						.getNodeHeight(node)));
				if (step != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Runs on every layout step and resets the scale of each ring node to 1; it reads the current
	 * resultNodes, so replacing that list changes which nodes it touches.
	 */
	class UnitScaleCallback implements LayoutStep {
		public void apply(LayoutInfo context, StepData data) {
			final int step = guardCounter;
			NodeStep info;

			for (Cursor cursor = resultNodes.cursor(); cursor.valid(); cursor
					.next()) {
				info = data.nodeStep(cursor.current());
				info.setScale(1.0);
				if (step != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Widens the ring during layoutSpaced while the unpinned nodes still feel strong forces, and
	 * moves the pinned nodes outward with it.
	 */
	class RadialExpansionStep implements LayoutStep {
		private double minStep;
		private double accumulatedShift;

		public double getMinStep() {
			return minStep;
		}

		public void setMinStep(double distance) {
			this.minStep = distance;
		}

		public double getAccumulatedShift() {
			return accumulatedShift;
		}

		public void setAccumulatedShift(double accumulatedShift) {
			this.accumulatedShift = accumulatedShift;
		}

		public void apply(LayoutInfo context, StepData data) {
			final int step = guardCounter;
			Graph graph = data.getGraph();

			// Nothing to do when every node is pinned; this also avoids dividing by zero below.
			if (graph.nodeCount() - resultNodes.size() <= 0) {
				return;
			}

			double weightSum = 0;
			double invTotal = 1.0 / data.getTotal();

			for (Cursor cursor = graph.nodes(); cursor.valid(); cursor.next()) {
				Node2 node = cursor.current();

				if (!fixedNodes.contains(node)) {
					// Weights each recorded magnitude by the node's share of the step total.
					double weight = data.infoOf(node).getWeight() * invTotal;
					double magnitude = nodeWeights.getDouble(node);
					weightSum += magnitude * weight;
				}
				if (step != 0) {
					break;
				}
			}

			double average = weightSum / (graph.nodeCount() - resultNodes.size());
			double minRingDistance = minStep;

			// The step shrinks as layout progress goes up, e.g. minStep 20, average 2 and progress
			// 0.25 give 20·2·0.75 = 30.
			double expansionStep = minRingDistance * average*(1.0 - context.getProgress());

			// Steps shorter than minStep are skipped, e.g. average 0.5 at progress 0.25 gives 7.5
			// < 20.
			if (average == 0 || expansionStep < minRingDistance) {
				return;
			}

			// enlarge the ring and scale the fixed nodes accordingly
			double oldRadius = accumulatedShift;

			accumulatedShift += expansionStep;
			ringConstraint.setInnerRadius(accumulatedShift);
			// Pinned nodes scale by the radius ratio, e.g. 100 → 130 gives 1.3, so they stay on
			// the widened ring.
			double a = accumulatedShift / oldRadius;
			Cursor cursor;
			for (cursor = resultNodes.cursor(); cursor.valid(); cursor.next()) {
				Node2 node = cursor.current();
				NodeStep info = data.nodeStep(node);
				info.setPosition(info.getX() * a, info.getY() * a, 0);
				if (step != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Ring force that also records each node's resulting magnitude in nodeWeights; that map must
	 * exist whenever this model is used in a layout.
	 */
	class DisplacementRecorder extends RadialModel {
		public ForceResult computeForce(NodeContext context,
				LayoutInfo info, NodeState state) {
			
			super.computeForce(context, info, state);
			nodeWeights.set(context.getNode(), state.getMagnitude());

			return state;
		}
	}
	/**
	 * Pairs a node with enlarged bounds so the collision detector tests the enlarged box, not the
	 * node's real bounds.
	 */
	static class NodeBoundsHolder implements NodeBoundsProvider {
		private Node2 node;
		private Offset bounds;

		NodeBoundsHolder(Node2 node, Offset bounds) {
			this.node = node;
			this.bounds = bounds;
		}

		public Node2 getNode() {
			return node;
		}

		public Offset getBounds() {
			return bounds;
		}
	}

	/**
	 * Turns each collision reported by the detector into an OverlapPair for the nodes involved.
	 */
	class OverlapPairCollector implements CollisionDetector.PairCallback {
		private PointList overlapPairs;

		OverlapPairCollector() {
			overlapPairs = new PointList();
		}

		public PointList getOverlapPairs() {
			return overlapPairs;
		}

		public void onPair(Object pair1, Object pair2) {
			NodeBoundsHolder holder1 = (NodeBoundsHolder) pair1;
			NodeBoundsHolder holder2 = (NodeBoundsHolder) pair2;
			overlapPairs.add(new OverlapPair(holder1.getNode(), holder2
					.getNode()));
		}
	}

	class OverlapPair {
		Node2 nodeA;
		Node2 nodeB;

		OverlapPair(Node2 nodeA, Node2 nodeB) {
			this.nodeA = nodeA;
			this.nodeB = nodeB;
		}

		/**
		 * Measured on current graph bounds, so the answer changes as positions are scaled; a
		 * positive minDistance means "closer than", otherwise an actual intersection.
		 */
		boolean overlaps(double minDistance) {
			LayoutGraph graph = getLayoutGraph();
			if (minDistance > 0) {
				return graph.getBounds(nodeA).distanceTo(
						graph.getBounds(nodeB)) < minDistance;
			} else {
				return Offset.intersects(graph.getBounds(nodeA), graph
						.getBounds(nodeB));
			}
		}
	}



}
