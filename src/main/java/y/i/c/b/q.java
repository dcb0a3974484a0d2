package y.i.c.b;

import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * A read context inside another one: what is registered here with d(type, value) hides the outer
 * context's entry for the type; everything else is the outer context's.
 */
public class q implements c {
	private final c parent;
	private final HashMap lookup = new HashMap();

	public q(c parent) {
		this.parent = parent;
	}

	public void d(Class type, Object value) {
		lookup.put(type, value);
	}

	public Object b(Class type) {
		// Using containsKey rather than get means a null registered here also hides the outer
		// entry.
		return lookup.containsKey(type) ? lookup.get(type) : parent.b(type);
	}

	public y.b.e j() {
		return parent.j();
	}

	public Object i() {
		return parent.i();
	}

	public Object b(String key) {
		return parent.b(key);
	}

	/**
	 * The context is passed on unchanged, so the deserializers see this context's entries, not the
	 * outer ones.
	 */
	public Object b(c context, Node node, Class type) throws ab {
		return parent.b(context, node, type);
	}
}
