package y.layout;

/**
 * The layout of a label as its owner holds it: wd() gives the model that places it.
 */
public interface LabelLayout {
	/**
	 * The name callers use to get the model of a label.
	 */
	LabelModel wd();
}
