package y.option;

/**
 * Option constraints under the names the balloon module uses.
 */
public class OptionEnabler extends OptionConstraints {
	public OptionEnabler(Options options) {
		super(options);
	}

	/**
	 * Holds while the choice equals the value.
	 */
	public Condition whenSelected(ChoiceOption option, Object value) {
		return valueEquals(option, value);
	}

	public void enables(Condition condition, OptionItem option) {
		// The rule is applied at once.
		enableOnCondition(condition, option);
	}
}
