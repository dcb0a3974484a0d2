package app.layout.constraint;

import java.util.ArrayList;
import java.util.List;

import y.geom.Offset;
import y.geom.Rect;

/**
 * The obstacles of a routing run and the partition of the plane they give; an obstacle added
 * makes the partition be built anew.
 */
class EdgeIndex {
	private final ArrayList anchors = new ArrayList();
	private Partition partition;

	Anchor createAnchor(Offset bounds, Object owner) {
		Anchor anchor = new Anchor(bounds, owner);
		anchors.add(anchor);
		partition = null;
		return anchor;
	}

	Anchor add(Rect bounds, Object owner) {
		return createAnchor(bounds, owner);
	}

	// the obstacle of the owner, null for none
	Anchor anchorOf(Object owner) {
		for (int i = 0; i < anchors.size(); i++)
			if (((Anchor) anchors.get(i)).getOwner() == owner)
				return (Anchor) anchors.get(i);
		return null;
	}

	Partition getPartition() {
		if (partition == null)
			partition = new Partition(anchors);
		return partition;
	}

	// the cells next to the cell, and the obstacles covering it
	List e(Node2 cell) {
		return getPartition().getNeighbors(cell);
	}

	List h(Node2 cell) {
		return cell.anchors;
	}
}
