package y.layout;

/**
 * The layout of an edge label, a Label under the names the layouts use.
 */
public interface EdgeLabelLayout extends Label, y.h.l_2 {
	default EdgeLabelModel getLabelModel() {
		return getSolver();
	}

	default Object getModelParameter() {
		return getParameter();
	}

	/**
	 * Goes through getLabelModel, so both give the same model.
	 */
	default EdgeLabelModel wd() {
		return getLabelModel();
	}
}
