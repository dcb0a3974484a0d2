package layout.orthogonal2;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.ListCell;
import y.base.PointList;
import y.geom.Point;
import y.layout.LayoutGraph;

/**
 * Cleans up the paths of routed edges: a bend that repeats the point before it, or lies on the
 * straight line through the points before and after it, is dropped.
 */
class PostProcessor {

    /**
     * The path holds the end points as its first and last entries. Only the points between them
     * can become bends.
     */
    public void route(LayoutGraph graph) {
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            PointList path = graph.getPath(edge);
            PointList bends = new PointList();
            Point previous = (Point) path.first();
            // The loop stops before the last cell. A two-point path yields no bends.
            for (ListCell cell = path.firstCell().next(); cell.next() != null; cell = cell.next()) {
                Point p = (Point) cell.getValue();
                Point next = (Point) cell.next().getValue();
                // previous moves only to kept points, so each test is against the last kept bend.
                // Example: (0,0), (5,0), (10,0) drops (5,0).
                if (!(p.x == previous.x && p.y == previous.y) && !isOnLine(previous, p, next)) {
                    bends.add(p);
                    previous = p;
                }
            }
            graph.setPoints(edge, bends);
        }
    }

    // whether p lies on the line through a and b
    private static boolean isOnLine(Point a, Point p, Point b) {
        // Cross product compared exactly. A p equal to b also counts as on the line.
        return (p.x - a.x) * (b.y - a.y) == (p.y - a.y) * (b.x - a.x);
    }
}
