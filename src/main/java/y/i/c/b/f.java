package y.i.c.b;

import java.util.EventObject;

import org.w3c.dom.Node;

/**
 * The request to read an object from a DOM node of a GraphML document, handed to the
 * deserializers (y.i.c.b.n) in the read context, with the type expected: b() is the node; a
 * deserializer that reads it sets the result with b(result), which c() gives.
 */
public class f extends EventObject {
	private final c context;
	private final Node node;
	private final Class type;
	private Object result;

	public f(Object source, c context, Node node, Class type) {
		super(source);
		this.context = context;
		this.node = node;
		this.type = type;
	}

	public Node b() {
		return node;
	}

	public void b(Object result) {
		this.result = result;
	}

	public Object c() {
		return result;
	}
}
