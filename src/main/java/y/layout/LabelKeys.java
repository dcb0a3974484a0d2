package y.layout;

/**
 * Keys of the label data a layout is given: edge -> LabelLayoutData[] of its labels, the labels it
 * is to place (EDGE_LABEL_DATA_KEY); node label -> true for a label the layout is to leave out of
 * its reckoning (IGNORED_NODE_LABELS_KEY).
 */
public class LabelKeys {
	public static final Object EDGE_LABEL_DATA_KEY = "y.layout.LabelKeys.EDGE_LABEL_DATA";
	public static final Object IGNORED_NODE_LABELS_KEY = "y.layout.LabelKeys.IGNORED_NODE_LABELS";

	/**
	 * The class only holds keys, and the private constructor keeps it from being made.
	 */
	private LabelKeys() {
	}
}
