/*
 * A flag, false by default; EdgeBundling bundles only while it is set.
 */
package y.layout;

/**
 * Whether edges are bundled.
 */
public class BundleDescriptor {
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
