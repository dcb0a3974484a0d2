package y.option;

import java.util.Arrays;

/**
 * An option whose value is one of its choices.
 */
public class EnumOptionItem extends OptionItem {
	private final Object[] choices;

	EnumOptionItem(String name, Object[] choices, int index) {
		// The range 0..0 is ignored because accepts below tests membership instead.
		super(name, choices[index], 0, 0);
		this.choices = choices;
	}

	/**
	 * Membership is by equals; the class test of the base is skipped.
	 */
	boolean accepts(Object value) {
		return Arrays.asList(choices).contains(value);
	}
}
