package y.layout.force.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import y.base.Edge;
import y.base.EdgeCursor;
import y.geom.Point2D;
import y.layout.LayoutGraph;
import y.layout.force.engine.StepData.NodeStep;
import y.util.RandomSource;

/**
 * A force-directed layout. In each iteration the steps run, then every node is pulled along its
 * edges towards the edge spacing between its disc and its neighbour's and driven by the early
 * forces; after that move the late forces move the nodes once more, and last the nodes closer than
 * the node spacing are moved apart. The run starts from the current positions when it is incremental,
 * else from positions scattered at random (the same on every run).
 */
public class LayoutContext implements LayoutInfo {
	private boolean incremental;
	private LayoutSettings settings = new LayoutSettings();
	private IterationSettings iterations = new IterationSettings();
	private final ArrayList steps = new ArrayList();
	private final ArrayList forces = new ArrayList();
	/**
	 * The least gap between two node discs; keepApart pushes closer nodes apart.
	 */
	private double nodeSpacing = 20;
	/**
	 * The gap an edge tries to keep between the discs of its ends, not between their centres.
	 */
	private double edgeSpacing = 40;
	private double progress;

	public LayoutContext(boolean incremental) {
		this.incremental = incremental;
	}

	// the angle in [0, 2 pi)
	public static double normalizeAngle(double angle) {
		// % keeps the sign of the angle: -1 stays -1 here and becomes about 5.28 below.
		angle %= 2 * Math.PI;
		return angle < 0 ? angle + 2 * Math.PI : angle;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public void setSettings(LayoutSettings settings) {
		this.settings = settings;
	}

	public void setIterations(IterationSettings iterations) {
		this.iterations = iterations;
	}

	public IterationSettings getIterations() {
		return iterations;
	}

	public IterationSettings getIterationSettings() {
		return getIterations();
	}

	/**
	 * Steps run in the order they were added.
	 */
	public void addStep(LayoutStep step) {
		steps.add(step);
	}

	public void appendStep(LayoutStep step) {
		addStep(step);
	}

	public void removeStep(LayoutStep step) {
		steps.remove(step);
	}

	public void addForce(ForceSpec force) {
		forces.add(force);
	}

	public void removeForce(ForceSpec force) {
		forces.remove(force);
	}

	public void setNodeSpacing(double nodeSpacing) {
		this.nodeSpacing = nodeSpacing;
	}

	public void setEdgeSpacing(double edgeSpacing) {
		this.edgeSpacing = edgeSpacing;
	}

	public double getProgress() {
		return progress;
	}

	public void layout(LayoutGraph graph) {
		StepData data = new StepData(graph);
		// Seed 0 makes the scatter and the separation the same on every run.
		Random random = new RandomSource(0);
		if (!incremental)
			scatter(data.nodes, random);
		// This runs for an incremental start too. Nodes on the same spot have no direction between
		// them, so neither the springs nor keepApart could part them.
		separate(data.nodes, random);
		// With zero iterations the loop does not run and the starting positions are stored.
		long max = iterations.getMaxIterations();
		for (long i = 0; i < max; i++) {
			// Progress reaches 1 only after the loop.
			progress = (double) i / max;
			for (int s = 0; s < steps.size(); s++)
				((LayoutStep) steps.get(s)).apply(this, data);
			// Taken after the steps, so their moves do not count against the tolerance.
			double[] before = positions(data.nodes);
			move(data.nodes, forces(data, ForceSpec.PHASE_EARLY));
			// No array is built for the late phase when no force is late.
			if (hasForces(ForceSpec.PHASE_LATE))
				move(data.nodes, forces(data, ForceSpec.PHASE_LATE));
			// Three passes, because pushing one pair apart can push a node into a third.
			for (int pass = 0; pass < 3; pass++)
				keepApart(data.nodes);
			if (longestMove(data.nodes, before) < iterations.tolerance)
				break;
		}
		progress = 1;
		// Only here do the positions reach the graph.
		data.store();
	}

	// places the nodes at random in a square that leaves each about its size and the spacing
	private void scatter(NodeStep[] nodes, Random random) {
		double extent = 0;
		for (int i = 0; i < nodes.length; i++)
			extent += nodes[i].size + nodeSpacing;
		// Example: 4 nodes of size 10 and spacing 20 give (4 * 30) / 2 = 60, a 60 by 60 square.
		// max(1, ...) keeps an empty graph at 0.
		extent /= Math.max(1, Math.sqrt(nodes.length));
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].x = random.nextDouble() * extent;
			nodes[i].y = random.nextDouble() * extent;
		}
	}

	// moves each node that lies on an earlier one a little away in a random direction
	private void separate(NodeStep[] nodes, Random random) {
		HashMap taken = new HashMap();
		for (int i = 0; i < nodes.length; i++) {
			Point2D p = new Point2D(nodes[i].x, nodes[i].y);
			if (taken.containsKey(p)) {
				double angle = random.nextDouble() * 2 * Math.PI;
				// The move is one unit long, whatever the node's size.
				nodes[i].x += Math.cos(angle);
				nodes[i].y += Math.sin(angle);
			}
			// The old place is recorded, not the moved one, so a later node at the moved place is
			// not caught.
			taken.put(p, nodes[i]);
		}
	}

	private boolean hasForces(int phase) {
		for (int f = 0; f < forces.size(); f++)
			if (((ForceSpec) forces.get(f)).phase == phase)
				return true;
		return false;
	}

	// the force on each node in the phase, as x and y in one array
	private double[] forces(StepData data, int phase) {
		NodeStep[] nodes = data.nodes;
		double[] force = new double[2 * nodes.length];
		if (phase == ForceSpec.PHASE_EARLY) {
			for (EdgeCursor c = data.getGraph().edges(); c.ok(); c.next()) {
				Edge e = c.edge();
				int s = e.source().index();
				int t = e.target().index();
				// Example: spacing 40 and sizes 10 and 30 give 60. At a distance of 80 the spring
				// pulls by 20 times springFactor, and at 50 it pushes by 10.
				double length = edgeSpacing + (nodes[s].size + nodes[t].size) / 2;
				pull(force, nodes, s, t, settings.springFactor * (distance(nodes[s], nodes[t]) - length));
			}
		}
		NodeState state = new NodeState();
		for (int f = 0; f < forces.size(); f++) {
			ForceSpec spec = (ForceSpec) forces.get(f);
			if (spec.phase != phase)
				continue;
			for (int i = 0; i < nodes.length; i++) {
				// A node held fully in place gets no added force, though the springs still act on
				// it.
				if (nodes[i].scale >= 1)
					continue;
				double fx = 0, fy = 0;
				if (spec.type == ForceSpec.REPULSION_FORCE) {
					// Every pair is visited per repulsion force and iteration, so the cost grows
					// with the square of the node count.
					for (int j = 0; j < nodes.length; j++)
						if (j != i) {
							ForceResult r = spec.getForce().computeForce(new NodeContext(nodes[i], nodes[j]), this, state);
							fx += r.x;
							fy += r.y;
						}
				} else {
					ForceResult r = spec.getForce().computeForce(new NodeContext(nodes[i], null), this, state);
					fx = r.x;
					fy = r.y;
				}
				double length = Math.hypot(fx, fy);
				// A zero force has no direction, so min does not lift it.
				if (length == 0)
					continue;
				// Example: min 0, max 1 and a length of 3 give a force 1 long in the same
				// direction, which is then scaled by the weight.
				double clamped = Math.max(spec.min, Math.min(spec.max, length));
				force[2 * i] += fx / length * clamped * spec.weight;
				force[2 * i + 1] += fy / length * clamped * spec.weight;
			}
		}
		return force;
	}

	private static double[] positions(NodeStep[] nodes) {
		double[] p = new double[2 * nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			p[2 * i] = nodes[i].x;
			p[2 * i + 1] = nodes[i].y;
		}
		return p;
	}

	private static double longestMove(NodeStep[] nodes, double[] before) {
		double moved = 0;
		for (int i = 0; i < nodes.length; i++)
			moved = Math.max(moved, Math.hypot(nodes[i].x - before[2 * i], nodes[i].y - before[2 * i + 1]));
		return moved;
	}

	// moves the nodes of each pair closer than the node spacing apart, as far as they are free to
	// move; the push goes into their velocity too
	private void keepApart(NodeStep[] nodes) {
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++) {
				double gap = nodeSpacing + (nodes[i].size + nodes[j].size) / 2 - distance(nodes[i], nodes[j]);
				// The push is shared by how free each node is. Example: scales 0 and 0.5 give free
				// 1.5, so i moves 2/3 of the gap and j 1/3. Two nodes at scale 1 stay put.
				double free = 2 - nodes[i].scale - nodes[j].scale;
				if (gap <= 0 || free <= 0)
					continue;
				double dx = nodes[j].centerX() - nodes[i].centerX();
				double dy = nodes[j].centerY() - nodes[i].centerY();
				double d = Math.hypot(dx, dy);
				// Centres that meet give no direction, so the pair is left as it is.
				if (d == 0)
					continue;
				double si = gap * (1 - nodes[i].scale) / free, sj = gap * (1 - nodes[j].scale) / free;
				nodes[i].x -= dx / d * si;
				nodes[i].y -= dy / d * si;
				nodes[i].vx -= dx / d * si;
				nodes[i].vy -= dy / d * si;
				nodes[j].x += dx / d * sj;
				nodes[j].y += dy / d * sj;
				nodes[j].vx += dx / d * sj;
				nodes[j].vy += dy / d * sj;
			}
	}

	private static double distance(NodeStep a, NodeStep b) {
		return Math.hypot(a.centerX() - b.centerX(), a.centerY() - b.centerY());
	}

	// pulls the two nodes towards each other by the amount, or apart if it is negative
	private static void pull(double[] force, NodeStep[] nodes, int s, int t, double amount) {
		double dx = nodes[t].centerX() - nodes[s].centerX();
		double dy = nodes[t].centerY() - nodes[s].centerY();
		double d = Math.hypot(dx, dy);
		// Centres that meet give no direction, so the spring adds nothing.
		if (d == 0)
			return;
		force[2 * s] += dx / d * amount;
		force[2 * s + 1] += dy / d * amount;
		force[2 * t] -= dx / d * amount;
		force[2 * t + 1] -= dy / d * amount;
	}

	// moves the nodes by the forces
	private void move(NodeStep[] nodes, double[] force) {
		for (int i = 0; i < nodes.length; i++) {
			NodeStep node = nodes[i];
			double fx = force[2 * i], fy = force[2 * i + 1];
			// A force shorter than the threshold is dropped, but the velocity carries on.
			if (Math.hypot(fx, fy) < iterations.threshold)
				fx = fy = 0;
			// Example: vx 0, fx 6, weight 2 and damping 1.5 give (0 + 3) / 1.5 = 2. With no force
			// the velocity shrinks to 2/3 each iteration.
			node.vx = (node.vx + fx / node.weight) / settings.damping;
			node.vy = (node.vy + fy / node.weight) / settings.damping;
			double speed = Math.hypot(node.vx, node.vy);
			// The speed is capped at maxStep and keeps its direction.
			if (speed > settings.maxStep) {
				node.vx *= settings.maxStep / speed;
				node.vy *= settings.maxStep / speed;
			}
			// Scale holds back the move but not the velocity.
			node.x += node.vx * (1 - node.scale);
			node.y += node.vy * (1 - node.scale);
		}
	}
}
