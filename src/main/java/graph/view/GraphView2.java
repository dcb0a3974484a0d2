package graph.view;

/**
 * The view component under the name a view tool is given it (RectangleSelectionHandler); a
 * view made as a GraphView2 can be handed to tools, modes and hit tests alike.
 */
public class GraphView2 extends NodeList2 {
	/**
	 * Takes the graph view the component shows and passes it up unchanged.
	 */
	public GraphView2(GraphView graph) {
		super(graph);
	}
}
