package y.f;

import y.util.DataProviderAdapter;

/**
 * A data provider to be subclassed under the obfuscated name: a subclass gives its values in e.
 */
public abstract class e extends DataProviderAdapter {
	public Object e(Object key) {
		return null;
	}

	public Object get(Object key) {
		return e(key);
	}
}
