package y.i.c.e;

import java.util.ArrayList;
import java.util.Collection;

import y.view.kd;

/**
 * Writes the realizer of each node of a view graph (key nodegraphics), as the serializers write
 * it; lb does the same for edges.
 */
public class ab implements y.i.c.c.hb {
	private final String type;

	public ab() {
		this("nodegraphics");
	}

	ab(String type) {
		this.type = type;
	}

	public y.i.c.c.f d() {
		return y.i.c.c.f.e;
	}

	public Collection b() {
		return new ArrayList();
	}

	public Collection c() {
		Collection hints = new ArrayList();
		// The hint sets the key's yfiles.type, which dc.h compares when reading to find this data.
		hints.add(new y.i.c.c.h("yfiles.type", null, type));
		return hints;
	}

	public boolean b(y.i.c.c.e context) {
		return false;
	}

	public void c(y.i.c.c.e context) {
	}

	public void d(y.i.c.c.e context) throws y.i.c.c.c {
		kd view = (kd) context.e();
		Object element = context.d();
		// Nodes (y_2) go through view.ib; anything else is cast to an edge (y.b.i), so an element
		// of neither type throws ClassCastException.
		context.c(element instanceof y.b.y_2 ? (Object) view.ib((y.b.y_2) element) : view.z((y.b.i) element));
	}
}
