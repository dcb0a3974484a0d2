package y.option;

/**
 * An option of choices under the name the option sets of the layout modules use.
 */
public class ChoiceOption extends EnumOptionItem {
	/**
	 * The index picks the starting choice and must lie within the array.
	 */
	protected ChoiceOption(String name, Object[] choices, int index) {
		super(name, choices, index);
	}
}
