package example;

import app.tree.placement.HVTreeLayouter;
import app.tree.placement.TreeReductionStage;
import y.base.Cursor;
import y.base.Node2;
import y.layout.DefaultLayoutGraph;

/**
 * Lays out a small graph with the HV tree layouter behind the tree reduction stage and prints
 * where each node went. The edge from b to d is not a tree edge (the root reaches d first): the
 * stage takes it out for the layout and puts it back.
 */
public class TreeLayoutExample {
	public static void main(String[] args) {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		String[] names = {"root", "a", "b", "c", "d"};
		Node2[] nodes = new Node2[names.length];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = graph.createNode();
			// Every node gets the same 40 by 20 size, so the printed coordinates differ only by
			// where the layouter put them.
			graph.setSize(nodes[i], 40, 20);
		}
		graph.createEdge(nodes[0], nodes[1]);
		graph.createEdge(nodes[0], nodes[2]);
		graph.createEdge(nodes[1], nodes[3]);
		graph.createEdge(nodes[2], nodes[4]);
		// Here d gets a second incoming edge, so the graph is no longer a tree; the reduction
		// stage takes an edge out for the layout and restores it afterwards.
		graph.createEdge(nodes[0], nodes[4]);

		new TreeReductionStage(new HVTreeLayouter()).doLayout(graph);

		// The names array is indexed by node index, which matches the creation order because no
		// node has been removed.
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			System.out.println(names[c.node().index()] + " at (" + graph.getX(c.node()) + ", " + graph.getY(c.node()) + ")");
	}
}
