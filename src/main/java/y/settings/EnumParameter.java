package y.settings;

import y.option.ChoiceOption;

/**
 * An option of choices as the option sets make it.
 */
public class EnumParameter extends ChoiceOption {
	/**
	 * Name, choices and index go unchanged to ChoiceOption; this class adds nothing to it.
	 */
	public EnumParameter(String name, Object[] choices, int index) {
		super(name, choices, index);
	}
}
