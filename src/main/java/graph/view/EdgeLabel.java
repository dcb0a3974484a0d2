package graph.view;

import java.awt.font.FontRenderContext;
import java.util.Map;

import y.base.Edge;
import y.geom.OrientedBox;
import y.geom.OrientedRect;
import y.geom.Size;
import y.h.EdgeLabelLayout;
import y.h.EdgeLabelModel;

/**
 * A text label of an edge, sized to its text. An edge has no position of its own, so the box is
 * kept in view coordinates. A label with a model is placed by it: the box is the model's place for
 * the parameter along the edge's path whenever it is asked for after a change.
 */
public class EdgeLabel extends YLabel implements EdgeLabelLayout {
	// an edge label is sized to its text, and its text is painted
	private static final Map defaults = Map.of(_i.class, new _i() {
		public void calculateContentSize(YLabel label, FontRenderContext context) {
			// The flag is cleared before measuring, so the label counts as sized even if measuring
			// the text fails.
			label.sizeDirty = false;
			DefaultStrategy.DEFAULT.calculateTextSize(label, context);
		}
	}, _d.class, DefaultStrategy.DEFAULT);
	/**
	 * The placer and the registry share the one defaults map, which Map.of makes unmodifiable.
	 */
	private static final Configuration defaultPlacer = new Configuration(defaults, null, null);
	private static final ConfigurationRegistry layoutRegistry = new ConfigurationRegistry(defaults);

	EdgeRealizer realizer;
	// the view's model, which puts a new label in the middle of the path, until another is set
	private EdgeLabelModel model = new DefaultEdgeLabelModel();
	// the parameter of the label's model, null while the label has none
	private Object parameter = model.getDefaultParameter();

	Configuration getDefaultPlacer() {
		return defaultPlacer;
	}

	// the named configurations of edge labels, and giving the label one
	public static ConfigurationRegistry getLayoutRegistry() {
		return layoutRegistry;
	}

	public void setConfiguration(String name) {
		layoutRegistry.configure(this, name);
	}

	public OrientedBox getRealizerBox() {
		return getOrientedBox();
	}

	// the box is where it was put: nothing to place
	public void calculateOffset() {
		// getOrientedBox first places the label by its model if its box is out of date, so this
		// stores the model's place.
		setOrientedBox(getOrientedBox());
	}

	public OrientedRect getOrientedBox() {
		Edge edge = getOwnerEdge();
		// The box is recomputed only when there is a model, an owning edge and a dirty offset;
		// otherwise the stored box is returned. The realizer serves as the path.
		if (model != null && edge != null && isOffsetDirty())
			setOrientedBox(model.getLabelPlacement(new Size(getWidth(), getHeight()), realizer, realizer.getSourceRealizer(),
					realizer.getTargetRealizer(), parameter));
		return super.getOrientedBox();
	}

	public EdgeLabelModel getLabelModel() {
		return model;
	}

	public Object getModelParameter() {
		return parameter;
	}

	public void setModelParameter(Object parameter) {
		this.parameter = parameter;
		// Invalidating makes the next getOrientedBox place the label anew for this parameter.
		invalidateBox();
	}

	public void setLabelModel(EdgeLabelModel model, Object parameter) {
		// The model is assigned before the parameter, so the invalidated box is recomputed with
		// the new model.
		this.model = model;
		setModelParameter(parameter);
	}

	public EdgeRealizer getRealizer() {
		return realizer;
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
		return parameter;
	}

	// the label goes where the model puts it for the parameter
	public void setModelAndParameter(EdgeLabelModel model, Object parameter) {
		setLabelModel(model, parameter);
	}
}
