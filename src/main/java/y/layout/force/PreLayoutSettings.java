package y.layout.force;

import java.util.Random;

import y.base.Cursor;
import y.layout.LayoutGraph;
import y.layout.force.engine.LayoutContext;
import y.layout.force.engine.LayoutSettings;
import y.util.RandomSource;

/**
 * A force-directed layout that starts from the current positions, shaken by the noise (a share
 * of each node's size, the same shake on every run when deterministic). Edges try to leave the
 * max distance between their nodes; with overlap removal nodes keep the min distance apart.
 * prepare builds the run from the settings, apply runs it.
 */
public class PreLayoutSettings extends LayoutSettings {
	private boolean deterministic;
	private boolean removeOverlaps;
	private double noise;
	private double minDistance;
	private double maxDistance;
	private LayoutContext context;

	public void setDeterministic(boolean deterministic) {
		this.deterministic = deterministic;
	}

	public void setRemoveOverlaps(boolean removeOverlaps) {
		this.removeOverlaps = removeOverlaps;
	}

	public void setNoise(double noise) {
		this.noise = noise;
	}

	public void setMinDistance(double minDistance) {
		this.minDistance = minDistance;
	}

	public void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
	}

	public void prepare() {
		// Incremental, so the run starts from the shaken current positions instead of scattering
		// them.
		context = new LayoutContext(true);
		// The damping, max step and spring factor of this object drive the run.
		context.setSettings(this);
		// without overlap removal nodes may come as close as they like
		context.setNodeSpacing(removeOverlaps ? minDistance : Double.NEGATIVE_INFINITY);
		context.setEdgeSpacing(maxDistance);
	}

	/**
	 * prepare must be called first, since context is null until then.
	 */
	public void apply(LayoutGraph graph) {
		// Seed 0 gives the same shake on every run.
		Random random = deterministic ? new RandomSource(0) : new Random();
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			// Example: noise 0.1 and a node of 30 by 50 give a shake of 5, so each coordinate
			// moves by up to 5 either way.
			double shake = noise * Math.max(graph.getWidth(c.node()), graph.getHeight(c.node()));
			graph.moveNode(c.node(), (2 * random.nextDouble() - 1) * shake, (2 * random.nextDouble() - 1) * shake);
		}
		context.layout(graph);
	}
}
