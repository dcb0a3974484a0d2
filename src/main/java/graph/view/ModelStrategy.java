package graph.view;

/**
 * The placing strategy (role YLabel._c) NodeLabel registers for its labels: they are placed by
 * their position model (NodeLabel.calculateOffset). Nothing in the build asks the role yet; the
 * byte is the strategy's mode as registered.
 */
class ModelStrategy implements YLabel._c {
	private final byte mode;

	/**
	 * Takes the mode byte under which NodeLabel registers this strategy.
	 */
	ModelStrategy(byte mode) {
		this.mode = mode;
	}
}
