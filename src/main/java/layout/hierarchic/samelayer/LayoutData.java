package layout.hierarchic.samelayer;

import java.util.HashMap;

import y.base.DataMap;
import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;

/**
 * The data the steps of the hierarchic layout keep for the nodes and edges of the graph they
 * work on. The layer a node reports is the one of the layer list it lies in now.
 */
public class LayoutData extends y.h.q.b.db {
	private final LayoutGraph graph;
	private final LayerList layers;
	private final HashMap nodeData = new HashMap();
	private final HashMap edgeData = new HashMap();

	public LayoutData(LayoutGraph graph, LayerList layers) {
		this.graph = graph;
		this.layers = layers;
	}

	/**
	 * Made on demand and kept, so every call for one node returns the same object.
	 */
	public PortData get(Node node) {
		PortData data = (PortData) nodeData.get(node);
		if (data == null) {
			// Any node asked for gets data, even one in no layer, which then reports layer -1.
			data = new NodeData(node, layers);
			nodeData.put(node, data);
		}
		return data;
	}

	public PortData getData(Node node) {
		return get(node);
	}

	public PortData getNodeData(Node node) {
		return get(node);
	}

	/**
	 * The data of the edge; its group keys, port group keys and port constraints are read from the
	 * graph's data maps when it is first asked for.
	 */
	public EdgeData get(Edge edge) {
		EdgeData data = (EdgeData) edgeData.get(edge);
		if (data == null) {
			// The values are read once; changes to the maps after the first call do not reach this
			// data.
			data = new EdgeData(valueOf(LayoutKeys.SOURCE_GROUP_KEY, edge), valueOf(LayoutKeys.TARGET_GROUP_KEY, edge),
					PortConstraint.getSourceConstraint(graph, edge), PortConstraint.forEdge(graph, edge),
					valueOf(PortConstraintKeys.SOURCE_GROUP_KEY, edge), valueOf(PortConstraintKeys.TARGET_GROUP_KEY, edge));
			edgeData.put(edge, data);
		}
		return data;
	}

	public PortData b(y.b.y_2 node) {
		return get((Node) node);
	}

	public EdgeData b(y.b.i edge) {
		return get((Edge) edge);
	}

	private Object valueOf(Object key, Edge edge) {
		DataMap map = graph.getDataProvider(key);
		// A key with no data map gives null rather than failing.
		return map == null ? null : map.get(edge);
	}
}
