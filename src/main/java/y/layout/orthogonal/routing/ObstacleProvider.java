package y.layout.orthogonal.routing;

/**
 * Gives the boxes that routes have to keep clear of: b(graph, node) lists those of the node, each
 * a y.j.Offset.
 */
public interface ObstacleProvider {
	y.b.PointList b(y.h.bd graph, y.b.y_2 node);
}
