package y.i.c.c;

import java.util.EventObject;

/**
 * The request to write an object as GraphML, handed to the serializers (y.i.c.c.r) in the write
 * context: f() is the object, c() the writer of the context; the serializer that writes it calls
 * b(true), so no other one writes it again.
 */
public class b extends EventObject {
	private final e context;
	private final Object subject;
	private boolean handled;

	public b(Object source, e context, Object subject) {
		super(source);
		this.context = context;
		this.subject = subject;
	}

	public Object f() {
		return subject;
	}

	public i c() {
		return context.c();
	}

	public void b(boolean handled) {
		this.handled = handled;
	}
}
