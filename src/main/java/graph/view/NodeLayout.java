package graph.view;

import y.geom.Size;

/**
 * The size bounds a node realizer gives its node (NodeRealizer.getNodeLayout).
 */
public interface NodeLayout {
	/**
	 * The smallest size the node may be given.
	 */
	Size getMinimumSize();

	/**
	 * The largest size the node may be given.
	 */
	Size getMaximumSize();
}
