package y.i.c.e;

import org.w3c.dom.Node;

/**
 * Reads node realizers by the node realizer serializer of last resort (p.f()); AddedNodeRealizerReader reads
 * them by the serializers added to the handler, the newest first.
 */
class DefaultNodeRealizerReader implements y.i.c.b.n {
	final ib handler;

	DefaultNodeRealizerReader(ib handler) {
		this.handler = handler;
	}

	public void b(y.i.c.b.f event) throws y.i.c.b.ab {
		b(p.f(), event);
	}

	/**
	 * Returns false and touches nothing when the reader declines the element; otherwise it makes
	 * the realizer, reads the element into it, then hands it to the event.
	 */
	static boolean b(k reader, y.i.c.b.f event) throws y.i.c.b.ab {
		Node element = event.b();
		if (!reader.b(element, event.f()))
			return false;
		y.view.NodeRealizer realizer = reader.c(element, event.f());
		reader.b(realizer, element, event.f());
		event.b(realizer);
		return true;
	}
}
