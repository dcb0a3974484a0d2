package app.layout.orthogonal.cluster;

import java.util.HashMap;
import java.util.Map;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.geom.Point;
import y.layout.LayoutGraph;
import y.layout.Route;
import y.layout.hierarchic.Layouter;

/**
 * Splits edges to make room for their routes and tells of the parts. d(edge, count) splits the
 * edge through the layouter into count + 1 parts and moves each new node that stands for a route
 * (ClusterEdgeRouter.EDGE_LABEL_REF_KEY) off the edge's line to the route's side, its border on the
 * line; q(edge) tells whether an edge is such a part and
 * k(part) gives the edge it was split from. j(edge) is the direction of the edge's first segment
 * ('>' right, '<' left, '_' down, '^' up), b(edge) the side of the source it leaves from, and
 * b(node) puts the ends of the node's edges at the node's centre.
 */
public class PathDecomposer {
    private final Layouter layouter;

    private final Map originals = new HashMap();

    public PathDecomposer(Layouter layouter) {
        this.layouter = layouter;
    }

    public void d(Edge edge, int count) {
        LayoutGraph graph = (LayoutGraph) layouter.w();
        // Direction and end points are read before the split, so they describe the whole edge.
        String direction = j(edge);
        Point s = graph.getSourcePointAbs(edge);
        Point t = graph.getTargetPointAbs(edge);
        Edge[] parts = layouter.splitEdge(edge, count + 1);
        DataMap routes = graph.getDataProvider(ClusterEdgeRouter.EDGE_LABEL_REF_KEY);
        for (int i = 0; i < parts.length; i++) {
            // Every part maps back to the edge it came from, which q and k read.
            originals.put(parts[i], edge);
            Route route = routes == null ? null : (Route) routes.get(parts[i].target());
            if (route != null) {
                // the node's place on the edge, moved by half its size to the route's side: 1 right,
                // 2 left of the edge's direction; a route on the edge stays on it
                byte side = route.td().uc();
                double shift = side == 1 ? 0.5 : side == 2 ? -0.5 : 0;
                // Flipped for leftward and downward edges, so the side stays relative to the
                // direction of travel.
                if (direction.equals("<") || direction.equals("_")) shift = -shift;
                Node node = parts[i].target();
                // The end of part i sits (i + 1) / parts.length of the way along the straight
                // line; with count 1 the new node sits at the midpoint.
                double x = s.x + (t.x - s.x) * (i + 1) / parts.length;
                double y = s.y + (t.y - s.y) * (i + 1) / parts.length;
                // A horizontal edge moves the node up or down by half its height, and a vertical
                // one sideways by half its width, so the node's border touches the line.
                if (direction.equals(">") || direction.equals("<")) {
                    y += shift * graph.getHeight(node);
                } else {
                    x += shift * graph.getWidth(node);
                }
                graph.setCenter(node, x, y);
            }
        }
    }

    public boolean q(Edge edge) {
        return originals.containsKey(edge);
    }

    public Edge k(Edge part) {
        return (Edge) originals.get(part);
    }

    public String j(Edge edge) {
        LayoutGraph graph = (LayoutGraph) layouter.w();
        Point from = graph.getSourcePointAbs(edge);
        // The first bend, or the target where there is none, decides the direction.
        Point to = graph.getBends(edge).pointCount() > 0 ? graph.getBends(edge).getPoint(0) : graph.getTargetPointAbs(edge);
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        // A tie counts as horizontal: (3, 3) gives '>', and so does an edge of zero length.
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? "<" : ">";
        }
        return dy < 0 ? "^" : "_";
    }

    public PortSide b(Edge edge) {
        String direction = j(edge);
        if (direction.equals(">")) {
            return PortSide.EAST;
        } else if (direction.equals("<")) {
            return PortSide.NORTH;
        } else if (direction.equals("^")) {
            return PortSide.WEST;
        }
        return PortSide.SOUTH;
    }

    public void b(Node node) {
        LayoutGraph graph = (LayoutGraph) layouter.w();
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
            // Two separate tests, so a self-loop gets both of its ends moved.
            if (ec.edge().source() == node) {
                graph.setSourcePointRel(ec.edge(), new Point(0, 0));
            }
            if (ec.edge().target() == node) {
                graph.setTargetPointRel(ec.edge(), new Point(0, 0));
            }
        }
    }
}
