package y.view;

import java.util.Collection;
import java.util.Map;

/**
 * A node port under the obfuscated names; graph.view.NodePort implements it. The static members
 * tell and bind the node ports the ends of an edge are bound to: e and b the source end, c the
 * target end; b(er) and d(er) bind this port to them. p() is the realizer holding the port, b(name)
 * gives it the configuration of the name, and d() keeps the configurations (_c).
 */
public abstract class NodePort {
	/**
	 * The port configurations by name: b() their names, b(name, implementations) adds one, d() the
	 * implementations of the default one (none).
	 */
	public interface _c {
		Collection b();

		void b(String name, Map implementations);

		Map d();
	}

	/**
	 * The shared registry of port configurations, from graph.view.NodePort.getFactory().
	 */
	public static _c d() {
		return graph.view.NodePort.getFactory();
	}

	public abstract void b(String configuration);

	public abstract NodeRealizer p();

	/**
	 * Same as the static b(this, er), so this port becomes the source port of er.
	 */
	public void b(EdgeRealizer er) {
		b(this, er);
	}

	/**
	 * Same as the static c(this, er), so this port becomes the target port of er.
	 */
	public void d(EdgeRealizer er) {
		c(this, er);
	}

	/**
	 * Read and set together with b(boolean selected).
	 */
	public abstract boolean e();

	public abstract void b(boolean selected);

	/**
	 * er must be a graph.view.EdgeRealizer, else the cast throws ClassCastException.
	 */
	public static NodePort e(EdgeRealizer er) {
		return graph.view.NodePort.getSourcePort((graph.view.EdgeRealizer) er);
	}

	public static NodePort c(EdgeRealizer er) {
		return graph.view.NodePort.getTargetPort((graph.view.EdgeRealizer) er);
	}

	/**
	 * Both arguments are cast, so port must be a graph.view.NodePort and er a
	 * graph.view.EdgeRealizer.
	 */
	public static void b(NodePort port, EdgeRealizer er) {
		graph.view.NodePort.setSourcePort((graph.view.NodePort) port, (graph.view.EdgeRealizer) er);
	}

	public static void c(NodePort port, EdgeRealizer er) {
		graph.view.NodePort.setTargetPort((graph.view.NodePort) port, (graph.view.EdgeRealizer) er);
	}
}
