package y.option;

/**
 * An option whose value is a double within a range.
 */
public class DoubleOption extends OptionItem {
	DoubleOption(String name, double value, double min, double max) {
		// The value is boxed as a Double, so only Double values are taken later.
		super(name, Double.valueOf(value), min, max);
	}
}
