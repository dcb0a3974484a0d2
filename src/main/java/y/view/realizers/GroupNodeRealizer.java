package y.view.realizers;

import java.awt.geom.Rectangle2D;

import y.base.Cursor;
import y.base.Node;
import y.geom.NodeInsets;
import graph.view.GenericNodeRealizer;
import graph.view.GraphView;
import graph.view.NodeRealizer;

/**
 * A generic node realizer for a group node. Open, it frames the nodes in the group (its graphics
 * object) and keeps its border insets around them; collapsed, it stands for them. Its bounds are
 * dirty until they are fitted to that, and the GroupBoundsCalculator of its configuration fits
 * them when they are asked for (calcUnionRect).
 */
public class GroupNodeRealizer extends GenericNodeRealizer {
	private static final NodeInsets NONE = new NodeInsets(0, 0, 0, 0);

	private boolean collapsed;
	/**
	 * The bounds start dirty because they have not yet been fitted.
	 */
	private boolean boundsDirty = true;
	private NodeInsets borderInsets = NONE;
	private NodeInsets minimalInsets = NONE;

	/**
	 * Fits the bounds of a group node realizer.
	 */
	public interface GroupBoundsCalculator {
		void updateBounds(NodeRealizer realizer);
	}

	public GroupNodeRealizer() {
	}

	protected GroupNodeRealizer(GroupNodeRealizer realizer) {
		super(realizer);
		// The copy keeps the collapsed state, but boundsDirty is not copied and starts true.
		collapsed = realizer.collapsed;
		// The copy shares the insets objects of the original.
		borderInsets = realizer.borderInsets;
		minimalInsets = realizer.minimalInsets;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	// collapsing or opening makes the bounds dirty
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		boundsDirty = true;
	}

	public boolean isBoundsDirty() {
		return boundsDirty;
	}

	public void setBoundsDirty(boolean dirty) {
		boundsDirty = dirty;
	}

	// the room kept between the frame and the nodes in the group
	public NodeInsets getBorderInsets() {
		return borderInsets;
	}

	public void setBorderInsets(NodeInsets insets) {
		borderInsets = insets;
		boundsDirty = true;
	}

	// the least room kept inside the frame, before the label's
	public NodeInsets getMinimalInsets() {
		return minimalInsets;
	}

	public void setMinimalInsets(NodeInsets insets) {
		// Unlike the border insets, setting these does not make the bounds dirty.
		minimalInsets = insets;
	}

	// the nodes in the group: the box around their realizers (empty, of negative size, when
	// there are none) within the border insets
	public GraphicsObject getGraphicsObject() {
		return new GraphicsObject() {
			public Rectangle2D getBounds() {
				// A box of negative size is empty. With no nodes in the group it is returned as it
				// is.
				Rectangle2D bounds = new Rectangle2D.Double(0, 0, -1, -1);
				Node node = getNode();
				// The handler is null, and the box stays empty, for a node without a graph or in a
				// graph that is neither grouped nor a view.
				CursorHandler handler = node == null ? null : CursorHandler.forGraph(node.getGraph());
				if (handler != null)
					for (Cursor c = handler.getChildren(node); c.ok(); c.next())
						((GraphView) node.getGraph()).getNodeRealizer(c.node()).calcUnionRect(bounds);
				return bounds;
			}

			public NodeInsets getInsets() {
				return borderInsets;
			}
		};
	}

	// fits the bounds first, by the configuration's GroupBoundsCalculator
	public void calcUnionRect(Rectangle2D bounds) {
		GroupBoundsCalculator calculator = (GroupBoundsCalculator) getFactory().getImplementation(getConfiguration(),
				GroupBoundsCalculator.class);
		// Without a calculator the bounds are used as they are, dirty or not.
		if (calculator != null)
			calculator.updateBounds(this);
		super.calcUnionRect(bounds);
	}

	public NodeRealizer createCopy() {
		return new GroupNodeRealizer(this);
	}
}
