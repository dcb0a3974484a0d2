package y.layout;

/**
 * How a label is to be placed: the room it keeps free to the other labels.
 */
public interface LabelStyle {
	/**
	 * The room kept free between this label's box and other labels.
	 */
	double getMargin();
}
