package layout.orthogonal2;

import java.util.Iterator;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.PointList;
import y.geom.Point;
import y.layout.LayoutGraph;

/**
 * A turn or a reflection of a drawing that can be taken back: node boxes, edge ends and bends are
 * mapped, and revert maps them back, keeping what was changed in between. A reflection followed by
 * a turn transposes the drawing.
 */
class GraphSnapshot {
    /**
     * Turns by a right angle: (x, y) becomes (y, -x).
     */
    static final byte ROTATE = 1;
    /**
     * Mirrors x at the y axis.
     */
    static final byte MIRROR = 2;

    private final byte mode;

    /**
     * @param mode ROTATE or MIRROR.
     */
    GraphSnapshot(byte mode) {
        this.mode = mode;
    }

    public void apply(LayoutGraph graph) {
        map(graph, false);
    }

    public void revert(LayoutGraph graph) {
        map(graph, true);
    }

    /**
     * Node centres and bends are mapped as points. Only ROTATE swaps box sizes, since a quarter
     * turn swaps the horizontal and vertical extent.
     */
    private void map(LayoutGraph graph, boolean back) {
        for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            Point center = map(graph.getCenterX(node), graph.getCenterY(node), back);
            if (mode == ROTATE) {
                // Turning by a right angle swaps a box's width and height. Mirroring keeps both.
                graph.setSize(node, graph.getHeight(node), graph.getWidth(node));
            }
            // Set after the size change, so the resized box is centred on the mapped point.
            graph.setCenter(node, center.x, center.y);
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            Point source = graph.getSourcePoint(edge);
            Point target = graph.getTargetPoint(edge);
            graph.setSourcePointRel(edge, map(source.x, source.y, back));
            graph.setTargetPointRel(edge, map(target.x, target.y, back));
            // The bends are built into a new list and set as a whole.
            PointList points = new PointList();
            for (Iterator it = graph.getPoints(edge).iterator(); it.hasNext();) {
                Point p = (Point) it.next();
                points.add(map(p.x, p.y, back));
            }
            graph.setPoints(edge, points);
        }
    }

    // the mapped point; back maps it back
    private Point map(double x, double y, boolean back) {
        // A mirror is its own inverse, so back makes no difference here.
        if (mode == MIRROR) {
            return new Point(-x, y);
        }
        // Example: (3, 5) turns to (5, -3), and back maps (5, -3) to (-(-3), 5) = (3, 5).
        return back ? new Point(-y, x) : new Point(y, -x);
    }
}
