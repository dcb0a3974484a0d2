package app.layout.constraint;

import java.util.ArrayList;

import y.geom.Offset;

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

	Partition getPartition() {
		if (partition == null)
			partition = new Partition(anchors);
		return partition;
	}
}
