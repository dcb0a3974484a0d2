package y.f;

import y.base.Cursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.util.PartitionHider;

/**
 * The component hider under the obfuscated names: b(map) takes the map that gives each node its
 * component, f() hides every node, b(id) shows the nodes whose value in the map is id and hides the
 * others, i() shows everything again, d(id) shows the nodes of one component and c(id) hides them.
 */
public class sb extends PartitionHider {
	public sb(y.b.e graph, y.b.j component) {
		super(graph, (NodeMap) component);
	}

	public void b(y.b.j component) {
		// Later calls to d and c read this map; nodes hidden already stay hidden.
		this.component = (NodeMap) component;
	}

	public void b(Object id) {
		showOnly(id);
	}

	public void f() {
		b(new NodeList(graph.nodes()));
	}

	public void i() {
		unhideAll();
	}

	/**
	 * id must not be null; it receives the equals call.
	 */
	public void d(Object id) {
		// Walks all rather than graph, so nodes hidden now are found too.
		for (Cursor c = all.nodes(); c.ok(); c.next())
			if (id.equals(component.get(c.node())))
				b(c.node(), true);
	}

	public void c(Object id) {
		for (Cursor c = all.nodes(); c.ok(); c.next())
			if (id.equals(component.get(c.node())))
				c(c.node());
	}
}
