package y.h;

import y.layout.LayoutGraph;
import y.layout.LayoutStage;

/**
 * A layout stage under the obfuscated names: bb(graph) tells whether it can run, ab(graph) runs it.
 */
public abstract class ad implements LayoutStage {
	public abstract boolean bb(bd graph);

	public abstract void ab(bd graph);

	public boolean canApply(LayoutGraph graph) {
		return bb(graph);
	}

	public void doLayout(LayoutGraph graph) {
		ab(graph);
	}
}
