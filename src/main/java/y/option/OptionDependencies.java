package y.option;

/**
 * Option constraints that name the options: one is enabled while another has a value.
 */
public class OptionDependencies extends OptionConstraints {
	public OptionDependencies(Options options) {
		super(options);
	}

	public void addDependency(String name, Object value, String dependent) {
		// Unknown names throw IllegalArgumentException here, when the dependency is added.
		enableOnCondition(valueEquals(item(name), value), item(dependent));
	}
}
