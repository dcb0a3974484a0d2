package y.settings;

import y.option.Options;

/**
 * An option set under the name the configurators use.
 */
public class Configuration extends Options {
	public Configuration(Object owner) {
		// Same as Options; only the name differs.
		super(owner);
	}
}
