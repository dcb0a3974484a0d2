package y.f;

import y.base.DataMap;
import y.base.NodeMap;
import y.util.DataProviderAdapter;
import y.util.Maps;

/**
 * A writable layer over a graph's data provider: b(graph, key) puts it in the provider's place;
 * what is written into it (through j(), the layer as node map) is read first, the provider's own
 * values after; k() puts the provider back.
 */
public class p extends DataProviderAdapter implements NodeMap {
	private final y.b.e graph;
	private final Object key;
	private final DataMap original;
	private final NodeMap values = Maps.createNodeMap();

	private p(y.b.e graph, Object key) {
		this.graph = graph;
		this.key = key;
		// Read before b registers the layer, so this is the provider that was there before, or
		// null.
		this.original = graph.getDataProvider(key);
	}

	public static p b(y.b.e graph, Object key) {
		p layer = new p(graph, key);
		// From here on, readers of key on the graph get this layer.
		graph.addDataProvider(key, layer);
		return layer;
	}

	public y.b.j j() {
		return this;
	}

	public Object get(Object node) {
		Object value = values.get(node);
		// A null written into the layer does not hide the original; reading falls through to it.
		return value != null || original == null ? value : original.get(node);
	}

	public void set(Object node, Object value) {
		// Writes go only to the layer; the original provider is never changed.
		values.set(node, value);
	}

	public void setInt(Object node, int value) {
		values.setInt(node, value);
	}

	public void setDouble(Object node, double value) {
		values.setDouble(node, value);
	}

	public void setBool(Object node, boolean value) {
		values.setBool(node, value);
	}

	public void k() {
		// With no provider before, the key is removed rather than left on this layer.
		if (original == null)
			graph.removeDataProvider(key);
		else
			graph.addDataProvider(key, original);
	}
}
