package y.layout.force;

import y.base.Cursor;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.layout.force.engine.ForceSpec;
import y.layout.force.engine.LayoutContext;
import y.layout.force.engine.RadialModel;

/**
 * A force-directed layout: edges pull their nodes together, nodes keep apart. The gaps are the
 * spacing factor times the mean node size. A deterministic run starts from the same scattered
 * positions every time, else from the current ones; with compaction the nodes are also drawn
 * towards the origin.
 */
public class ForceLayouter implements Layouter {
	private boolean deterministic;
	private boolean compactionEnabled;
	private double spacing = 0.5;

	public void setDeterministic(boolean deterministic) {
		this.deterministic = deterministic;
	}

	public void setCompactionEnabled(boolean compactionEnabled) {
		this.compactionEnabled = compactionEnabled;
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		double size = 0;
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			size += Math.max(graph.getWidth(c.node()), graph.getHeight(c.node()));
		// max(1, ...) keeps an empty graph at size 0. Example: nodes of 30 by 10 and 20 by 40 give
		// (30 + 40) / 2 = 35, and with spacing 0.5 gaps of 17.5.
		size /= Math.max(1, graph.nodeCount());
		// A run that is not deterministic is incremental, so it starts from the current positions.
		LayoutContext context = new LayoutContext(!deterministic);
		context.setNodeSpacing(spacing * size);
		context.setEdgeSpacing(spacing * size);
		if (compactionEnabled) {
			// a pull towards the origin that reaches its full strength at the extent of the graph
			RadialModel gravity = new RadialModel();
			// Example: size 35, spacing 0.5 and 16 nodes give a width of 35 * 1.5 * 4 = 210.
			gravity.setWidth(size * (1 + spacing) * Math.sqrt(graph.nodeCount()));
			// With min 0 and max 1 the pull is at most 1 long, which it reaches at a depth of the
			// width.
			context.addForce(new ForceSpec(gravity, ForceSpec.RING_FORCE, 0, 1));
		}
		context.layout(graph);
	}
}
