package y.layout.edgeplacement;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.layout.hierarchic.PlanarInformation;
import y.layout.planar.cluster.ClusterListener;

/**
 * Keeps the route data of the edges of a planar embedding right while edges come and go: the
 * new reverse of an edge gets the edge's mark, source and group, and the reversed path if the edge
 * stands for one; an edge taken out loses its port, bends, source and group. Maps not given are
 * left alone.
 */
public class PlanarRouteState implements ClusterListener {
	private final PlanarInformation info;
	private final EdgeMap portMap;
	private final EdgeMap bendMap;
	private final EdgeMap markMap;
	private final EdgeMap sourceMap;
	private final EdgeMap groupMap;

	public PlanarRouteState(PlanarInformation info, EdgeMap portMap, EdgeMap bendMap, EdgeMap markMap,
			EdgeMap sourceMap, EdgeMap groupMap) {
		this.info = info;
		this.portMap = portMap;
		this.bendMap = bendMap;
		this.markMap = markMap;
		this.sourceMap = sourceMap;
		this.groupMap = groupMap;
	}

	public void edgeInserted(Edge edge, Edge reverse) {
		// Only a true mark is copied, so a reverse keeps its own mark when the edge has none.
		if (markMap != null && markMap.getBool(edge))
			markMap.setBool(reverse, true);
		if (sourceMap != null && sourceMap.get(edge) != null)
			sourceMap.set(reverse, sourceMap.get(edge));
		if (groupMap != null && groupMap.get(edge) != null)
			groupMap.set(reverse, groupMap.get(edge));
		// A length of one means the edge is its own path, so its reverse needs none.
		if (info.getLength(edge) > 1) {
			EdgeList back = new EdgeList();
			for (EdgeCursor c = info.pathEdges(edge); c.ok(); c.next())
				back.addFirst(info.getReverse(c.edge()));
			info.setPath(reverse, back);
		}
	}

	public void edgeRemoved(Edge edge) {
		// The mark map is not listed, so a removed edge keeps its mark.
		EdgeMap[] maps = { portMap, bendMap, sourceMap, groupMap };
		for (int k = 0; k < maps.length; k++)
			if (maps[k] != null && maps[k].get(edge) != null)
				maps[k].set(edge, null);
	}
}
