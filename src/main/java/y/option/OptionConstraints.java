package y.option;

import java.util.ArrayList;

/**
 * Rules that enable options of a set only while conditions on the values of others hold: an
 * option under several rules is enabled while all of them hold. The rules are applied when made
 * and whenever a value of the set changes.
 */
public class OptionConstraints {
	private final OptionSet options;
	private final ArrayList conditions = new ArrayList();
	private final ArrayList targets = new ArrayList();

	/**
	 * A condition on the values of options.
	 */
	public abstract static class Condition {
		/**
		 * Evaluated anew at each update, so it sees the current values.
		 */
		abstract boolean holds();

		public Condition and(final Condition other) {
			final Condition self = this;
			return new Condition() {
				boolean holds() {
					return self.holds() && other.holds();
				}
			};
		}

		public Condition or(final Condition other) {
			final Condition self = this;
			return new Condition() {
				boolean holds() {
					return self.holds() || other.holds();
				}
			};
		}
	}

	public OptionConstraints(OptionSet options) {
		this.options = options;
		// Registers itself so that every set on the option set reruns it.
		options.addConstraints(this);
	}

	protected OptionItem item(String name) {
		return options.getItem(name);
	}

	// holds while the option has the value
	public Condition valueEquals(final OptionItem option, final Object value) {
		return new Condition() {
			boolean holds() {
				// The expected value must not be null.
				return value.equals(option.getValue());
			}
		};
	}

	public void enableOnCondition(Condition condition, OptionItem option) {
		conditions.add(condition);
		targets.add(option);
		// The rule is applied at once, not only on the next change.
		update();
	}

	public void enableOnValue(EnumOptionItem option, Object value, OptionItem dependent) {
		enableOnCondition(valueEquals(option, value), dependent);
	}

	void update() {
		// All targets are enabled first and then any failing rule disables its target. An option
		// under several rules thus ends enabled only if all hold, whatever the order.
		for (int i = 0; i < targets.size(); i++)
			((OptionItem) targets.get(i)).setEnabled(true);
		for (int i = 0; i < targets.size(); i++)
			if (!((Condition) conditions.get(i)).holds())
				((OptionItem) targets.get(i)).setEnabled(false);
	}
}
