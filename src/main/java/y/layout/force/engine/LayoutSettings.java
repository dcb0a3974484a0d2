package y.layout.force.engine;

/**
 * How the nodes of a force-directed layout move: the velocity is divided by the damping each
 * iteration, a move is at most maxStep long, and an edge pulls by springFactor times the amount
 * it is longer than it should be.
 */
public class LayoutSettings {
	/**
	 * Above 1 the velocity dies away; at 1 or below only maxStep bounds it.
	 */
	double damping = 1.5;
	double maxStep = 10;
	/**
	 * 0 turns the springs off.
	 */
	double springFactor = 1;

	public void setDamping(double damping) {
		this.damping = damping;
	}

	public void setMaxStep(double maxStep) {
		this.maxStep = maxStep;
	}

	public void setSpringFactor(double springFactor) {
		this.springFactor = springFactor;
	}
}
