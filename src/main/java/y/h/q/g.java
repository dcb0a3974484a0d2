package y.h.q;

import layout.orthogonal.Layerer;
import y.base.EdgeList;
import y.base.NodeMap;
import y.h.bd;
import y.layout.LayoutGraph;

/**
 * The layerer under the obfuscated names: b(graph, layers, reversed) is its doLayering.
 */
public interface g extends Layerer {
	int b(bd graph, y.b.j layers, y.b.b reversed);

	/**
	 * The library calls doLayering; this passes it to b and returns b's int result as is.
	 */
	default int doLayering(LayoutGraph graph, NodeMap layers, EdgeList reversedEdges) {
		return b(graph, layers, reversedEdges);
	}
}
