package y.view;

import java.awt.geom.GeneralPath;

/**
 * Changes the path an edge is painted along (for instance, bridges over crossing edges); a painter
 * finds it on the graphics context (ac.b).
 */
public interface ye {
	GeneralPath b(EdgeRealizer er, GeneralPath path);
}
