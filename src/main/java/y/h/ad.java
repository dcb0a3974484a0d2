package y.h;

import y.layout.LayoutGraph;
import y.layout.LayoutStage;

/**
 * A layout stage under the obfuscated names: bb(graph) tells whether it can run, ab(graph) runs it.
 * Run as a layout, by l(graph) or doLayout, it first runs the stage given by h(stage) while ib
 * switches that on. kb and eb are two more switches a layout of this kind keeps; the stages here
 * set them off and none reads them.
 */
public abstract class ad implements LayoutStage {
	private LayoutStage first;
	private boolean firstEnabled;
	/**
	 * kb and eb start on, while ib starts off.
	 */
	private boolean kbEnabled = true;
	private boolean ebEnabled = true;

	public abstract boolean bb(bd graph);

	public abstract void ab(bd graph);

	public boolean canApply(LayoutGraph graph) {
		return bb(graph);
	}

	public void doLayout(LayoutGraph graph) {
		// The first stage runs only while it is switched on and set, and always before ab on the
		// same graph.
		if (firstEnabled && first != null)
			first.doLayout(graph);
		ab(graph);
	}

	public void l(bd graph) {
		// The cast throws for a bd that is not a LayoutGraph.
		doLayout((LayoutGraph) graph);
	}

	public void h(LayoutStage stage) {
		first = stage;
	}

	public void ib(boolean enabled) {
		firstEnabled = enabled;
	}

	public void kb(boolean enabled) {
		kbEnabled = enabled;
	}

	public void eb(boolean enabled) {
		ebEnabled = enabled;
	}
}
