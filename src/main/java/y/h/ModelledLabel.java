package y.h;

/**
 * A label placed by a position model (graph.view.NodeLabel): the layout of a node label, whose
 * label model is its position model.
 */
public interface ModelledLabel extends NodeLabelLayout {
	NodeLabelModel getPositionModel();

	void setModelAndParameter(NodeLabelModel model, Object parameter);

	/**
	 * Label model and position model are the same; both are set through setModelAndParameter.
	 */
	default NodeLabelModel getLabelModel() {
		return getPositionModel();
	}

	default void setLabelModel(NodeLabelModel model, Object parameter) {
		setModelAndParameter(model, parameter);
	}
}
