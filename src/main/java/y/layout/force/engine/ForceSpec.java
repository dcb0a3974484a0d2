package y.layout.force.engine;

/**
 * A force of a force-directed layout: its model, how the model is applied, the range its length
 * is clamped to, its weight and its phase.
 */
public class ForceSpec {
	// the model gives the force on each node alone
	public static final int RING_FORCE = 0;
	// the model gives the force between two nodes; a node gets the sum over the other nodes
	public static final int REPULSION_FORCE = 1;
	// an early force moves the nodes together with the springs, a late one moves them once more
	// after that, within the same iteration
	public static final int PHASE_EARLY = 0;
	public static final int PHASE_LATE = 1;

	private final ForceModel force;
	/**
	 * Any type but REPULSION_FORCE is applied as RING_FORCE.
	 */
	final int type;
	/**
	 * The summed force's length is clamped to [min, max], but a zero force stays zero whatever min
	 * is.
	 */
	final double min, max;
	/**
	 * Applied after the clamp, so a force can be up to max * weight long.
	 */
	double weight = 1;
	int phase = PHASE_EARLY;

	public ForceSpec(ForceModel force, int type, double min, double max) {
		this.force = force;
		this.type = type;
		this.min = min;
		this.max = max;
	}

	public ForceModel getForce() {
		return force;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}
}
