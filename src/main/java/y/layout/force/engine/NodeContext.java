package y.layout.force.engine;

import y.base.Node2;
import y.layout.force.engine.StepData.NodeStep;

/**
 * The node a force is computed for, and for a force between two nodes the other one.
 */
public class NodeContext {
	final NodeStep step;
	/**
	 * null for a force that is not REPULSION_FORCE.
	 */
	final NodeStep other;

	NodeContext(NodeStep step, NodeStep other) {
		this.step = step;
		this.other = other;
	}

	public Node2 getNode() {
		return step.node;
	}
}
