package y.h.q.b;

import layout.hierarchic.samelayer.LayerList;
import layout.hierarchic.samelayer.LayoutData;
import layout.hierarchic.samelayer.LayoutExecutor;
import y.h.bd;
import y.h.q.g;
import y.layout.LayoutGraph;

/**
 * Runs a layerer as the layering step, under the obfuscated names.
 */
public class gc extends LayoutExecutor {
	public gc(g layerer) {
		super(layerer);
	}

	public void b(bd graph, sb layers, db data) {
		// The arguments must also be a LayoutGraph, a LayerList and a LayoutData, or the casts
		// throw.
		execute((LayoutGraph) graph, (LayerList) layers, (LayoutData) data);
	}
}
