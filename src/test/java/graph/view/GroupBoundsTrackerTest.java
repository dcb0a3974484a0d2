/*
 * Checks that GroupBoundsTracker turns a child's shrinking into insets on its group. The group and
 * the child start with the same frame. The tracker saves bounds, the child then loses 4 on its
 * left, and applying the tracker gives the group a left inset of 4 while its frame stays
 * unchanged.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.Node2;
import y.base.NodeMap;
import y.geom.Insets;
import y.util.Maps;

class GroupBoundsTrackerTest {

	@Test
	void shrinkingTheChildByFourOnTheLeftGivesTheGroupALeftInsetOfFour() {
		GraphView view = new GraphView();
		Node2 group = view.createNode(), child = view.createNode();
		NodeMap parents = Maps.createNodeMap(), groups = Maps.createNodeMap();
		parents.set(child, group);
		groups.setBool(group, true);
		// The child-to-group map and the group flags are registered on the view under the balloon
		// model's keys.
		view.addDataProvider(BalloonModel.PARENT_KEY, parents);
		view.addDataProvider(BalloonModel.GROUP_KEY, groups);
		view.getNodeRealizer(group).setFrame(new Rectangle2D.Double(10, 10, 40, 30));
		view.getNodeRealizer(child).setFrame(new Rectangle2D.Double(10, 10, 40, 30));

		GroupBoundsTracker tracker = new GroupBoundsTracker();
		// Bounds are saved before the resize, so the tracker holds the frame as it was before the
		// change.
		tracker.saveGroupBounds(view, child);
		// Moving the left side from 10 to 14 while keeping the width at 36 leaves the right side
		// at 50, so only the left side moves in, by 4.
		view.getNodeRealizer(child).setFrame(new Rectangle2D.Double(14, 10, 36, 30));
		tracker.applyGroupInsets(view);

		Insets insets = view.getNodeRealizer(group).getGroupNodeState().getInsets();
		assertEquals(4, insets.left);
		assertEquals(0, insets.top + insets.bottom + insets.right);
		// the group keeps its box around the smaller child
		assertEquals(new Rectangle2D.Double(10, 10, 40, 30), view.getNodeRealizer(group).getBoundingBox());
	}
}
