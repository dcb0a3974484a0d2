package y.i.c.c;

import java.util.HashMap;

/**
 * A write context inside another one: what is registered here with b(type, value) hides the
 * outer context's entry for the type; everything else is the outer context's.
 */
public class p implements e {
	private final e parent;
	private final HashMap lookup = new HashMap();

	public p(e parent) {
		this.parent = parent;
	}

	public void b(Class type, Object value) {
		lookup.put(type, value);
	}

	public Object b(Class type) {
		return lookup.containsKey(type) ? lookup.get(type) : parent.b(type);
	}

	public i c() {
		return parent.c();
	}

	public Object b(String key) {
		return parent.b(key);
	}

	public Object d() {
		return parent.d();
	}

	public y.b.e e() {
		return parent.e();
	}

	// written in this context, so the serializers see its entries
	public void c(Object object) throws c {
		// This walks to the outermost context; through a g, the write keeps this context, so the
		// serializers see its entries.
		e root = parent;
		while (root instanceof p)
			root = ((p) root).parent;
		if (root instanceof g)
			((g) root).b(this, object);
		else
			parent.c(object);
	}
}
