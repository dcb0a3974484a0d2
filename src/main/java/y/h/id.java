package y.h;

import y.layout.LabelLayoutTranslator;
import y.layout.LayoutGraph;
import y.layout.PlacementDescriptor;

/**
 * Places labels: b(graph, label) puts the node that stands for the label in the graph (the route
 * nodes a ClusterEdgeRouter gives under its EDGE_LABEL_REF_KEY) on the label's box, so the graph
 * shows where the label was placed. Under the obfuscated names it is also the label layout
 * translator: d(graph) gives every edge label the placement b(placement) makes of its own for the
 * run, e(graph) gives the labels their own placements back.
 */
public class id extends LabelLayoutTranslator {
	public void b(bd graph, r_2 label) {
		y.b.k nodeLabels = graph.c(app.layout.orthogonal.cluster.ClusterEdgeRouter.EDGE_LABEL_REF_KEY);
		// The null check sits in the loop condition, so a graph without the key leaves every node
		// as it is.
		for (y.base.NodeCursor nc = graph.n(); nodeLabels != null && nc.ok(); nc.next()) {
			// Compared by identity; every node mapped to this label is set, not just the first.
			if (nodeLabels.e(nc.node()) == label) {
				y.j.l box = label.pd().b();
				// Size goes in before position; both come from the label's box.
				graph.b(nc.node(), box.width, box.height);
				graph.c(nc.node(), box.x, box.y);
			}
		}
	}

	/**
	 * The kind is ignored, and the graph must also be a bd or the cast throws.
	 */
	public void b(y.b.e graph, r_2 label, nc kind) {
		b((bd) graph, label);
	}

	public void d(bd graph) {
		beforeLayout((LayoutGraph) graph);
	}

	public void e(bd graph) {
		afterLayout((LayoutGraph) graph);
	}

	protected b_2 b(b_2 placement) {
		return super.translatePreferredPlacement((PlacementDescriptor) placement);
	}

	/**
	 * The library's hook goes through b(placement), so a subclass changes the placement by
	 * overriding b.
	 */
	protected PlacementDescriptor translatePreferredPlacement(PlacementDescriptor placement) {
		return (PlacementDescriptor) b((b_2) placement);
	}
}
