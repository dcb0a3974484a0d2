package app.balloon;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.PlacementBox;
import y.geom.Point;
import y.layout.AbstractLayouter;
import y.layout.LayoutConfig;
import y.layout.LayoutGraph;

/**
 * Lays out the graph one ring at a time with the inherited layout. The bounds
 * of each ring are assigned to its root node in a later ring, and afterwards
 * every ring is moved to the location of its root.
 *
 * @see app.balloon.BalloonModel
 * @see y.layout.LayoutGraph
 */
public class BalloonLayouter extends AbstractLayouter {

	private BalloonModel model;

	private NodeBoundsCalculator boundsCalculator = new NodeBoundsCalculator();

	public BalloonLayouter(final LayoutConfig config) {
		super(config);
	}

	public BalloonLayouter() {
		super();
	}

	/**
	 * Assigns a ring index to every node in the given layout graph and returns
	 * the number of rings. Every node starts with the index -1. The indices are
	 * stored within the result nodeMap.
	 */
	protected int countRings(final LayoutGraph layoutGraph, final NodeMap result) {
		// Reversed so nodes deeper in the model are handled first and their subtrees take the
		// lower ring indices.
		final NodeList traversalTree = model.collectDescendants(model.getRoot());
		traversalTree.reverse();

		// initialize with -1
		for (Cursor nodes = layoutGraph.nodeCursor(); nodes.ok(); nodes.next()) {
			result.set(nodes.node(), -1);
		}

		int rootIndex = 0;
		// mark all nodes that are visited from the roots
		for (Cursor roots = traversalTree.nodes(); roots.ok(); roots.next()) {
			Node root = roots.node();
			if (model.hasChildren(root)) {
				// Only nodes without in-edges and without predecessors start a ring; nodes reached
				// from an earlier start are already marked and are skipped in markDescendants.
				if (model.getInEdges(root).isEmpty()
						&& model.getPredecessors(root).isEmpty()) {
					final int last = markDescendants(layoutGraph, root, result, rootIndex);
					// A start whose descendants were all marked before gets no ring, so ring
					// indices stay dense from 0.
					if (last > 0)
						rootIndex++;
				}
			}
		}
		// mark the leftover nodes
		int last = markDescendants(layoutGraph, null, result, rootIndex);
		if (last > 0) {
			rootIndex++;
		}
		return rootIndex;
	}

	/**
	 * helper method for performing a recursive descent in order to count the
	 * rings of the nodes. Returns the number of successor-nodes that have been
	 * marked so far.
	 */
	int markDescendants(Graph layoutGraph, Node root, NodeMap result,
			int rootIndex) {
		int count = 0;
		Cursor successors = model.getChildren(root).nodes();
		for (; successors.ok(); successors.next()) {
			Node v = successors.node();
			// The first ring to reach a node keeps it; a negative value means not yet assigned.
			if (result.getInt(v) < 0) {
				result.set(v, rootIndex);
				count++;
				if (model.hasChildren(v))
					count += markDescendants(layoutGraph, v, result, rootIndex);
			}
		}
		return count;
	}

	public void doLayout(final LayoutGraph layoutGraph) {
		if (layoutGraph.isEmpty()) {
			return;
		}

		double grid = getGridSpacing();

		model = new BalloonModel(layoutGraph);

		boundsCalculator.setHorizontalSpacing(getNodeSpacing());
		boundsCalculator.setVerticalSpacing(getNodeSpacing());

		NodeMap nodeRings = layoutGraph.createNodeMap();
		int noOfRings = countRings(layoutGraph, nodeRings);

		// place holders for all relevant items in each Ring
		final NodeList[] nodes = new NodeList[noOfRings];
		final EdgeList[] edges = new EdgeList[noOfRings];
		final PlacementBox[] boxes = new PlacementBox[noOfRings];
		final Node[] rootNodes = new Node[noOfRings];

		// Initialize the placeholders
		for (int i = 0; i < noOfRings; i++) {
			nodes[i] = new NodeList();
			edges[i] = new EdgeList();
		}

		// move the items into ringwise placeholders and mark them hidden
		// edges
		for (EdgeCursor ec = layoutGraph.edgeCursor(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			// An edge belongs to the ring of its target node, so it is shown together with that
			// ring's nodes.
			edges[nodeRings.getInt(e.target())].add(e);
			layoutGraph.hideEdge(e);
		}

		// nodes
		for (Cursor nc = layoutGraph.nodeCursor(); nc.ok(); nc.next()) {
			Node node = nc.node();
			nodes[nodeRings.getInt(node)].add(node);
			layoutGraph.hideNode(nc.node());
		}

		// layout all rings
		for (int ring = 0; ring < noOfRings; ring++) {
			for (Cursor cursor = nodes[ring].nodes(); cursor.ok(); cursor
					.next()) {
				layoutGraph.showNode(cursor.node());

			}
			for (EdgeCursor ec = edges[ring].edges(); ec.ok(); ec.next()) {
				layoutGraph.showEdge(ec.edge());

			}

			super.doLayout(layoutGraph);

			// the first parent that lies in a later ring becomes the root
			// of this ring
			Node theRoot = null;
			for (Cursor cursor = layoutGraph.nodeCursor(); cursor.ok(); cursor
					.next()) {
				Node current = model.getParent(cursor.node());
				// Only a parent in a higher ring can act as this ring's root, since higher rings
				// are laid out later and then see the new root size.
				if (current != null && nodeRings.getInt(current) > ring) {
					theRoot = current;

					rootNodes[ring] = theRoot;
					break;
				}
			}
			if (theRoot == null) {
				// No parent in a later ring was found, so the root slot stays as already set for
				// this ring, null unless assigned before.
				theRoot = rootNodes[ring];
			}

			if (theRoot != null) {
				Rectangle defaultSize = layoutGraph.getDefaultSize();
				final Rectangle2D bounds = boundsCalculator
						.computeBounds(layoutGraph, rootNodes[ring],
								model.getChildren(rootNodes[ring]));

				// Distance from the bounds centre to the nearest grid line, for example centre 47
				// and grid 10 give 50 - 47 = 3. With a grid of 0 this divides by zero and gives
				// NaN.
				double xRoundDelta = (Math.round(bounds.getCenterX() / grid))
						* grid - bounds.getCenterX();
				double yRoundDelta = (Math.round(bounds.getCenterY() / grid))
						* grid - bounds.getCenterY();

				// The frame only grows by twice the delta, on the left for a negative delta and on
				// the right otherwise, so the new centre falls on the grid line.
				if (xRoundDelta < 0) { // enlarge
					bounds.setFrame(bounds.getX() + 2 * xRoundDelta, bounds
							.getY(), bounds.getWidth() - 2 * xRoundDelta,
							bounds.getHeight());
				} else { // enlarge
					bounds.setFrame(bounds.getX(), bounds.getY(), bounds
							.getWidth()
							+ 2 * xRoundDelta, bounds.getHeight());
				}

				if (yRoundDelta < 0) { // enlarge the ellipse
					bounds.setFrame(bounds.getX(), bounds.getY() + 2
							* yRoundDelta, bounds.getWidth(), bounds.getHeight()
							- 2 * yRoundDelta);
				} else { // enlarge the ellipse
					bounds
							.setFrame(bounds.getX(), bounds.getY(), bounds
									.getWidth(), bounds.getHeight() + 2
									* yRoundDelta);
				}

				boxes[ring] = new PlacementBox(bounds.getX(), bounds.getY(),
						defaultSize.width, defaultSize.height);
				// The root takes the size of its ring, so the layout of the later ring leaves room
				// for the whole ring.
				layoutGraph.setSize(rootNodes[ring], bounds.getWidth(), bounds
						.getHeight());
			}

			// Rückverdecken!!!
			for (EdgeCursor ec = edges[ring].edges(); ec.ok(); ec.next()) {
				layoutGraph.hideEdge(ec.edge());
			}
			for (Cursor cursor = nodes[ring].nodes(); cursor.ok(); cursor
					.next()) {
				layoutGraph.hideNode(cursor.node());
			}
		}

		// move nodes in ring sets back
		for (int i = 0; i < noOfRings; i++) {

			for (Cursor cursor = nodes[i].nodes(); cursor.ok(); cursor
					.next()) {
				layoutGraph.showNode(cursor.node());
			}
		}
		for (int i = 0; i < noOfRings; i++) {
			for (EdgeCursor ec = edges[i].edges(); ec.ok(); ec.next()) {
				layoutGraph.showEdge(ec.edge());
			}
		}
		if (grid <= 0) {
			// Counting down from the second-to-last ring means a ring is moved only after the ring
			// holding its root has reached its final place.
			for (int ring = noOfRings - 2; ring >= 0; ring--) {
				// move the ring to its root
				Node root = rootNodes[ring];

				Point pixelCoord = new Point(layoutGraph.getX(root), layoutGraph.getY(root));
				placeSubgraph(layoutGraph, nodes[ring], edges[ring],
						pixelCoord, boxes[ring]);
			}
		} else {
			for (int ring = noOfRings - 2; ring >= 0; ring--) {
				// move the ring to its root, snapped to the grid
				Node nd = rootNodes[ring];

				// The offset of the root from the box origin is rounded to whole grid steps, for
				// example offset 23 and grid 10 give 20.
				double snapRootXGrid = Math.round((layoutGraph
						.getX(nd) - boxes[ring].getOriginX())
						/ grid)
						* grid;
				double snapRootYGrid = Math.round((layoutGraph
						.getY(nd) - boxes[ring].getOriginY())
						/ grid)
						* grid;
				double snapRootX = boxes[ring].getOriginX()
						+ snapRootXGrid;
				double snapRootY = boxes[ring].getOriginY()
						+ snapRootYGrid;

				Point pix = new Point(snapRootX, snapRootY);
				placeSubgraph(layoutGraph, nodes[ring], edges[ring],
						pix, boxes[ring]);

			}
		}

		// The model and the ring map belong to this run only and are freed here.
		model.dispose();
		layoutGraph.disposeNodeMap(nodeRings);

	}

}
