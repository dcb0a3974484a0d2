package y.layout.edgeplacement;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;
import y.layout.hierarchic.PlanarInformation;

/**
 * Finds the routes of the paths of a planar embedding. prepare notes each path of two or more
 * edges whose edges all have class 1, so that it goes one way. route then gives each noted path whose edges
 * are all still in the graph and whose ends differ a route: an added edge from its first node to its last, with a
 * reverse, that stands for the path; the source map (if any) takes for it the path's first edge.
 * The edge list map (if any) takes for every node its edges of class 1 in their order round it
 * from its left edge. route returns the added edges.
 */
public class PathRouteFinder {
	private final NodeMap edgeList;
	private final EdgeClassifier classifier;
	private final EdgeMap sourceMap;
	private final ArrayList paths = new ArrayList();

	public PathRouteFinder(NodeMap edgeList, EdgeClassifier classifier, EdgeMap sourceMap) {
		this.edgeList = edgeList;
		this.classifier = classifier;
		this.sourceMap = sourceMap;
	}

	public void prepare(PlanarInformation info) {
		paths.clear();
		for (EdgeCursor c = info.getGraph().edges(); c.ok(); c.next()) {
			EdgeList path = new EdgeList(info.pathEdges(c.edge()));
			// Each path is noted once, when the cursor reaches its first edge, and a path of one
			// edge is not noted.
			boolean upwards = path.size() > 1 && path.first() == c.edge();
			for (Iterator e = path.iterator(); e.hasNext();)
				upwards &= classifier.classOf((Edge) e.next()) == 1;
			if (upwards)
				paths.add(path);
		}
	}

	public EdgeList route(PlanarInformation info) {
		Graph graph = info.getGraph();
		EdgeList routes = new EdgeList();
		for (Iterator it = paths.iterator(); it.hasNext();) {
			EdgeList path = (EdgeList) it.next();
			// A path that ends where it starts gets no route, and neither does a path with an edge
			// removed since prepare.
			boolean present = ((Edge) path.first()).source() != path.lastEdge().target();
			for (Iterator e = path.iterator(); e.hasNext();)
				present &= graph.contains((Edge) e.next());
			if (!present)
				continue;
			Edge route = graph.createEdge(((Edge) path.first()).source(), path.lastEdge().target());
			// The path is set before the edge is inserted, so a listener on the insert, such as
			// PlanarRouteState, can give the reverse the reversed path.
			info.setPath(route, path);
			info.insertEdge(route);
			classifier.setClass(route, 1);
			// The reverse gets class 2, so it is left out of the edge lists built below.
			classifier.setClass(info.getReverse(route), 2);
			if (sourceMap != null)
				sourceMap.set(route, path.first());
			routes.add(route);
			routes.add(info.getReverse(route));
		}
		if (edgeList != null)
			for (Cursor c = graph.nodes(); c.ok(); c.next()) {
				Node node = c.node();
				EdgeList upwards = new EdgeList();
				Edge left = classifier.getLeftEdge(node);
				// A node with no left edge, or whose left edge is no longer in the graph, gets an
				// empty list rather than none.
				if (left != null && graph.contains(left))
					for (EdgeCursor e = node.adjacentEdgesFrom(left); e.ok(); e.next())
						if (classifier.classOf(e.edge()) == 1)
							upwards.add(e.edge());
				edgeList.set(node, upwards);
			}
		return routes;
	}
}
