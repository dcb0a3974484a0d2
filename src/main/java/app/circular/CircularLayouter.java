package app.circular;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import y.base.Cursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.GeomMath;
import y.geom.Point;
import y.util.ConstantNodeMap;
import y.util.DoubleUtils;
import y.util.GraphFactory;
import y.layout.Boundary;
import y.layout.LayoutGraph;
import y.layout.LayoutUtils;
import y.layout.NodeWeights;
import y.layout.force.ForceLayouter;
import y.algo.Sequencer;
import shortestpath.ShortestPaths;
import y.layout.force.engine.LayoutContext;

/**
 * A Layouter that places the nodes of the layouter <code>graph</code> on
 * the circumference of a circle. Several strategies are provided to compute the
 * order in which the nodes should be placed.
 *
 * <br/>
 * The default settings are: 
 * <ul>
 * <li><code>Minimum Distance = 30</code></li>
 * <li><code>Fixed radius = 200</code></li>
 * <li><code>Automatic Radius = true</code></li>
 * <li><code>Sequencer = null</code></li>
 * <li><code>Minimum Radius = 5</code></li>
 * <li><code>Start Angle = 0</code></li>
 * <li><code>Circular Sequence = false</code></li>
 * </ul>
 *
 *
 * @see CircularLayouter.DepthSequencer
 */
public class CircularLayouter extends Boundary {
	private LayoutGraph layoutGraph;
	private Sequencer sequencer;
	// does the user set a custom sequencer
	private boolean userSequencer;
	// sequencer created from the flags when no custom sequencer is set
	private Sequencer activeSequencer; 
	private boolean layeredSequence;
	private boolean circularSequence;
	private double startAngle;

	// The radius of the circle
	private double radius;
	/** The radius that was set by the user as a fixed radius in java units */
	private double fixedRadius;

	// minimum radius of the circle in java units.
	// The circle radius must not get smaller than this.
	private double minimumRadius;
	private boolean automaticRadius;

	// the minimum distance between nodes in pixels
	private int minimumNodeDistance;

	// filled by computeNodeSpans
	private double[] nodeSpans;
	private double totalSpan;
	private double maxNodeRadius;
	private double rotationAngle = 0;

	LayoutGraph getLayoutGraph() {
		return layoutGraph;
	}

	double getMaxNodeRadius() {
		return maxNodeRadius;
	}

	double getTotalSpan() {
		return totalSpan;
	}

	public double getStartAngle() {
		return startAngle;
	}

	/**
	 * Sets the start angle for computing a circular layout.
	 * @param startAngle the rotation in Radians
	 */
	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
	}

	double getRotationAngle() {
		return rotationAngle;
	}

	void setRotationAngle(double rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public boolean isCircularSequence() {
		return circularSequence;
	}

	/**
	 * Sets the circular sequence flag. If a sequencer has been set, this flag
	 * is ignored.
	 * @param circularSequence
	 */
	public void setCircularSequence(boolean circularSequence) {
		this.circularSequence = circularSequence;
		// Clearing the cached sequencer makes getSequencer build a new one from the flags on its
		// next call.
		activeSequencer = null;
	}

	boolean isLayeredSequence() {
		return layeredSequence;
	}

	/**
	 * Sets the layered sequence flag. If a sequencer has been set, this flag
	 * is ignored.
	 * @param layeredSequence
	 */
	void setLayeredSequence(boolean layeredSequence) {
		this.layeredSequence = layeredSequence;
		activeSequencer = null;
	}

	/** Instantiates a new CircularLayouter. */
	public CircularLayouter() {
		circularSequence = false;
		userSequencer = false;
		rotationAngle = 0;
		startAngle = 0;

		fixedRadius = 200;
		minimumNodeDistance = 30;
		automaticRadius = true;
		minimumRadius = 5;
	}

	/**
	 * Sets the minimum distance that is to be used between any two nodes.
	 * 
	 * @param minimumNodeDistance
	 *          the new minimum node distance. The value must be non negative.
	 * @throws IllegalArgumentException
	 *           if given distance is negative
	 */
	public void setMinimumNodeDistance(final int minimumNodeDistance) {
		if (minimumNodeDistance < 0) {
			throw new IllegalArgumentException(
					"Negative minimum node distance: " + minimumNodeDistance);
		}

		this.minimumNodeDistance = minimumNodeDistance;
	}

	public int getMinimumNodeDistance() {
		return minimumNodeDistance;
	}

	/**
	 * Sets the fixed radius of the circle layout. Only used if the automatic
	 * radius is disabled.
	 * 
	 * @param fixedRadius
	 *          The radius of the circle in java units.
	 * @throws IllegalArgumentException
	 *           if the given radius is negative
	 * 
	 * @see CircularLayouter#setMinimumRadius(double)
	 * @see CircularLayouter#getMinimumRadius()
	 * @see CircularLayouter#setAutomaticRadius(boolean)
	 * 
	 */
	public void setFixedRadius(final double fixedRadius) {
		if (fixedRadius < 0) {
			throw new IllegalArgumentException("Negative fixed radius: " + fixedRadius);
		}

		this.fixedRadius = fixedRadius;
	}

	public double getFixedRadius() {
		return fixedRadius;
	}

	/**
	 * sets the minimum radius of the circle to be computed. Only used if the
	 * automatic radius is enabled.
	 * 
	 * @param minimumRadius
	 * @throws IllegalArgumentException
	 *           if the given radius is negative
	 * @see CircularLayouter#setAutomaticRadius(boolean)
	 */
	public void setMinimumRadius(final double minimumRadius) {
		if (minimumRadius < 0.0) {
			throw new IllegalArgumentException("Negative minimum radius: " + minimumRadius);
		}

		this.minimumRadius = minimumRadius;
	}

	public double getMinimumRadius() {
		return minimumRadius;
	}

	public void setAutomaticRadius(final boolean b) {
		automaticRadius = b;
	}

	public boolean isAutomaticRadius() {
		return automaticRadius;
	}

	/**
	 * Sets a sequencer that allows to order the nodes on the circumference.
	 *
	 * @param sequencer
	 *          the new sequencer
	 */
	public void setSequencer(final Sequencer sequencer) {
		if (sequencer == null) {
			// Passing null gives control back to the flags; the old user sequencer stays in the
			// field but is no longer used.
			userSequencer = false;
			activeSequencer = null;
			return;
		} else {
			this.sequencer = sequencer;
			userSequencer = true;
		}
	}

	/**
	 * Returns the sequencer set by the user. If none has been set, a sequencer
	 * is created according to the layered and circular sequence flags.
	 * @return the sequencer used for ordering the nodes
	 */
	public Sequencer getSequencer() {
		if (userSequencer) {
			return sequencer;
		}
		if (activeSequencer == null) {
			if (layeredSequence) {
				// Layered takes precedence over circular when both flags are set.
				activeSequencer = new DepthSequencer(layoutGraph, DepthSequencer.LONG_EDGES);
			} else if (circularSequence) {
				activeSequencer = new AngleSequencer();
			} else {
				activeSequencer = new DefaultSequencer();
			}
		}
		// choose a standard sequencer
		return activeSequencer;
	}

	/**
	 * Get the internal rendered radius.
	 * 
	 * @return radius in java units.
	 */
	public double getRadius() {
		return radius;
	}

	public void setFixedRadiusFlag(final boolean b) {
		super.setFixedRadiusFlag(b);
	}

	public void setStageEnabled(final boolean b) {
		super.setStageEnabled(b);
	}

	public boolean canLayoutCore(final LayoutGraph graph) {
		return graph != null;
	}

	public void doLayoutCore(final LayoutGraph graph) {
		layoutGraph = graph;
		activeSequencer = null;
		LayoutUtils.prepare(layoutGraph);

		final Sequencer sequencer = getSequencer();
		// Matches the case where getSequencer built an AngleSequencer, so the cast is valid; it
		// needs a centre before it sequences.
		if (!userSequencer && circularSequence && !layeredSequence) {
			// the angle sequencer sorts the nodes around the center of the
			// current node bounds
			final Rectangle2D bb = LayoutUtils.getBounds(layoutGraph, layoutGraph
					.nodeCursor());
			((AngleSequencer) sequencer).setCenter(new Point(
					bb.getCenterX(), bb.getCenterY()));
		}
		final Cursor nodes = sequencer.sequenceNodes(layoutGraph);
		if (isAutomaticRadius()) {
			computeNodeSpans(nodes);

			// The minimum radius is enforced as a lower bound on the node radius, which in turn is
			// a lower bound on the circle radius.
			if (maxNodeRadius < minimumRadius) {
				maxNodeRadius = minimumRadius;
			}
			// Now we can comupte the radius to get a guaranteed minimum distance
			radius = computeRadius(nodes, maxNodeRadius);
		} else {
			radius = fixedRadius;

			// placeOnCircle uses the fixedRadius field for its coordinates, not this radius
			// argument.
			placeOnCircle(nodes, 0);
		}
	}

	/**
	 * Places the nodes in the order given by the sequencer on a circle with
	 * the given radius. Uses the active sequencer if none is given.
	 * 
	 * @param sequencer
	 * @param radius
	 */
	void placeNodes(Sequencer sequencer, double radius) {
		if (sequencer == null) {
			sequencer = getSequencer();
		}
		CirclePlacer placer;
		// A depth sequencer supplies per-node depths to the placer; every other sequencer places
		// all nodes at depth 0.
		if (sequencer instanceof CircularLayouter.DepthSequencer) {
			DepthSequencer depthSequencer = (CircularLayouter.DepthSequencer) sequencer;
			placer = new CirclePlacer(radius, depthSequencer.sequenceNodes(layoutGraph), depthSequencer.depths);
			placer.place(layoutGraph);
			return;
		}
		placer = new CirclePlacer(radius, sequencer.sequenceNodes(layoutGraph), ConstantNodeMap.create(new Integer(0)));
		placer.place(layoutGraph);
	}

	/**
	 * Computes the radius of the circle on which the nodes are to be placed given
	 * some order, the minimum max node radius, and the required minimum distance
	 * between the nodes, and places the nodes on it.
	 * 
	 * @return the radius of the circle.
	 * 
	 * @precondition nodes order is already computed by the sequencer
	 * @postcondition none
	 */
	double computeRadius(final Cursor nodes, double maxNodeRadius) {
		final int nodeCount = nodes.size();
		// the angle per node in radians
		final double nodeAngle = GeomMath.toRadians(360.0 / nodeCount);

		computeNodeSpans(nodes);
		// The angle of each node is scaled by its share of the average span, so larger nodes take
		// larger arcs. Example: 4 nodes with spans 10,10,10,30 give avgSpan 15 and a base angle of
		// pi/2, so the last node gets 3*pi/4 and the others pi/3 each, a total of 2*pi.
		double avgSpan = totalSpan / nodeCount;
		// This is an estimation of the minimum circle radius that allows for
		// equal spacing between the nodes
		double estRadius = totalSpan / (2 * Math.PI);
		if (estRadius < maxNodeRadius) {
			estRadius = maxNodeRadius;
		}

		double currentRadius = estRadius;

		nodes.toFirst();
		double angle = startAngle;
		// start half a span of the first node before the start angle
		if (nodeSpans.length > 0) {
			angle -= nodeAngle / avgSpan * nodeSpans[0] / 2;
		}
		for (int index = 0; index < nodeCount; nodes.next(), index++) {
			final double span = nodeAngle / avgSpan * nodeSpans[index];

			// The node centre sits in the middle of its arc, half a span after the previous
			// boundary.
			angle += span / 2;
			final double x = Math.cos(angle) * currentRadius;
			final double y = Math.sin(angle) * currentRadius;
			angle += span / 2;
			layoutGraph.setLocation(nodes.node(), x, y);
		}
		return currentRadius;
	}

	/**
	 * Places the nodes on a circle with the fixed radius.
	 * 
	 * @param nodes
	 * @param radius
	 */
	void placeOnCircle(final Cursor nodes, final double radius) {
		final double nodeAngle = GeomMath.toRadians(360.0 / nodes.size());

		double angle = startAngle;
		nodes.toFirst();
		while (nodes.ok()) {
			final double x = Math.cos(angle) * fixedRadius;
			final double y = Math.sin(angle) * fixedRadius;
			// Lets placeOnCircle run before doLayoutCore has set the graph, by taking it from the
			// first node.
			if (layoutGraph == null) {
				layoutGraph = (LayoutGraph) nodes.node().getGraph();
			}
			layoutGraph.setLocation(nodes.node(), x, y);
			angle += nodeAngle;
			nodes.next();
		}
	}

	double getRadialDistance(final Node node) {
		final double width = layoutGraph.getWidth(node);
		final double height = layoutGraph.getHeight(node);
		// This is the diagonal of the node box, which is twice its circumscribed radius; a 30 by
		// 40 node gives 50.
		return Math.sqrt(width * width + height * height);
	}

	/** This method populates the internal private fields for the calculation */
	void computeNodeSpans(final Cursor nodes) {
		// the span of a node is its radial distance plus the minimum distance
		totalSpan = 0;
		nodeSpans = new double[nodes.size()];
		maxNodeRadius = 0;
		nodes.toFirst();
		for (int i = 0; i < nodeSpans.length; i++, nodes.next()) {
			final double distance = getRadialDistance(nodes.node());
			// The span is the size of the node plus the fixed gap, for example 50 + 30 = 80.
			nodeSpans[i] = distance + minimumNodeDistance;
			maxNodeRadius = Math.max(maxNodeRadius, distance);
			totalSpan += nodeSpans[i];
		}
	}

	/**
	 * This sequencer orders the nodes by their angle around a center point.
	 */
	class AngleSequencer implements Sequencer {

		private Point center = new Point();

		public Point getCenter() {
			return center;
		}

		public void setCenter(Point center) {
			this.center = center;
		}

		public Cursor sequenceNodes(Graph graph) {
			if (!(graph instanceof LayoutGraph)) {
				throw new IllegalArgumentException("This sequencer only works for LayoutGraphs");
			}
			LayoutGraph g = (LayoutGraph) graph;
			NodeList nodes = new NodeList(g.nodeCursor());
			NodeMap sortKeys = g.createNodeMap();
			double cx = center.getX();
			double cy = center.getY();
			// create keys for order sequence
			for (Cursor nc = g.nodeCursor(); nc.ok(); nc.next()) {
				Node n = nc.node();
				double dx = g.getCenterX(n) - cx;
				double dy = g.getCenterY(n) - cy;
				// Subtracting the rotation angle moves the point where the sort order starts, and
				// normalizing keeps the sort keys in one angular range.
				double angle = LayoutContext.normalizeAngle(Math.atan2(dy, dx) - rotationAngle);
				sortKeys.set(n, angle);
			}
			nodes.sort(DoubleUtils.createComparator(sortKeys));
			g.disposeNodeMap(sortKeys);
			return nodes.nodes();
		}
	}

	/**
	 * This sequencer orders the nodes by a depth value that is computed by
	 * means of a ForceLayouter and a following shortest path calculation.
	 */
	static class DepthSequencer implements Sequencer {

		/** Mode passed to the depth computation */
		static final byte LONG_EDGES = 1;

		/** The nodes grouped by their depth value. */
		private Map nodesByDepth;

		private NodeMap depths;
		private byte mode;
		private LayoutGraph graph;

		NodeMap getDepths() {
			return depths;
		}

		private NodeList orderedNodes; 

		/**
		 * The Sequencer-Constructor.
		 * 
		 * @param graph
		 *          the graph to layout
		 */
		DepthSequencer(final LayoutGraph graph, final byte mode) {
			this.mode = mode;
			this.depths = GraphFactory.createNodeMap();
			this.graph = graph;
		}

		/**
		 * Constructs a new DepthSequencer from the specified graph with the
		 * indicated spacing constant.
		 * 
		 * @param spacing
		 *          the spacing factor that controls the amount of empty space
		 *          between the nodes positioned on the circle.
		 */
		DepthSequencer(final LayoutGraph graph, final byte mode,
				final double spacing) {
			this(graph, mode);
			this.spacing = spacing;
		}

		/** the spacing factor */
		private double spacing = 0.5;

		/**
		 * Returns the nodes of the graph this sequencer was created for,
		 * ordered by depth. The order is computed on the first call.
		 * 
		 * @param graph
		 *          not used
		 * @return a <code>Cursor</code> containing all the graph's nodes, but
		 *         ordered in a certain sequence.
		 * 
		 */
		public Cursor sequenceNodes(final Graph graph) {
			// The order is computed once and cached; later calls return the same order even if the
			// graph has changed.
			if (orderedNodes == null) {
				orderedNodes = orderNodes();
			}
			return orderedNodes.nodes();
		}

		/**
		 * <ol>
		 * <li>Orders each set of nodes with the same depth value.
		 * <li>Orders every node with lower depth value before a node with larger one.
		 * </ol>
		 * and returns the final order of all nodes.
		 */
		private NodeList orderNodes() {
			nodesByDepth = groupByDepth();

			final NodeList sortedNodes = new NodeList();
			// TreeMap iterates its keys in ascending order, so lower depths come first.
			for (final Iterator it = nodesByDepth.keySet().iterator(); it.hasNext();) {
				final ArrayList depthList = (ArrayList) nodesByDepth.get(it.next());
				// order the nodes on the same level by in-degree, then by
				// decreasing degree
				Collections.sort(depthList, new Comparator() {
					public int compare(Object one, Object two) {
						final Node n = (Node) one, m = (Node) two;
						// Lower in-degree comes first; at equal in-degree, higher total degree
						// comes first.
						if (n.inDegree() < m.inDegree())
							return -1;
						else if (n.inDegree() > m.inDegree())
							return 1;
						else if (n.degree() < m.degree())
							return 1;
						else if (n.degree() > m.degree())
							return -1;
						return 0;
					}
				});

				sortedNodes.addAll(depthList);
			}
			return sortedNodes;
		}

		/**
		 * Computes the depth of all nodes contained in the graph, groups all nodes
		 * with the same depth value and stores these ArrayLists of nodes in a map,
		 * that gets returned.
		 * 
		 * @return A Map with the nodes grouped by their integer depth value.
		 */
		private Map groupByDepth() {
			final NodeMap nodeWeights = GraphFactory.createNodeMap();
			NodeWeights nodeCounts = new NodeWeights(graph);
			ForceLayouter fl = new ForceLayouter();
			fl.setDeterministic(true);
			fl.setCompactionEnabled(true);
			fl.setSpacing(spacing);
			
			fl.doLayout(nodeCounts);
			for (Cursor node = graph.nodeCursor(); node.ok(); node.next()) {
				nodeWeights.set(node.node(), nodeCounts.getWeight(nodeCounts.mapNode(node.node())));
			}
			int maxDepth;
			// A smaller spacing factor gives a smaller depth limit, 20 instead of 100.
			if (spacing <= 0.2)
				maxDepth = 20;
			else
				maxDepth = 100;

			final Point[] quads = new Point[10];

			ShortestPaths.compute(graph, depths, nodeWeights, mode, 10, maxDepth, quads);

			nodesByDepth = new TreeMap();

			for (final Cursor c = graph.nodeCursor(); c.ok(); c.next()) {
				final Node node = c.node();

				// Fill nodesByDepth-Map with all nodes grouped by depth.
				final Integer count = new Integer(depths.getInt(node));
				// Every depth value gets one list, created the first time it is seen, so each node
				// lands in exactly one group.
				if (nodesByDepth.get(count) == null) {
					nodesByDepth.put(count, new ArrayList());
				}
				final ArrayList depthList = (ArrayList) nodesByDepth.get(count);
				depthList.add(node);
			}
			return nodesByDepth;
		}
	}
}
