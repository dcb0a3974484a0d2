package y.layout;

/**
 * Keys of the label data maps of a layout graph.
 */
public class LabelLayoutKeys {
	// node -> LabelSpec[] of its labels
	public static final Object NODE_LABEL_LAYOUT_KEY = "y.layout.LabelLayoutKeys.NODE_LABEL_LAYOUT";
	// edge -> EdgeLabelLayout[] of its labels
	public static final Object EDGE_LABEL_LAYOUT_KEY = "y.layout.LabelLayoutKeys.EDGE_LABEL_LAYOUT";
	// edge -> EdgeLabelInfo[], one for each of its labels, where the layout puts the labels' boxes
	public static final Object EDGE_LABEL_INFO_DPKEY = "y.layout.LabelLayoutKeys.EDGE_LABEL_INFO";

	/**
	 * The class only holds keys, and the private constructor keeps it from being made.
	 */
	private LabelLayoutKeys() {
	}
}
