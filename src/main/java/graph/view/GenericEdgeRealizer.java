package graph.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import y.geom.Point;

/**
 * An edge realizer that takes its behaviour from a named configuration: a map from the roles
 * (GenericEdgeRealizer._i) to their implementations; without a painter it paints as
 * DefaultEdgePainter does. Style properties carry values for the implementations.
 */
public class GenericEdgeRealizer extends y.view.GenericEdgeRealizer {
	private static final DefaultEdgePainter DEFAULT_PAINTER = new DefaultEdgePainter();

	private Map implementations = new HashMap();
	private final HashMap styleProperties = new HashMap();

	/**
	 * Gives realizers their configurations.
	 */
	public static class ConfigurationFactory {
		// gives the realizer the configuration of the name, holding the implementations by role;
		// the realizer keeps this map, whatever is later configured under the same name (edge
		// realizers are not asked for the name)
		public static void configure(GenericEdgeRealizer realizer, String name, Map implementations) {
			realizer.implementations = implementations;
		}
	}

	public GenericEdgeRealizer() {
	}

	private GenericEdgeRealizer(GenericEdgeRealizer realizer) {
		super(realizer);
		implementations = realizer.implementations;
		styleProperties.putAll(realizer.styleProperties);
	}

	public Object getStyleProperty(String key) {
		return styleProperties.get(key);
	}

	public void setStyleProperty(String key, Object value) {
		styleProperties.put(key, value);
	}

	// paints the path from the border of the source node through the bends to the border of the
	// target node
	public void paint(Graphics2D g) {
		Point[] p = getPathPoints();
		GraphView view = (GraphView) getEdge().getGraph();
		Point2D start = clip(view.getNodeRealizer(getEdge().source()), p[0], p[1]);
		Point2D end = clip(view.getNodeRealizer(getEdge().target()), p[p.length - 1], p[p.length - 2]);
		GeneralPath path = new GeneralPath();
		path.moveTo(start.getX(), start.getY());
		for (int i = 1; i < p.length - 1; i++)
			path.lineTo(p[i].x, p[i].y);
		path.lineTo(end.getX(), end.getY());
		_i painter = (_i) implementations.get(_i.class);
		(painter != null ? painter : DEFAULT_PAINTER).paint(this, bends, path, g, isSelected());
	}

	// where the path leaves the node from its end point towards the next point; the end point
	// itself when the line does not cross the border
	private static Point2D clip(NodeRealizer node, Point end, Point next) {
		Point2D.Double result = new Point2D.Double(end.x, end.y);
		node.findIntersection(end.x, end.y, next.x, next.y, result);
		return result;
	}

	public EdgeRealizer createCopy() {
		return new GenericEdgeRealizer(this);
	}
}
