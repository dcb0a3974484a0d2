package y.option;

/**
 * An option: a named value that takes only values of the class of its default, a number only
 * within its range. Constraints of its set enable or disable it; the set does not change a
 * disabled option.
 */
public class OptionItem {
	private final String name;
	private final double min;
	private final double max;
	private Object value;
	private boolean enabled = true;
	// the section of the set it was added in, or null
	String section;

	OptionItem(String name, Object value, double min, double max) {
		this.name = name;
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		if (!accepts(value))
			throw new IllegalArgumentException("Option " + name + " does not take " + value);
		this.value = value;
	}

	boolean accepts(Object value) {
		// The class must match the default's exactly, so an Integer option refuses a Long or a
		// Double.
		if (value == null || value.getClass() != this.value.getClass())
			return false;
		// Bounds are inclusive. Values that are not numbers skip the range test.
		return !(value instanceof Number) || ((Number) value).doubleValue() >= min && ((Number) value).doubleValue() <= max;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Package-private, so only constraints of the set change it.
	 */
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
