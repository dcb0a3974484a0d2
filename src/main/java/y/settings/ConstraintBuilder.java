/*
 * Looks options up by name in the configuration; each rule takes effect when added and again
 * whenever a value of the configuration is set.
 */
package y.settings;

import y.option.OptionDependencies;
import y.option.OptionItem;

/**
 * Option constraints under the names the configurators use.
 */
public class ConstraintBuilder extends OptionDependencies {
	public ConstraintBuilder(Configuration configuration) {
		super(configuration);
	}

	/**
	 * An unknown name throws IllegalArgumentException.
	 */
	public Condition when(String name, Object value) {
		return valueEquals(item(name), value);
	}

	public void constrain(String name, Object value, String dependent) {
		addDependency(name, value, dependent);
	}

	public void constrain(Condition condition, OptionItem option) {
		enableOnCondition(condition, option);
	}
}
