package layout.hierarchic.samelayer;

/**
 * Options of the ordering within the layers: whether the sequence levels of the nodes are used.
 */
public class OrderingOptions {
	/**
	 * Fixed at construction; changing it takes a new options object.
	 */
	private final boolean enabled;

	public OrderingOptions(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
