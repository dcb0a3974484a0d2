/*
 * Snaps the sides and sizes of nodes being moved or resized to the sides and sizes of the other
 * nodes in the view. prepare must run first: it records the start point, the selected nodes and
 * their original bounds, and indexes the widths, heights and edge lines of every other snap
 * candidate. snapPoint then shifts each original rectangle by the mouse delta, collects weighted
 * size and edge snap results, and passes them to applySnapResults for the adjusted point. The
 * anonymous Drawable built in snapSize paints and bounds the marker lines for one size match.
 * reset clears all of this state.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.DataMap;
import y.base.Node;
import y.j.Point2D;
import y.geom.RectangleUtils;
import y.geom.Size;
import y.util.DoubleUtils;
import y.util.SortedTree;

/**
 * This SnapContext implementation provides some node snapping capabilities.
 * The sides of moved or resized nodes snap to the sides of the other nodes,
 * and the sizes of resized nodes snap to the sizes of the other nodes.
 */
public class NodeSnapContext extends SnapContextBase
{
	//Selected nodes that will be processed
	private Collection selectedNodes;

	//Map between (selected) nodes and their original layout
	private DataMap boundsMap;

	//sorted entries of the widths of the other nodes
	private SortedTree verticalEntries;

	/**
	 * SliderHandle edge lines of the unselected snap candidates, built in prepare and scanned for
	 * every selected node in snapPoint.
	 */
	private List snapLines;

	//sorted entries of the heights of the other nodes
	private SortedTree horizontalEntries;

	/**
	 * Creates a new instance of NodeSnapContext.
	 */
	public NodeSnapContext()
	{
		this(null);
	}

	public NodeSnapContext(final GraphContext context)
	{
		super(context);
	}

	/**
	 * Resets all internal state based information to initial values.
	 */
	public void reset()
	{
		// Nulling these makes a later snapPoint call fail until prepare runs again.
		super.reset();
		selectedNodes = null;
		verticalEntries = null;
		horizontalEntries = null;
		boundsMap = null;
		snapLines = null;
	}

	/**
	 * Initializes this context with the specified context points and the current selection.
	 *
	 * @param hitInternal a point
	 * @param selectedNodes selected nodes that will be processed
	 * @param boundsMap Map between (selected) nodes and their
	 *                  original layout
	 */
	public void prepare(
		final Point2D hitInternal, final Collection selectedNodes, final DataMap boundsMap)
	{
		setStartPoint(hitInternal);
		final GraphContext graphCtx = getContext();
		initialize();
		this.selectedNodes = selectedNodes;
		this.boundsMap = boundsMap;

		horizontalEntries = new SortedTree();
		verticalEntries = new SortedTree();

		// Counting distinct nodes keeps duplicates in the selection from shrinking the list
		// capacity below the number of other nodes.
		final Set selectedNodesSet = new HashSet(selectedNodes);
		final List allNodes =
			new ArrayList(graphCtx.getGraphView().nodeCount() - selectedNodesSet.size());
		// collects the nodes that are not selected
		collectOtherNodes(selectedNodes, allNodes);

		// Widths go into verticalEntries and heights into horizontalEntries, so both trees always
		// hold the same number of nodes.
		for(final Iterator it = allNodes.iterator(); it.hasNext();)
		{
			final Node node = (Node) it.next();
			final NodeRealizer r = graphCtx.getGraphView().getNodeRealizer(node);
			if(isSnapCandidate(r))
			{
				addEntry(node, r.getWidth(), verticalEntries);
				addEntry(node, r.getHeight(), horizontalEntries);
			}
		}

		// Lines come only from unselected nodes, so a moved node never snaps to its own edges.
		snapLines = collectSnapLines(allNodes);
	}

	/**
	 * Called by prepare with the unselected nodes, despite the parameter name. Nodes that fail
	 * isSnapCandidate add no lines.
	 */
	protected List collectSnapLines(final Collection selectedNodes)
	{
		final List result = new ArrayList();
		for(final Iterator it = selectedNodes.iterator(); it.hasNext();)
		{
			addNodeSnapLines((Node) it.next(), result);
		}

		return result;
	}

	protected void addNodeSnapLines(final Node node, final Collection result)
	{
		final NodeRealizer r = getContext().getGraphView().getNodeRealizer(node);
		if(isSnapCandidate(r))
		{
			addRealizerSnapLines(r, result);
		}
	}

	/**
	 * Adds eight handles per node. Four have orientation 0 and an anchor y at the top or bottom
	 * edge, and four have orientation 1 and an anchor x at the left or right edge. Half of them
	 * also carry the span of the opposite axis (l2 to r, or t to b). snapPoint reads flags 1 and 2
	 * as top and bottom targets, and flags 4 and 8 as left and right targets.
	 */
	protected void addRealizerSnapLines(final NodeRealizer realizer, final Collection result)
	{
		final double l = realizer.getCenterX();
		final double t = realizer.getY();

		// top border
		result.add(
			new SliderHandle((byte) 0, (byte) 1, new Point2D(l, t), null,
				1.0));

		final double b = t + realizer.getHeight();
		result.add(
			new SliderHandle((byte) 0, (byte) 2, new Point2D(l, b),
				null, 1.0));

		final double s = realizer.getWidth();
		final double l2 = realizer.getX();
		final double r = l2 + s;

		result.add(
			new SliderHandle((byte) 0, (byte) 2, new Point2D(l, t), l2, r,
				null, 1.0));

		result.add(
			new SliderHandle((byte) 0, (byte) 1, new Point2D(l, b), l2, r,
				null, 1.0));

		final double c = realizer.getCenterY();

		result.add(
			new SliderHandle((byte) 1, (byte) 4, new Point2D(l2, c), null,
				1.0));

		result.add(
			new SliderHandle((byte) 1, (byte) 8, new Point2D(r, c), null,
				1.0));

		result.add(
			new SliderHandle((byte) 1, (byte) 8, new Point2D(l2, c), t, b,
				null, 1.0));

		result.add(
			new SliderHandle((byte) 1, (byte) 4, new Point2D(r, c), t, b, null,
				1.0));

	}

	/**
	 * Keeps one SnapEntry per distinct size and appends the node to its list. Nodes of equal width
	 * then share one entry, and all of them are painted when that width is matched.
	 */
	private void addEntry(final Node node, final double location, final SortedTree entries)
	{
		SnapEntry entry = new SnapEntry(location);

		final SortedTree.TreeNode n = entries.floor(entry);

		// Nothing was found by floor, so the new size either merges into the first entry when that
		// entry has the same position, or goes in front of it.
		if(n == null)
		{
			if(entries.size() == 0)
			{
				entries.add(entry);
				entry.nodes.add(node);
				return;
			}
			else
			{
				final SnapEntry e2 = (SnapEntry) entries.first().getValue();
				if(e2.position == location)
				{
					entry = e2;
					entry.nodes.add(node);
					return;
				}
				entries.insertBefore(entries.first(), entry);
				entry.nodes.add(node);
				return;
			}
		}

		// The successor of the found node is reused when it has exactly the same position.
		// Otherwise the new entry is linked in right after the found node.
		if(n.next() != null
			&& ((SnapEntry) n.next().getValue()).position == location)
		{
			entry = (SnapEntry) n.next().getValue();
		}
		else
		{
			entries.insertAfter(n, entry);
		}
		entry.nodes.add(node);
	}

	/**
	 * Returns a new mouse point that is close to the specified mouse point.
	 *
	 * @param hitInternal the actual mouse point
	 * @return a snapped mouse point
	 */
	public Point2D snapPoint(
		final Point2D hitInternal,
		final byte mask,
		final boolean snapToGrid,
		final boolean fixedRatio)
	{
		// The snapped coordinate is derived from the distance between the start point recorded in
		// prepare and the current mouse position.
		final Point2D cp = getStartPoint();

		resetSnapResults();

		// An empty width tree means no other node passed isSnapCandidate, so there are no sizes or
		// lines to snap to.
		if(verticalEntries.size() == 0)
		{
			return hitInternal;
		}

		// With grid snapping on, masks 0, 2, 3 and 5 (the corner cases below) are returned
		// unchanged.
		if(snapToGrid)
		{
			switch(mask)
			{
				case 0:
				case 2:
				case 3:
				case 5:
				{
					return hitInternal;
				}
			}
		}

		final double relX = hitInternal.x - cp.x;
		final double relY = hitInternal.y - cp.y;

		double xsign = 0;
		double ysign = 0;
		double xmoveSign = 0;
		double ymoveSign = 0;
		double rightSign = 0;
		double bottomSign = 0;

		// Per mask, xsign and ysign say how the width and height change with the mouse delta.
		// xmoveSign and ymoveSign say how the left and top edges move, and rightSign and
		// bottomSign mark whether the right and bottom edges take part in snapping.
		switch(mask)
		{
			case 0:
			{
				// top left corner
				xsign = -1;
				ysign = -1;
				xmoveSign = 1;
				ymoveSign = 1;
				rightSign = fixedRatio ? -1 : 0;
				bottomSign = fixedRatio ? -1 : 0;
				break;
			}
			case 1:
			{
				// top side
				xsign = 0;
				ysign = -1;
				xmoveSign = 0;
				ymoveSign = 1;
				rightSign = 0;
				bottomSign = fixedRatio ? -1 : 0;
				break;
			}
			case 2:
			{
				// top right corner
				xsign = 1;
				ysign = -1;
				xmoveSign = fixedRatio ? -1 : 0;
				ymoveSign = 1;
				rightSign = 1;
				bottomSign = fixedRatio ? -1 : 0;
				break;
			}
			case 3:
			{
				// bottom left corner
				xsign = -1;
				ysign = 1;
				xmoveSign = 1;
				ymoveSign = fixedRatio ? -1 : 0;
				rightSign = fixedRatio ? -1 : 0;
				bottomSign = 1;
				break;
			}
			case 4:
			{
				// bottom side
				xsign = 0;
				ysign = 1;
				xmoveSign = 0;
				ymoveSign = fixedRatio ? -1 : 0;
				rightSign = 0;
				bottomSign = 1;
				break;
			}
			case 5:
			{
				// bottom right corner
				xsign = 1;
				ysign = 1;
				xmoveSign = fixedRatio ? -1 : 0;
				ymoveSign = fixedRatio ? -1 : 0;
				rightSign = 1;
				bottomSign = 1;
				break;
			}
			case 6:
			{
				// left side
				xsign = -1;
				ysign = 0;
				xmoveSign = 1;
				ymoveSign = 0;
				rightSign = fixedRatio ? -1 : 0;
				bottomSign = 0;
				break;
			}
			case 7:
			{
				// right side
				xsign = 1;
				ysign = 0;
				xmoveSign = fixedRatio ? -1 : 0;
				ymoveSign = 0;
				rightSign = 1;
				bottomSign = 0;
				break;
			}
			default:
			{
				xsign = 0;
				ysign = 0;
				xmoveSign = 0;
				ymoveSign = 0;
				rightSign = 0;
				bottomSign = 0;
			}
		}

		if(fixedRatio)
		{
			// With a fixed ratio, the size changes twice as fast as the delta, for example relX 10
			// at mask 6 gives wdiff -20 and dx 10.
			xsign *= 2;
			ysign *= 2;
		}

		final double wdiff = relX * xsign;
		final double hdiff = relY * ysign;
		final double dx = relX * xmoveSign;
		final double dy = relY * ymoveSign;

		final List snapResults = new ArrayList(5);

		//how far can we be away from the line and still get it honored?
		final double snapRadius = getSnapDistance() / getContext().getZoom();

		// Snap results from every selected node are pooled. For example, a snap distance of 10 at
		// zoom 2 gives a radius of 5 model units.
		for(final Iterator nit = selectedNodes.iterator(); nit.hasNext();)
		{

			final Node n = (Node) nit.next();
			// Nodes without an original rectangle in boundsMap are skipped, so they produce no
			// results.
			final Rectangle2D.Double oldr = (Rectangle2D.Double) boundsMap.get(n);
			if(oldr == null)
			{
				continue;
			}
			final double l = oldr.getX() + dx;
			final double w = oldr.width + wdiff;
			final double r = l + w;
			final double t = oldr.getY() + dy;
			final double h = oldr.height + hdiff;
			final double b = t + h;

			// Respect min and max size constraints
			final NodeLayout rl = getContext().getGraphView().getNodeRealizer(n).getNodeLayout();
			if(rl != null)
			{
				Size ps = rl.getMinimumSize();
				if(ps != null)
				{
					// When the tentative size lies within the radius of the minimum or maximum
					// size, that axis is excluded from size and edge snapping.
					if(w - snapRadius < ps.width)
					{
						xsign = xmoveSign = rightSign = 0.0d;
					}
					if(h - snapRadius < ps.height)
					{
						ysign = ymoveSign = bottomSign = 0.0d;
					}
				}
				ps = rl.getMaximumSize();
				if(ps != null)
				{
					if(w + snapRadius > ps.width)
					{
						xsign = xmoveSign = rightSign = 0.0d;
					}
					if(h + snapRadius > ps.height)
					{
						ysign = ymoveSign = bottomSign = 0.0d;
					}
				}
			}

			if(xsign != 0)
			{
				// Passing 1/xsign turns the width difference back into a mouse offset. For
				// example, xsign -2, w 118 and entry 120 give diff 2, offset -1, and x =
				// hitInternal.x - 1.
				final SnapResult r1 = snapSize(n, 1.0d / xsign, w, verticalEntries, hitInternal.x, true);
				if(r1.getWeight() > 0)
				{
					snapResults.add(r1);
				}
			}

			if(ysign != 0)
			{
				final SnapResult r2 = snapSize(n, 1.0d / ysign, h, horizontalEntries, hitInternal.y, false);
				if(r2.getWeight() > 0)
				{
					snapResults.add(r2);
				}
			}

			for(final Iterator it = snapLines.iterator(); it.hasNext();)
			{
				final SliderHandle sh = (SliderHandle) it.next();
				if(sh.getOrientation() == 1)
				{
					if(sh.getFlags() == 4)
					{
						if(xmoveSign != 0)
						{
							// A vertical line is only considered when its span overlaps the node's
							// tentative top-to-bottom range.
							if(sh.getStart() < b
								&& sh.getEnd() > t)
							{

								final double dl = sh.getAnchor().x - l;
								if(Math.abs(dl) < snapRadius)
								{
									// Closer lines weigh more: radius 5 and a distance of 2 give
									// weight 3. The target x moves the mouse by the gap, scaled by
									// xmoveSign.
									snapResults.add(
										SnapResult.create(
											snapRadius - Math.abs(dl), sh, true, hitInternal.x + dl * xmoveSign));
								}
							}
						}
					}

					if(sh.getFlags() == 8 && rightSign != 0)
					{
						if(sh.getStart() < b
							&& sh.getEnd() > t)
						{

							final double dr = sh.getAnchor().x - r;
							if(Math.abs(dr) < snapRadius)
							{
								snapResults.add(
									SnapResult.create(
										snapRadius - Math.abs(dr), sh, true, hitInternal.x + dr * rightSign));
							}
						}
					}
				}
				else
				{
					// Lines with orientation other than 1 are horizontal. Their anchor y is
					// compared with the tentative top or bottom edge, and their span must overlap
					// the left-to-right range.
					if(sh.getFlags() == 1 && ymoveSign != 0)
					{
						if(sh.getStart() < r
							&& sh.getEnd() > l)
						{

							final double dt = sh.getAnchor().y - t;
							if(Math.abs(dt) < snapRadius)
							{
								snapResults.add(
									SnapResult.create(
										snapRadius - Math.abs(dt), sh, false, hitInternal.y + dt * ymoveSign));
							}
						}
					}
					if(sh.getFlags() == 2 && bottomSign != 0)
					{
						if(sh.getStart() < r
							&& sh.getEnd() > l)
						{

							final double db = sh.getAnchor().y - b;
							if(Math.abs(db) < snapRadius)
							{
								snapResults.add(
									SnapResult.create(
										snapRadius - Math.abs(db), sh, false, hitInternal.y + db * bottomSign));
							}
						}
					}
				}
			}

		}
		// Every candidate, whether a size or an edge match, goes to applySnapResults, which
		// decides the final point.
		return applySnapResults(snapResults, hitInternal);
	}

	// snaps the given size to the closest size among the entries
	private SnapResult snapSize(
		final Node n,
		final double sign,
		final double location,
		final SortedTree entries,
		final double corresponding,
		final boolean horizontal)
	{
		final double snapRadius = getSnapDistance() / getContext().getZoom();

		// The candidates are the entry found by floor and the entry after it, or the first entry
		// when nothing is found. A missing side gets an infinite difference so it never wins.
		SortedTree.TreeNode atIndex = entries.floor(new SnapEntry(location));
		SortedTree.TreeNode nextIndex = (atIndex != null) ? atIndex.next() : entries.first();

		final double diff0 =
			(atIndex != null) ? (((SnapEntry) atIndex.getValue()).position - location)
				: Double.POSITIVE_INFINITY;
		final double diff1 =
			(nextIndex != null) ? (((SnapEntry) nextIndex.getValue()).position - location)
				: Double.POSITIVE_INFINITY;

		final double offset;
		final SnapEntry entry;

		// When both candidates are inside the radius, the strictly closer one wins, and a tie goes
		// to the entry found by floor.
		if(Math.abs(diff0) < snapRadius)
		{
			if(Math.abs(diff1) < Math.abs(diff0))
			{
				offset = diff1 * sign;
				entry = (SnapEntry) nextIndex.getValue();
			}
			else
			{
				offset = diff0 * sign;
				entry = (SnapEntry) atIndex.getValue();
			}
		}
		else
		{
			if(Math.abs(diff1) < snapRadius)
			{
				offset = diff1 * sign;
				entry = (SnapEntry) nextIndex.getValue();
			}
			else
			{
				return SnapResult.NONE;
			}
		}
		// An exact match weighs 1, and an offset of 3 weighs 1/(1+3) = 0.25, so edge matches with
		// a large radius can outweigh size matches.
		final double size = offset != 0 ? 1.0d / (1.0d + Math.abs(offset)) : 1.0d;
		final Drawable paintable = new Drawable()
		{

			// Draws a marker beside every node that shares the matched size, plus one beside the
			// node being resized, along the top for widths or along the left for heights.
			public void paint(final Graphics2D gfx)
			{
				final GraphView view = getContext().getGraphView();
				gfx.setColor(getSnapLineColor());
				for(final Iterator it = entry.nodes.iterator(); it.hasNext();)
				{
					paintSnapLine(gfx, view, (Node) it.next(), horizontal);
				}
				paintSnapLine(gfx, view, n, horizontal);

			}

			public Rectangle getBounds()
			{
				final GraphView view = getContext().getGraphView();
				// A rectangle with negative width and height counts as empty for Rectangle2D, so
				// the result covers only the rectangles that are unioned in.
				final Rectangle2D oldRect = new Rectangle2D.Double(0d, 0d, -1d, -1d);
				for(final Iterator it = entry.nodes.iterator(); it.hasNext();)
				{
					RectangleUtils.union(
						oldRect, getSnapBounds(view, (Node) it.next(), horizontal), oldRect);
				}
				RectangleUtils.union(oldRect, getSnapBounds(view, n, horizontal), oldRect);

				return oldRect.getBounds();
			}

		};
		return SnapResult.create(
			size, paintable, horizontal, offset + corresponding);
	}

	/**
	 * Covers the marker from paintSnapLine, which sits 5 units outside the node's top or left
	 * edge, inside a strip from 15 units outside to 10 units inside that edge.
	 */
	private Rectangle2D getSnapBounds(
		final GraphView view, final Node node, final boolean horizontal)
	{
		final NodeRealizer r = view.getNodeRealizer(node);
		final Line2D.Double l;
		if(horizontal)
		{
			l =
				new Line2D.Double(
					r.getX(), r.getY() - 15d, r.getX() + r.getWidth(),
					r.getY() + 10d);
		}
		else
		{
			l =
				new Line2D.Double(
					r.getX() - 15d, r.getY(), r.getX() + 10d,
					r.getY() + r.getHeight());
		}
		return l.getBounds2D();
	}

	private void paintSnapLine(
		final Graphics2D gfx, final GraphView view, final Node node, final boolean horizontal)
	{
		final NodeRealizer nr = view.getNodeRealizer(node);
		if(horizontal)
		{
			drawLine(
				gfx, nr.getX(), nr.getY() - 5d,
				nr.getX() + nr.getWidth(), nr.getY() - 5d);
		}
		else
		{
			drawLine(
				gfx, nr.getX() - 5d, nr.getY(), nr.getX() - 5d,
				nr.getY() + nr.getHeight());
		}
	}

	/**
	 * One distinct width or height, with every node that has it. The ordering in the trees comes
	 * from compareTo, which uses DoubleUtils.compare on position.
	 */
	private static final class SnapEntry implements Comparable
	{
		final ArrayList nodes;
		final double position;

		SnapEntry(final double position)
		{
			nodes = new ArrayList();
			this.position = position;
		}

		public int compareTo(final Object o)
		{
			final SnapEntry other = (SnapEntry) o;
			return DoubleUtils.compare(position, other.position);
		}

		/**
		 * Returns a string representation of this entry.
		 * @return a string representation of this entry.
		 */
		public String toString()
		{
			return "Entry{" + "nodes=" + nodes + ", size=" + position + '}';
		}
	}

}
