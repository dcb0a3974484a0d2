package y.f;

import y.util.GraphCopier;

/**
 * The graph copier under the obfuscated names; _f is its copy factory.
 */
public class tb extends GraphCopier {
	/**
	 * Only narrows CopyFactory to a type of this package; it adds no methods.
	 */
	public interface _f extends CopyFactory {
	}

	public tb(_f factory) {
		super(factory);
	}
}
