package app.layout.constraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import y.geom.Offset;
import y.geom.Rect;

/**
 * The obstacles of a routing run and the partition of the plane they give; an obstacle added
 * makes the partition be built anew. Its cost model (the router) gives obstacles a cost of
 * crossing them; getObstacleCost is the one an obstacle placed on a route (a group of labels)
 * gets.
 */
class EdgeIndex {
	private final ArrayList anchors = new ArrayList();
	private Partition partition;
	double obstacleCost;
	CostModel costModel;

	/**
	 * Every anchor made here is an Obstacle, which is why addObstacle may cast.
	 */
	Anchor createAnchor(Offset bounds, Object owner) {
		Anchor anchor = new Obstacle(bounds, owner);
		anchors.add(anchor);
		// Dropping the partition makes the next getPartition rebuild it with the new anchor.
		partition = null;
		return anchor;
	}

	Obstacle addObstacle(Offset bounds, Object owner) {
		return (Obstacle) createAnchor(bounds, owner);
	}

	Anchor add(Rect bounds, Object owner) {
		return createAnchor(bounds, owner);
	}

	// the first anchor of the owner, null for none
	Anchor getAnchor(Object owner) {
		// Owners are compared by identity; when one owner has several anchors, the earliest added
		// is returned.
		for (Iterator it = anchors.iterator(); it.hasNext();) {
			Anchor anchor = (Anchor) it.next();
			if (anchor.getOwner() == owner)
				return anchor;
		}
		return null;
	}

	Partition getPartition() {
		// Built lazily, once for each set of anchors.
		if (partition == null)
			partition = new Partition(anchors);
		return partition;
	}

	CostModel getCostModel() {
		return costModel;
	}

	double getObstacleCost() {
		return obstacleCost;
	}

	// the cells next to the cell, and the obstacles covering it
	List e(Node2 cell) {
		return getPartition().getNeighbors(cell);
	}

	List h(Node2 cell) {
		return cell.anchors;
	}
}
