package graph.view;

import y.geom.Point2D2;

/**
 * Turns the location parameter of a node port into its centre, and a point into a parameter.
 */
public interface PortLocationModel {
	Point2D2 getLocation(NodePort port, PortLocationParameter parameter);

	/**
	 * Gives the parameter whose getLocation would return the given centre.
	 */
	PortLocationParameter createParameter(NodeRealizer realizer, Point2D2 location);
}
