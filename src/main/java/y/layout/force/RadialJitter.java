package y.layout.force;

import java.util.HashSet;
import java.util.Random;

import y.base.Cursor;
import y.geom.Point2D;
import y.layout.LayoutGraph;

/**
 * Separates nodes that lie on each other: each node at the place of an earlier one moves by the
 * amount in a random direction.
 */
public class RadialJitter {
	private final Random random;
	private final double amount;

	public RadialJitter(Random random, double amount) {
		this.random = random;
		this.amount = amount;
	}

	public void layout(LayoutGraph graph) {
		HashSet taken = new HashSet();
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			// The first node at a place stays. The set keeps the old places, so two moved nodes
			// can still meet.
			if (!taken.add(graph.getPosition(c.node()))) {
				double angle = random.nextDouble() * 2 * Math.PI;
				graph.moveNode(c.node(), Math.cos(angle) * amount, Math.sin(angle) * amount);
			}
		}
	}
}
