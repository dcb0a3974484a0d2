package layout.hierarchic.samelayer;

import layout.orthogonal.Layerer;
import y.layout.LayoutGraph;

/**
 * A layerer as layer assigner, under the name the constraint layerer uses.
 */
public class LayererWrapper extends LayoutExecutor implements LayerAssigner {
	public LayererWrapper(Layerer layerer) {
		super(layerer);
	}

	public void assignLayers(LayoutGraph graph, Layers layers, LayoutData data) {
		// The new layers go in before any the list already holds.
		execute(graph, layers, data);
	}
}
