package y.view.realizers;

import java.awt.geom.Rectangle2D;

import y.geom.NodeInsets;

/**
 * What a node realizer draws (NodeRealizer.getGraphicsObject): its bounds and the insets it keeps
 * around them.
 */
public interface GraphicsObject {
	Rectangle2D getBounds();

	/**
	 * For a group node realizer these are its border insets.
	 */
	NodeInsets getInsets();
}
