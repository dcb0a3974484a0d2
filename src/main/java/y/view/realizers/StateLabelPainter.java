package y.view.realizers;

import graph.view.NodeLabel;
import graph.view.NodeRealizer;

/**
 * A node painter that shows the state of a group node (open or collapsed) in a label of its own.
 */
public interface StateLabelPainter {
	NodeLabel getStateLabel(NodeRealizer realizer);
}
