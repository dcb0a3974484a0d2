package y.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * An edge realizer that takes its behaviour from a configuration, under the obfuscated names;
 * graph.view.GenericEdgeRealizer implements it. Its nested types are the roles of the
 * implementations a configuration holds: _i paints the edge along its path.
 */
public abstract class GenericEdgeRealizer extends graph.view.EdgeRealizer {
	public interface _i {
		void paint(graph.view.EdgeRealizer realizer, graph.view.BendList bends, GeneralPath path, Graphics2D g, boolean selected);
	}

	protected GenericEdgeRealizer() {
	}

	protected GenericEdgeRealizer(graph.view.EdgeRealizer realizer) {
		super(realizer);
	}
}
