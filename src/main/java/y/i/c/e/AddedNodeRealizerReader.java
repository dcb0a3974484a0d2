package y.i.c.e;

import java.util.Iterator;

/**
 * Reads node realizers by the node realizer serializers added to the handler (ib.c(k)): the first
 * that reads the element, the newest first.
 */
class AddedNodeRealizerReader extends DefaultNodeRealizerReader {
	AddedNodeRealizerReader(ib handler) {
		super(handler);
	}

	public void b(y.i.c.b.f event) throws y.i.c.b.ab {
		// Stops at the first serializer that reads the element; if none does, the event gets no
		// realizer.
		for (Iterator it = handler.o.iterator(); it.hasNext() && !b((k) it.next(), event);)
			;
	}
}
