package y.view;

/**
 * A node port under the obfuscated names; graph.view.NodePort implements it. The static members
 * tell and bind the node ports the ends of an edge are bound to: e and b the source end, c the
 * target end.
 */
public abstract class NodePort {
	public abstract boolean e();

	public abstract void b(boolean selected);

	public static NodePort e(EdgeRealizer er) {
		return graph.view.NodePort.getSourcePort((graph.view.EdgeRealizer) er);
	}

	public static NodePort c(EdgeRealizer er) {
		return graph.view.NodePort.getTargetPort((graph.view.EdgeRealizer) er);
	}

	public static void b(NodePort port, EdgeRealizer er) {
		graph.view.NodePort.setSourcePort((graph.view.NodePort) port, (graph.view.EdgeRealizer) er);
	}

	public static void c(NodePort port, EdgeRealizer er) {
		graph.view.NodePort.setTargetPort((graph.view.NodePort) port, (graph.view.EdgeRealizer) er);
	}
}
