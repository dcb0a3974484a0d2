package y.layout.force.engine;

import java.util.HashMap;

import y.base.Node2;
import y.layout.LayoutGraph;

/**
 * The state of the nodes during a force-directed layout; it goes to the graph at the end.
 */
public class StepData {
	private final LayoutGraph graph;
	private final HashMap steps = new HashMap();
	final NodeStep[] nodes;
	private double total;

	StepData(LayoutGraph graph) {
		this.graph = graph;
		// LayoutContext reads nodes by index(), so the order of this array must match the nodes'
		// indices.
		Node2[] array = graph.getNodeArray();
		nodes = new NodeStep[array.length];
		for (int i = 0; i < array.length; i++) {
			nodes[i] = new NodeStep(graph, array[i]);
			steps.put(array[i], nodes[i]);
			// Weights are final, so the total set here stays right.
			total += nodes[i].weight;
		}
	}

	public LayoutGraph getGraph() {
		return graph;
	}

	public NodeStep nodeStep(Object node) {
		// null for a node that was not in the graph when the data was made.
		return (NodeStep) steps.get(node);
	}

	public NodeStep infoOf(Object node) {
		return nodeStep(node);
	}

	// the summed weight of the nodes
	public double getTotal() {
		return total;
	}

	void store() {
		for (int i = 0; i < nodes.length; i++)
			graph.setLocation(nodes[i].node, nodes[i].x, nodes[i].y);
	}

	/**
	 * The state of one node: its upper left corner, the diameter of the disc it takes (at first
	 * the diagonal of its box), its velocity, its weight (1 + degree: nodes with many edges move
	 * slower) and its scale, the share of its move it holds back (1 keeps it in place).
	 */
	public static class NodeStep {
		final Node2 node;
		double x, y;
		final double width, height;
		double size;
		double scale;
		double vx, vy;
		final double weight;

		NodeStep(LayoutGraph graph, Node2 node) {
			this.node = node;
			x = graph.getX(node);
			y = graph.getY(node);
			width = graph.getWidth(node);
			height = graph.getHeight(node);
			// Example: a box of 30 by 40 gives a disc 50 across.
			size = Math.hypot(width, height);
			// Example: degree 3 gives weight 4, so a force adds a quarter of the velocity it adds
			// to a node of weight 1.
			weight = 1 + node.degree();
		}

		public void setSize(double size) {
			this.size = size;
		}

		public void setScale(double scale) {
			this.scale = scale;
		}

		// moves the node; its velocity keeps its direction and gets the given speed
		public void setPosition(double x, double y, double speed) {
			this.x = x;
			this.y = y;
			// A node at rest stays at rest, whatever the speed.
			double v = Math.hypot(vx, vy);
			if (v > 0) {
				vx *= speed / v;
				vy *= speed / v;
			}
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public double getWeight() {
			return weight;
		}

		/**
		 * Centres come from the box, not from the disc size.
		 */
		double centerX() {
			return x + width / 2;
		}

		double centerY() {
			return y + height / 2;
		}
	}
}
