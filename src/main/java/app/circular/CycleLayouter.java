/*
 * Places the nodes of a graph on a circle around a center, in an order taken from where they
 * already sit. doLayout picks the radius, either the farthest node center or a fixed value, and
 * lays sample points on a circle of that radius plus radiusOffset. Each sample claims the node
 * nearest to it under an angle-weighted distance, and a node can be claimed only once. Claimed
 * nodes are collected in orderedNodes. Unless sequential is set, they are moved to their samples,
 * sorted around the circle and then spread at equal angles on the circle of plain radius.
 */
package app.circular;

import java.util.Comparator;

import y.base.Cursor;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeList2;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.Point2D2;
import y.geom.RectangleUtils;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import shortestpath.CancelChecker;

class CycleLayouter implements Layouter {
    /**
     * When set, doLayout writes true into this map for each node that claims a sample point;
     * nothing here clears it.
     */
    private NodeMap fixedNodes;
    private Point2D2 center = new Point2D2();
    boolean autoRadius = true;
    boolean sequential = false;
    double radiusOffset = 0;
    private double fixedRadius; //only used if autoRadius == false
    /**
     * Rebuilt by each doLayout call and holds only nodes that claimed a sample, so a node that is
     * best for no free sample is left out.
     */
    private NodeList2 orderedNodes;
    /**
     * Radius chosen by the last doLayout call, without radiusOffset.
     */
    double radius;   
    
    /**
     * Distance given to a candidate seen from the sample at exactly a right angle to the reference
     * point, so such a node loses to almost any other.
     */
    private static final double MAX_DISTANCE = 65537;
    
    /**
     * The center of the layout
     */
    public Point2D2 getCenter() {
        return center;
    }

    public void setCenter(Point2D2 center) {
        this.center = center;
    }

    /**
     * If set, the radius is the largest distance of a node from the center, otherwise the fixed radius is used.
     */
    boolean isAutoRadius() {
        return autoRadius;
    }

    void setAutoRadius(boolean autoRadius) {
        this.autoRadius = autoRadius;
    }

    /**
     * Offset added to the radius of the circle on which the sample points are placed.
     * Default: 0
     * @return the radius offset
     */
    public double getRadiusOffset() {
        return radiusOffset;
    }

    public void setRadiusOffset(double radiusOffset) {
        this.radiusOffset = radiusOffset;
    }

    void setFixedRadius(double radius) {
        fixedRadius = radius;
    }

    /**
     * ordering of the layouted nodes.
     */
    public NodeList2 getOrderedNodes() {
        return orderedNodes;
    }

    /**
     * Samples are added coarse to fine. Angle 0 comes first, then, for i = 1, 2, 4, ... while i <
     * 2n, the odd multiples kπ/i with k < 2i, so each round halves the spacing of the round
     * before. With n = 3 nodes the rounds i = 1, 2, 4 give 1 + 1 + 2 + 4 = 8 points: 0, π, π/2,
     * 3π/2, π/4, 3π/4, 5π/4, 7π/4. Because doLayout walks them in this order, widely spread
     * directions claim nodes before finer ones.
     */
    private PointList buildSamplePoints(LayoutGraph graph, double radius, double center_x, double center_y) {
        // sample points on the circle, subdividing the angles more finely in each round
        PointList samples = new PointList();
        int i;
        int k;

        samples.add(pointOnCircle(center_x, center_y, radius, 0, 0));
        Node2[] nodes = graph.getNodeArray();

        i = 1;
        while (i < 2 * nodes.length)
        {
            k = 1;
            while (k < 2 * i) {
                samples.add(pointOnCircle(center_x, center_y, radius, k, i));
                k += 2;
            }
            i = i << 1;
        }

        return samples;
    }

    /**
     * Cosine of the angle at p between the rays to q and to r; NaN when q or r coincides with p.
     */
    private double angleCosine(double px, double py, double qx, double qy, double rx, double ry) {
        double qpx = qx - px;
        double qpy = qy - py;
        double rpx = rx - px;
        double rpy = ry - py;
        return (qpx * rpx + qpy * rpy) / (Math.sqrt(qpx * qpx + qpy * qpy) * Math.sqrt(rpx * rpx + rpy * rpy));
    }

    /**
     * Scans every node, placed or not, and keeps the one with the smallest weightedDistance from
     * p, the angle being taken at p between the node and the reference point. Only a strictly
     * smaller distance replaces the current best, so the earliest node wins ties. The result is
     * null when no distance falls below Double.MAX_VALUE, as with no nodes; doLayout drops a
     * sample whose winner is already placed.
     */
    private Node2 findBestNode(Point2D2 p, LayoutGraph graph, Node2[] nodes, NodeMap nodeVisitFlags, double reference_x, double reference_y) {
        Node2 best = null;
        double minDistance = Double.MAX_VALUE;

        for (int i = 0; i < nodes.length; ++i) {
            Node2 v = nodes[i];
            double vx = graph.getCenterX(v);
            double vy = graph.getCenterY(v);

            double qCos = angleCosine(p.x, p.y, vx, vy, reference_x, reference_y);
            double distance = weightedDistance(p.x, p.y, vx, vy, qCos);
            
            if (distance < minDistance) {
                minDistance = distance;
                best = v;
            }
        }
        return best;
    }

    private double distanceToNode(LayoutGraph graph, Node2 node, Point2D2 from) {
        return from.distanceTo(graph.getCenterX(node), graph.getCenterY(node));
    }

    /**
     * Plain distance times 1 + (4/(100·qCos))^8, a factor that stays near 1 unless the angle is
     * close to a right angle. qCos = 0.5 gives 0.08^8 ≈ 1.7e-9, while qCos = 0.04 gives 1^8 = 1,
     * doubling the distance. The even power treats ±qCos alike. Coincident points return 0 before
     * the angle is used.
     */
    double weightedDistance(double px, double py, double qx, double qy, double qCos) {
        double distance = Point2D2.distance(px, py, qx, qy);
        if(distance == 0) {
            return distance; // p and q are at the same position. We return this result as a kind of shortcut.
        }
        
        if(qCos == 0) 
            return MAX_DISTANCE; // angle == 90 deg. Penalize result distance.
        else if(qCos == 1 || qCos == -1)
            return distance;
        
        double angleWeight =  Math.pow(4 /(qCos * 100), 8);
        return distance * (1 + angleWeight);
    }

    /**
     * Point at angle πk/n radians from the positive x axis; k = 3, n = 4 gives 3π/4.
     */
    private Point2D2 pointOnCircle(double center_x, double center_y, double radius, int k, int n) {
        double phi = 0;

        if (k != 0) {
            phi = (Math.PI * k) / n;
        }

        double cos = Math.cos(phi);
        double sin = Math.sin(phi);

        return new Point2D2(center_x + (cos * radius), center_y + (sin * radius));
    }

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Flag indicating if only the ordering of the nodes is computed.
     * If set, the nodes are not moved onto the circle.
     */
    public boolean isSequential() {
        return sequential;
    }

    /**
     * @see #isSequential()
     */
    public void setSequential(boolean sequential) {
        this.sequential = sequential;
    }

    public void doLayout(LayoutGraph graph) {
        double c_x = center.getX(); 
        double c_y = center.getY();
        // Taking the farthest node center puts every node on or inside the circle before it moves.
        if (autoRadius) {
            radius = maxDistanceFrom(graph, c_x, c_y);
        } else {
            radius = fixedRadius;
        }
        PointList samples = buildSamplePoints(graph, radius + radiusOffset,
            c_x, c_y);
        // placedNodes keeps a node from being claimed twice, and preferredLocations maps each
        // claimed node to its sample point; both are disposed at the end.
        NodeMap placedNodes = graph.createNodeMap();
        NodeMap preferredLocations = graph.createNodeMap();

        Node2[] nodes = graph.getNodeArray();
        int nodesPlaced = 0;

        orderedNodes = new NodeList2();

        CancelChecker ch = CancelChecker.of(graph);

        // Samples are tried in build order until they run out; a sample whose best node is already
        // placed is skipped, so some nodes can stay unclaimed.
        for (NodeCursor nc = samples.cursor(); nc.ok() && nodesPlaced <= nodes.length; nc.next()) {
            ch.check();            
            Point2D2 p = (Point2D2) nc.current();

            Node2 bestNode = findBestNode(p, graph, nodes, placedNodes, c_x, c_y);

            if (null != bestNode && !placedNodes.getBool(bestNode)) {
                preferredLocations.set(bestNode, p);
                orderedNodes.add(bestNode);
                if(fixedNodes != null)
                    fixedNodes.setBool(bestNode, true);
                nodesPlaced++;
                placedNodes.setBool(bestNode, true);
            }
        }
        
        if (!isSequential()) {
            // move nodes to their preferred locations
            for (Cursor c = graph.nodes(); c.ok(); c.next()) {
                Node2 node = c.node();
                Point2D2 location = (Point2D2) preferredLocations.get(node);
                if (location != null) {
                    graph.setCenter(node, location);
                }
            }            
            // The sort reference is the leftmost point of the sample circle, where the angle-π
            // sample lies.
            orderedNodes.sort(new AngleComparator(preferredLocations, c_x - (radius + radiusOffset), c_y));

            final Node2 first_node = orderedNodes.firstNode();
            Cursor orderedNodeCursor = orderedNodes.nodes();

            // Start angle and new positions are taken around the layout center and use radius
            // without radiusOffset; the offset only affects the sample circle.
            double current = Math.atan2(graph.getY(first_node) - c_y, graph.getX(first_node) - c_x);
            // Equal angular spacing: with 4 ordered nodes the step is 90 degrees, which is π/2
            // radians. The first node keeps its current direction from the center.
            double step = 360.0 / orderedNodeCursor.size();
            step = RectangleUtils.toRadians(step);
            // Nodes left out of orderedNodes are not moved by this loop.
            for (orderedNodeCursor.toFirst(); orderedNodeCursor.ok(); current += step, orderedNodeCursor.next()) {
                double x = radius * Math.cos(current);
                double y = radius * Math.sin(current);
                graph.setLocation(orderedNodeCursor.node(), c_x + x, c_y + y);
            }
        }
        graph.disposeNodeMap(preferredLocations);
        graph.disposeNodeMap(placedNodes);
    }

    /**
     * Half of the largest distance between two node centers, checking each unordered pair once; 0
     * for fewer than two nodes.
     */
    private double computeMaxSpacing(LayoutGraph graph) {
        double maxDist = 0;
        Node2[] nodes = graph.getNodeArray();

        for (int i = 0; i < nodes.length; i++) {
            Node2 v = nodes[i];
            Point2D2 vPoint = graph.getCenter(v);

            for (int j = i + 1; j < nodes.length; j++) {
                Node2 w = nodes[j];
                double dist = distanceToNode(graph, w, vPoint);
                maxDist = Math.max(maxDist, dist);
            }
        }
        return maxDist / 2;
    }

    /**
     * Farthest distance of any node center from (x, y); 0 for a graph with no nodes.
     */
    private double maxDistanceFrom(LayoutGraph graph, double x, double y) {
        double maxDist = 0;
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            Point2D2 p = graph.getCenter(c.node());
            maxDist = Math.max(maxDist, p.distanceTo(x, y));
        }
        return maxDist;
    }

    public void setFixedNodes(NodeMap fixedNodes) {
        this.fixedNodes = fixedNodes;
    }

    /**
     * Orders nodes by their stored positions relative to (centerX, centerY), which doLayout sets
     * to the leftmost point of the sample circle. Points with y at or below centerY come first, by
     * growing distance from that point; points with larger y follow, by shrinking distance. Along
     * either half of that circle the distance grows steadily from the leftmost to the rightmost
     * point, so the order walks once around the circle.
     */
    private static class AngleComparator implements Comparator {
        private NodeMap positions;
        private final double centerX;
        private final double centerY;

        public AngleComparator(NodeMap positions, double centerX, double centerY) {
            this.positions = positions;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        private Point2D2 pointOf(Object o) {
            return (Point2D2) positions.get(o);
        }

        public int compare(Object arg1, Object arg2) {
            Point2D2 p1 = pointOf(arg1);
            Point2D2 p2 = pointOf(arg2);
            if (p1.y <= centerY && p2.y > centerY) {
                return -1;
            } else if (p1.y > centerY && p2.y <= centerY) {
                return 1;
            }
            // angle1 and angle2 hold distances from the reference point; on the circle these grow
            // with the arc length from it.
            double angle1 = Point2D2.distance(p1.x, p1.y, centerX, centerY);
            double angle2 = Point2D2.distance(p2.x, p2.y, centerX, centerY);
            if (p1.y > centerY && p2.y > centerY) {
                return angle1 > angle2 ? -1 : (angle1 < angle2 ? 1 : 0);
            } else {
                return angle1 > angle2 ? 1 : angle1 < angle2 ? -1 : 0;
            }
        }
    }

}
