package y.h;

import java.awt.geom.Rectangle2D;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;

/**
 * The layout helpers under the obfuscated names: b(path) makes a path straight between the node
 * centres, b(graph, nodes, edges, ...) gives their bounds, c(graph, nodes, dx, dy) moves the
 * nodes by dx, dy.
 */
public class oc {
	private oc() {
	}

	public static void b(s_2 path) {
		LayoutTool.resetPath((Bends) path);
	}

	// the box around the nodes and edges, see LayoutTool.getBoundingBox
	public static Rectangle2D b(bd graph, y.b.f nodes, y.b.ab edges, boolean nodeLabels, boolean edgeLabels,
			boolean paths) {
		return LayoutTool.getBoundingBox((LayoutGraph) graph, (Cursor) nodes, (EdgeCursor) edges, nodeLabels, edgeLabels, paths);
	}

	// the box around the nodes
	public static Rectangle2D b(bd graph, y.b.f nodes) {
		return LayoutTool.getBoundingBox((LayoutGraph) graph, (Cursor) nodes, new y.base.EdgeList().edges(), false, false,
				false);
	}

	public static void c(bd graph, y.b.f nodes, double dx, double dy) {
		for (; nodes.d(); nodes.c())
			graph.c(nodes.j(), graph.w(nodes.j()) + dx, graph.p(nodes.j()) + dy);
	}
}
