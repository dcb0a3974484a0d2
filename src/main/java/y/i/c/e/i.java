package y.i.c.e;

import y.view.NodePort;
import y.view.kd;

/**
 * Writes the node port the source end of each edge of a view graph is bound to (key sourceport):
 * Port with its index among the ports of the source node's realizer; f does the same for the
 * target end.
 */
public class i extends ab {
	private final boolean source;

	public i() {
		this("sourceport", true);
	}

	i(String type, boolean source) {
		super(type);
		this.source = source;
	}

	public void d(y.i.c.c.e context) {
		kd view = (kd) context.e();
		y.b.i edge = (y.b.i) context.d();
		NodePort port = source ? NodePort.e(view.z(edge)) : NodePort.c(view.z(edge));
		graph.view.NodeRealizer realizer = (graph.view.NodeRealizer) view.ib(source ? edge.y() : edge.w());
		// Writes nothing when no port is bound or the port is not among the node realizer's ports;
		// the realizer must be a graph.view.NodeRealizer.
		for (int k = 0; port != null && k < realizer.portCount(); k++)
			if (realizer.getPort(k) == port)
				context.c().d("Port", rb.NS).b("index", k).d();
	}
}
