package graph.view;

import java.awt.font.FontRenderContext;
import java.util.Collections;

import y.base.Edge;
import y.geom.OrientedBox;
import y.geom.Size;
import y.layout.EdgeLabelModel;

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
	// the parameter of the label's model, null while the label has none
	Object modelParameter;
	private EdgeLabelModel model;

	Configuration getDefaultPlacer() {
		return defaultPlacer;
	}

	public OrientedBox getRealizerBox() {
		return getOrientedBox();
	}

	// the edge of the owning realizer, null when the label has none
	public Edge getOwnerEdge() {
		return realizer == null ? null : realizer.getEdge();
	}

	// the owning realizer and the model parameter under the obfuscated names
	public EdgeRealizer ge() {
		return realizer;
	}

	public Object zb() {
		return modelParameter;
	}

	// the model that places the label, null while the label stays where it is put
	public EdgeLabelModel getLabelModel() {
		return model;
	}

	// the label goes where the model puts it for the parameter, when its edge is in a view
	public void setModelAndParameter(EdgeLabelModel model, Object parameter) {
		this.model = model;
		this.modelParameter = parameter;
		Edge edge = getOwnerEdge();
		if (edge != null && edge.getGraph() instanceof GraphView) {
			GraphView view = (GraphView) edge.getGraph();
			setOrientedBox(model.getLabelPlacement(new Size(getWidth(), getHeight()), realizer,
					view.getNodeLayout(edge.source()), view.getNodeLayout(edge.target()), parameter));
		}
	}
}
