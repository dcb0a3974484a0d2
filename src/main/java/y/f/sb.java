package y.f;

import y.base.NodeMap;
import y.util.PartitionHider;

/**
 * Shows one partition of a graph's nodes at a time under the obfuscated names: b(id) shows the
 * nodes whose value in the map is id and hides the others, i() shows all again.
 */
public class sb extends PartitionHider {
	public sb(y.b.e graph, y.b.j partition) {
		super(graph, (NodeMap) partition);
	}

	public void b(Object id) {
		showOnly(id);
	}

	public void i() {
		unhideAll();
	}
}
