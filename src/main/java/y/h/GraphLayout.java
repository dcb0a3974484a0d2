package y.h;

import java.awt.Rectangle;

import y.layout.Bends;
import y.layout.NodeLayout;

/**
 * A layout of a graph's elements, by node or edge: the boxes of the nodes, the paths of the edges,
 * the layouts of their labels (null where none are given) and the box around it all.
 */
public interface GraphLayout {
	NodeLayout getNodeLayout(Object node);

	Bends getEdgeLayout(Object edge);

	/**
	 * Null for a node without labels, so callers check before reading.
	 */
	NodeLabelLayout[] getNodeLabelLayout(Object node);

	EdgeLabelLayout[] getEdgeLabelLayout(Object edge);

	/**
	 * A java.awt.Rectangle, so the box has int coordinates, unlike the double boxes elsewhere.
	 */
	Rectangle getBoundingBox();
}
