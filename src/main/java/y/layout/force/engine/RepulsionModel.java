package y.layout.force.engine;

import y.layout.force.engine.StepData.NodeStep;

/**
 * Pushes two nodes apart: at a distance d of their centres by radius * radius / d, so by the
 * radius at that distance.
 */
public class RepulsionModel implements ForceModel {
	private double radius = 1;

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public ForceResult computeForce(NodeContext context, LayoutInfo info, NodeState state) {
		NodeStep a = context.step, b = context.other;
		double dx = a.centerX() - b.centerX();
		double dy = a.centerY() - b.centerY();
		double d = Math.hypot(dx, dy);
		// Centres that meet have no direction, so they get no push.
		if (d == 0) {
			state.set(0, 0);
		} else {
			// Example: radius 10 gives 10 at d = 10 and 5 at d = 20. It grows without bound as d
			// shrinks, so the spec's max is what caps it.
			double f = radius * radius / d;
			state.set(dx / d * f, dy / d * f);
		}
		return state;
	}
}
