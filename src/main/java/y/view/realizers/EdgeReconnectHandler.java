package y.view.realizers;

import y.base.Edge;
import y.base.Node;

/**
 * Told that an end of an edge was moved to another node: reconnectedSource tells which end, the
 * old nodes were the edge's ends before.
 */
public interface EdgeReconnectHandler {
	void updateEdge(Edge edge, boolean reconnectedSource, Node oldSourceNode, Node oldTargetNode);
}
