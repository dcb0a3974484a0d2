package y.i.c.e;

import y.base.Edge;
import y.base.Node;
import y.view.b.b;

/**
 * The GraphML ids of a graph whose nodes may lie in groups: a node's id tells its place in the
 * hierarchy, the id of its group, "::" and n with its index among the nodes of that group (n0::n1
 * is the second node in the group n0); edges are e with their index, the graph G.
 */
public class h implements y.i.c.c.m {
	private y.b.e graph;
	private b hierarchy;

	public String b(Object element, y.i.c.c.e context) {
		// The hierarchy is cached per graph and fetched again whenever the context's graph
		// changes.
		if (graph != context.e()) {
			graph = context.e();
			hierarchy = b.f(graph);
		}
		if (element instanceof Edge)
			return "e" + ((Edge) element).index();
		if (!(element instanceof Node))
			return "G";
		Node node = (Node) element;
		if (hierarchy == null)
			return "n" + node.index();
		Node parent = hierarchy.getParent(node);
		// Recurses through the ancestors; the third child of the second child of top-level node n1
		// is n1::n1::n2.
		return (parent == null ? "" : b(parent, context) + "::") + "n" + hierarchy.getChildren(parent).indexOf(node);
	}
}
