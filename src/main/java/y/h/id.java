package y.h;

import y.layout.LabelLayoutTranslator;
import y.layout.LayoutGraph;
import y.layout.PlacementDescriptor;

/**
 * Places labels. The labels here keep their boxes in the graph's frame, so a label that was moved
 * needs nothing more. Under the obfuscated names it is also the label layout translator: d(graph)
 * gives every edge label the placement b(placement) makes of its own for the run, e(graph) gives
 * the labels their own placements back.
 */
public class id extends LabelLayoutTranslator {
	public void b(bd graph, r_2 label) {
	}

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

	protected PlacementDescriptor translatePreferredPlacement(PlacementDescriptor placement) {
		return (PlacementDescriptor) b((b_2) placement);
	}
}
