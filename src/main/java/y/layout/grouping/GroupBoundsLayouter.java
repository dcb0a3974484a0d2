package y.layout.grouping;

import java.awt.geom.Rectangle2D;

import app.balloon.BalloonModel;
import y.base.Cursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeList;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;

/**
 * Gives every group node (BalloonModel) with children the box its calculator computes, inner
 * groups before the groups holding them. Under BOUNDS_POLICY a group takes exactly that box;
 * under any other policy it only grows to hold it. The calculator it starts with takes the box
 * around the children, with their labels while labels are included.
 */
public class GroupBoundsLayouter implements Layouter {
	public static final byte BOUNDS_POLICY = 0;

	private final byte policy;
	private boolean includeLabels = true;
	private GroupBoundsCalculator calculator = new GroupBoundsCalculator() {
		public Rectangle2D calcBounds(LayoutGraph graph, Node groupNode, NodeList children) {
			// An empty edge list is passed, so bends never widen the group; includeLabels is read
			// on each call.
			return LayoutTool.getBoundingBox(graph, children.nodes(), new EdgeList().edges(), includeLabels, false, false);
		}
	};

	public GroupBoundsLayouter(byte policy) {
		this.policy = policy;
	}

	public void setIncludeLabels(boolean includeLabels) {
		this.includeLabels = includeLabels;
	}

	/**
	 * A calculator set here replaces the default one, so setIncludeLabels no longer has any
	 * effect.
	 */
	public void setBoundsCalculator(GroupBoundsCalculator calculator) {
		this.calculator = calculator;
	}

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		BalloonModel model = new BalloonModel(graph);
		// the descendants list has children before their own children, so it is read backwards
		NodeList nodes = model.getDescendants(model.getRoot());
		nodes.reverse();
		// Reversed so that a group is sized before the groups holding it, whose boxes then take in
		// its new size.
		for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
			Node group = c.node();
			// Plain nodes and groups without children keep their boxes.
			if (!model.isGroupNode(group) || !model.hasChildren(group))
				continue;
			Rectangle2D box = calculator.calcBounds(graph, group, model.getChildren(group));
			// Any policy but BOUNDS_POLICY unions the box with the group's current one, so a group
			// never shrinks.
			if (policy != BOUNDS_POLICY)
				box.add(new Rectangle2D.Double(graph.getX(group), graph.getY(group), graph.getWidth(group), graph.getHeight(group)));
			graph.setLocation(group, box.getX(), box.getY());
			graph.setSize(group, box.getWidth(), box.getHeight());
		}
		model.dispose();
	}
}
