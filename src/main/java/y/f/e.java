package y.f;

import y.util.DataProviderAdapter;

/**
 * A data provider to be subclassed under the obfuscated name: a subclass gives its values in e,
 * its boolean values in c.
 */
public abstract class e extends DataProviderAdapter {
	public Object e(Object key) {
		return null;
	}

	public Object get(Object key) {
		// get goes through e, so a subclass overrides only e.
		return e(key);
	}

	// the value as boolean; a subclass may give it in c
	public boolean c(Object key) {
		// Only Boolean.TRUE counts as true; null or any other value gives false.
		return Boolean.TRUE.equals(e(key));
	}

	public boolean getBool(Object key) {
		return c(key);
	}
}
