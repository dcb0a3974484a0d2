package y.h;

import y.layout.Bends;
import y.layout.LayoutTool;

/**
 * The layout helpers under the obfuscated names: b(path) makes a path straight between the node
 * centres, c(graph, nodes, dx, dy) moves the nodes by dx, dy.
 */
public class oc {
	private oc() {
	}

	public static void b(s_2 path) {
		LayoutTool.resetPath((Bends) path);
	}

	public static void c(bd graph, y.b.f nodes, double dx, double dy) {
		for (; nodes.d(); nodes.c())
			graph.c(nodes.j(), graph.w(nodes.j()) + dx, graph.p(nodes.j()) + dy);
	}
}
