package y.view.b;

import java.util.HashMap;

import app.balloon.BalloonModel;
import y.b.i;
import y.b.y_2;
import y.base.Graph;

/**
 * The node hierarchy of a graph under the obfuscated names; y.view.realizers.CursorHandler
 * implements it. f(graph) is the hierarchy of the graph (CursorHandler.forGraph);
 * y(node) tells a group node, d(node) a folder (a closed group); h(edge) tells an edge between
 * nodes of different groups, c(edge) and b(edge) the nodes its ends stand for, f(edge) the values
 * kept for it (_b).
 */
public abstract class b extends BalloonModel {
	/**
	 * Values kept for an edge of the hierarchy: c(key) gives one, b(key, value) sets it.
	 */
	public static class _b {
		/**
		 * A plain HashMap, so null keys and null values are allowed, and setting a key again
		 * replaces its value.
		 */
		private final HashMap values = new HashMap();

		public Object c(Object key) {
			// Returns null both for a key never set and for one set to null.
			return values.get(key);
		}

		public void b(Object key, Object value) {
			values.put(key, value);
		}
	}

	protected b(Graph graph) {
		super(graph);
	}

	/**
	 * graph is passed to CursorHandler.forGraph, which gives its hierarchy.
	 */
	public static b f(y.b.e graph) {
		return y.view.realizers.CursorHandler.forGraph(graph);
	}

	public abstract boolean d(y_2 node);

	public abstract boolean y(y_2 node);

	public abstract boolean h(i edge);

	public abstract y_2 c(i edge);

	public abstract y_2 b(i edge);

	public abstract _b f(i edge);
}
