package graph.view;

/**
 * Where a node port lies, as its location model reads it.
 */
public interface PortLocationParameter {
	PortLocationModel getModel();

	/**
	 * This is another name for getModel; implementers only need to supply getModel.
	 */
	default PortLocationModel getLocationModel() {
		return getModel();
	}
}
