package y.view.realizers;

import graph.view.NodeRealizer;
import graph.view.ProxyShapeNodeRealizer;

/**
 * A proxy realizer whose realizers are group node realizers (DefaultRealizerFactory: an open one
 * and a collapsed one).
 */
public class GroupProxyRealizer extends ProxyShapeNodeRealizer {
	public GroupProxyRealizer() {
	}

	private GroupProxyRealizer(GroupProxyRealizer proxy) {
		super(proxy);
	}

	/**
	 * The private constructor keeps the copy a GroupProxyRealizer.
	 */
	public NodeRealizer createCopy() {
		return new GroupProxyRealizer(this);
	}
}
