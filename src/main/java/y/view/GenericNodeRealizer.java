package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A node realizer that takes its behaviour from a configuration, under the obfuscated names;
 * graph.view.GenericNodeRealizer implements it. Its nested types are the roles of the
 * implementations a configuration holds, the keys they are registered under: _l tells whether a
 * point lies in the node, _s finds where a line crosses its border, _m paints it and _t paints the
 * hot spots of a selected node.
 */
public abstract class GenericNodeRealizer extends graph.view.NodeRealizer {
	public interface _l {
		boolean contains(graph.view.NodeRealizer realizer, double x, double y);
	}

	public interface _s {
		boolean findIntersection(graph.view.NodeRealizer realizer, double sx, double sy, double tx, double ty, Point2D result);
	}

	public interface _m {
		void paint(graph.view.NodeRealizer realizer, Graphics2D g);
	}

	public interface _t {
		void paint(graph.view.NodeRealizer realizer, Graphics2D g);
	}

	protected GenericNodeRealizer() {
	}

	protected GenericNodeRealizer(graph.view.NodeRealizer realizer) {
		super(realizer);
	}
}
