package y.layout.force.engine;

/**
 * Computes a force on a node, into the state it is given, which it returns.
 */
public interface ForceModel {
	/**
	 * LayoutContext reuses one state across calls, so a result holds only until the next call.
	 */
	ForceResult computeForce(NodeContext context, LayoutInfo info, NodeState state);
}
