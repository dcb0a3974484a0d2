package y.view.cursor;

import java.awt.geom.Rectangle2D;

import graph.view.GraphView;
import graph.view.NodeRealizer;
import y.base.Cursor;
import y.base.Node;
import y.geom.Insets;
import y.geom.RectangleUtils;

/**
 * What the realizer of a group node keeps as a group: its insets, the room between the box around
 * the nodes in the group and its own box. Setting them fits the group's box to the nodes with
 * that room.
 */
public class GroupNodeState {
	private final NodeRealizer realizer;
	/**
	 * Zero room until setInsets is called.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);

	public GroupNodeState(NodeRealizer realizer) {
		this.realizer = realizer;
	}

	public Insets getInsets() {
		return insets;
	}

	public void setInsets(Insets insets) {
		// Stored before fitting. The new frame comes from the children, not from the group's
		// previous size.
		this.insets = insets;
		Rectangle2D content = getBounds();
		// For example, children spanning (10,10) to (110,60) with insets of 5 on every side give a
		// frame at (5,5) that is 110 by 60.
		realizer.setFrame(new Rectangle2D.Double(content.getX() - insets.left, content.getY() - insets.top,
				content.getWidth() + insets.left + insets.right, content.getHeight() + insets.top + insets.bottom));
	}

	// the box around the nodes in the group; the group's own box while it holds none
	public Rectangle2D getBounds() {
		Node group = realizer.getNode();
		GraphView graph = (GraphView) group.getGraph();
		Rectangle2D bounds = new Rectangle2D.Double(0, 0, -1, -1);
		for (Cursor c = graph.getCursorHandler().getChildren(group).nodes(); c.ok(); c.next())
			graph.getNodeRealizer(c.node()).unionBounds(bounds);
		// A width still below zero after the loop means no child bounds were merged in.
		return bounds.getWidth() < 0 ? realizer.getBoundingBox() : bounds;
	}
}
