package y.option;

/**
 * An option set under the names the layout modules use; its options may be grouped in sections.
 */
public class Options extends OptionSet {
	public Options(Object owner) {
		super(owner);
	}

	// the options added after this belong to the section of the name
	public void section(String name) {
		// The section stays current until the next call.
		setSection(name);
	}

	public ChoiceOption addChoice(String name, String[] values, int index) {
		// Same as addEnum, under the modules' name.
		return addEnum(name, values, index);
	}

	public OptionItem addBoolean(String name, boolean value) {
		return addBool(name, value);
	}

	public boolean getBoolean(String name) {
		return getBool(name);
	}

	public String getOption(String name) {
		return getString(name);
	}

	public String getChoice(String name) {
		return getString(name);
	}
}
