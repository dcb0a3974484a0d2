package y.i.c.e;

import java.util.Iterator;

/**
 * Reads edge realizers by the edge realizer serializers added to the handler (ib.c(l)): the first
 * that reads the element, the newest first.
 */
class AddedEdgeRealizerReader extends DefaultEdgeRealizerReader {
	AddedEdgeRealizerReader(ib handler) {
		super(handler);
	}

	public void b(y.i.c.b.f event) throws y.i.c.b.ab {
		// Stops at the first serializer that reads the element; if none does, the event gets no
		// realizer.
		for (Iterator it = handler.p_3.iterator(); it.hasNext() && !b((l) it.next(), event);)
			;
	}
}
