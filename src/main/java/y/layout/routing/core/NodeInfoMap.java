package y.layout.routing.core;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;

/**
 * An orthogonal edge router: each edge it handles runs from the centre of its source to the
 * centre of its target in axis-parallel segments. The mode tells how the ends leave and enter:
 * bit 1 set, the edge leaves its source vertically, else horizontally; bit 2 set, it enters its
 * target vertically, else horizontally. Leaving and entering the same way, it turns twice, half
 * way between the nodes; else once. Under scope 2 it routes only the edges marked true under the
 * selection key, its router key; under any other scope all edges. Not orthogonal, it routes them
 * straight.
 */
public class NodeInfoMap implements Layouter {
	private static final byte SCOPE_SELECTED_EDGES = 2;

	/**
	 * Mode 3 by default: both bits set, so edges leave and enter vertically. Scope 0 by default:
	 * all edges.
	 */
	private byte mode = 3;
	private byte scope;
	private Object selectionKey = EDGE_SELECTION_KEY;
	private boolean orthogonal = true;

	// the settings are the router's own
	public NodeInfoMap getSettings() {
		return this;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setScope(byte scope) {
		this.scope = scope;
	}

	public void setSelectionKey(Object selectionKey) {
		this.selectionKey = selectionKey;
	}

	public Object getRouterKey() {
		return selectionKey;
	}

	public void setOrthogonal(boolean orthogonal) {
		this.orthogonal = orthogonal;
	}

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		// The map is looked up only under scope 2; without one, no edge is routed.
		DataMap selection = scope == SCOPE_SELECTED_EDGES ? graph.getDataProvider(selectionKey) : null;
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (scope != SCOPE_SELECTED_EDGES || selection != null && selection.getBool(ec.edge()))
				route(graph, ec.edge());
	}

	private void route(LayoutGraph graph, Edge edge) {
		double sx = graph.getCenterX(edge.source()), sy = graph.getCenterY(edge.source());
		double tx = graph.getCenterX(edge.target()), ty = graph.getCenterY(edge.target());
		// Only bits 1 and 2 are read; other bits have no effect.
		boolean verticalOut = (mode & 1) != 0, verticalIn = (mode & 2) != 0;
		Bends path = graph.getEdgeLayout(edge);
		// Reset before the checks, so edges left straight lose their old bends.
		LayoutTool.resetPath(path);
		// Ends on a common vertical or horizontal line need no bend.
		if (!orthogonal || sx == tx || sy == ty)
			return;
		if (verticalOut && verticalIn) {
			// From (0,0) to (40,100) with mode 3, the bends are (0,50) and (40,50).
			double my = (sy + ty) / 2;
			path.addPoint(sx, my);
			path.addPoint(tx, my);
		} else if (!verticalOut && !verticalIn) {
			double mx = (sx + tx) / 2;
			path.addPoint(mx, sy);
			path.addPoint(mx, ty);
		} else if (verticalOut) {
			// Mode 1: straight down or up from the source, then across to the target; from (0,0)
			// to (40,100) the bend is (0,100).
			path.addPoint(sx, ty);
		} else {
			// Mode 2: across first, then into the target vertically; from (0,0) to (40,100) the
			// bend is (40,0).
			path.addPoint(tx, sy);
		}
	}
}
