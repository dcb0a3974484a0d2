package graph.view;

/**
 * The view component under the name a view mode is given it (RectangleSelectionMode).
 */
public class NodeList2 extends GraphContext {
	/**
	 * Takes the graph view the component shows and hands it to GraphContext.
	 */
	public NodeList2(GraphView graph) {
		super(graph);
	}
}
