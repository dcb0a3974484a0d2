package y.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * An edge realizer that takes its behaviour from a configuration, under the obfuscated names;
 * graph.view.GenericEdgeRealizer implements it. Its nested types are the roles of the
 * implementations a configuration holds: _i paints the edge along its path (c in full, b
 * reduced), _q puts its bends back (direction 0 after the reference bend, 1 before it) and removes
 * them.
 */
public abstract class GenericEdgeRealizer extends graph.view.EdgeRealizer {
	public interface _i {
		void c(EdgeRealizer realizer, yb bends, GeneralPath path, Graphics2D g, boolean selected);

		void b(EdgeRealizer realizer, yb bends, GeneralPath path, Graphics2D g, boolean selected);
	}

	public interface _q {
		void b(EdgeRealizer realizer, yb bends, cf bend, cf reference, int direction);

		cf b(EdgeRealizer realizer, yb bends, cf bend);
	}

	protected GenericEdgeRealizer() {
	}

	protected GenericEdgeRealizer(graph.view.EdgeRealizer realizer) {
		super(realizer);
	}
}
