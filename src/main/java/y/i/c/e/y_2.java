package y.i.c.e;

import app.balloon.BalloonModel;
import y.base.DataAcceptor;

/**
 * Makes the nodes read into a view graph with a hierarchy: a node read in the graph of a group
 * node gets that node as its parent, and a node read as a group or folder (the creation
 * properties IS_GROUP_NODE, IS_FOLDER_NODE) becomes a group node.
 */
public class y_2 extends y.i.c.b.bb {
	public y.b.y_2 b(y.i.c.b.c context, y.b.y_2 parent) {
		y.b.y_2 node = super.b(context, parent);
		// The graph must have a DataAcceptor under PARENT_KEY, or the cast below throws.
		y.b.e graph = context.j();
		((DataAcceptor) graph.getDataProvider(BalloonModel.PARENT_KEY)).set(node, parent);
		y.i.c.b.o properties = (y.i.c.b.o) context.b(y.i.c.b.o.class);
		// Only Boolean.TRUE under either property marks a group; any other value does not.
		boolean group = properties != null && (Boolean.TRUE.equals(properties.get("y.io.graphml.input.CreationPropertyKeys.IS_GROUP_NODE"))
				|| Boolean.TRUE.equals(properties.get("y.io.graphml.input.CreationPropertyKeys.IS_FOLDER_NODE")));
		// GROUP_KEY is optional: without a DataAcceptor there, group nodes stay plain nodes.
		if (group && graph.getDataProvider(BalloonModel.GROUP_KEY) instanceof DataAcceptor)
			((DataAcceptor) graph.getDataProvider(BalloonModel.GROUP_KEY)).setBool(node, true);
		return node;
	}
}
