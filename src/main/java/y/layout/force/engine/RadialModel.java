package y.layout.force.engine;

import y.layout.force.engine.StepData.NodeStep;

/**
 * Keeps the nodes inside a circle around the origin: a node whose corner lies beyond the inner
 * radius is pushed back towards the centre, by its depth in the band of the given width (1 at the
 * far side of the band).
 */
public class RadialModel implements ForceModel {
	private double innerRadius;
	private double width = 1;

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public ForceResult computeForce(NodeContext context, LayoutInfo info, NodeState state) {
		NodeStep node = context.step;
		// Measured from the upper left corner, not the centre.
		double r = Math.hypot(node.x, node.y);
		double depth = r - innerRadius;
		// Inside the inner radius there is no push, and r == 0 keeps the division below off zero.
		if (depth <= 0 || r == 0) {
			state.set(0, 0);
		} else {
			// Width 0 or less pushes by 1 at any depth. Example: width 100 and depth 50 give 0.5.
			// Past the band the push keeps growing unless the spec's max caps it.
			double push = width > 0 ? depth / width : 1;
			state.set(-node.x / r * push, -node.y / r * push);
		}
		return state;
	}
}
