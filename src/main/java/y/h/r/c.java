package y.h.r;

import y.h.bd;
import y.layout.LayoutGraph;
import y.layout.grouping.GroupBoundsLayouter;

/**
 * The group bounds layouter under the obfuscated names: pi sets whether labels count, f sets
 * the calculator, l lays out.
 */
public class c extends GroupBoundsLayouter {
	/**
	 * bdd is the inherited BOUNDS_POLICY under another name.
	 */
	public static final byte bdd = BOUNDS_POLICY;

	public c(byte policy) {
		super(policy);
	}

	public void pi(boolean includeLabels) {
		setIncludeLabels(includeLabels);
	}

	public void f(g calculator) {
		setBoundsCalculator(calculator);
	}

	/**
	 * The graph must also be a LayoutGraph, or the cast throws.
	 */
	public void l(bd graph) {
		doLayout((LayoutGraph) graph);
	}
}
