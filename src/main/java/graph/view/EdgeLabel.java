package graph.view;

import java.awt.font.FontRenderContext;
import java.util.Collections;

import y.base.Edge;
import y.geom.OrientedBox;

/**
 * A text label of an edge, sized to its text. An edge has no position of its own, so the box is
 * kept in view coordinates.
 */
public class EdgeLabel extends YLabel {
	private static final Configuration defaultPlacer = new Configuration(Collections.singletonMap(_i.class, new _i() {
		public void calculateContentSize(YLabel label, FontRenderContext context) {
			label.sizeDirty = false;
			DefaultStrategy.DEFAULT.calculateTextSize(label, context);
		}
	}), null, null);

	EdgeRealizer realizer;

	Configuration getDefaultPlacer() {
		return defaultPlacer;
	}

	public OrientedBox getRealizerBox() {
		return getOrientedBox();
	}

	public EdgeRealizer getRealizer() {
		return realizer;
	}

	// the edge of the owning realizer, null when the label has none
	public Edge getOwnerEdge() {
		return realizer == null ? null : realizer.getEdge();
	}
}
