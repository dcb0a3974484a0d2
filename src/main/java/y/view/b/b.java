package y.view.b;

import app.balloon.BalloonModel;
import y.base.Graph;

/**
 * The node hierarchy of a graph under the obfuscated names; y.view.realizers.CursorHandler
 * implements it.
 */
public abstract class b extends BalloonModel {
	protected b(Graph graph) {
		super(graph);
	}
}
