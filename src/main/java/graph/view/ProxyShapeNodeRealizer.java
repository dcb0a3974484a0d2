package graph.view;

import java.awt.Graphics2D;
import java.util.ArrayList;

import y.view.ShapeNodeRealizer;

/**
 * A node realizer that holds several realizers and stands for one of them, its delegate: it paints
 * as the delegate does (as a shape node without one), and its box is the delegate's.
 */
public class ProxyShapeNodeRealizer extends ShapeNodeRealizer {
	/**
	 * Duplicates are allowed here. The delegate need not be one of these, since
	 * setRealizerDelegate takes any realizer.
	 */
	private final ArrayList realizers = new ArrayList();
	private NodeRealizer delegate;

	public ProxyShapeNodeRealizer() {
	}

	// a proxy holding copies of the given one's realizers, the copy of its delegate as delegate
	protected ProxyShapeNodeRealizer(ProxyShapeNodeRealizer proxy) {
		// Realizers are copied in order, and the delegate is matched by identity. If the
		// original's delegate is not in its list, the copy has no delegate.
		for (int i = 0; i < proxy.realizers.size(); i++) {
			NodeRealizer realizer = (NodeRealizer) proxy.realizers.get(i);
			NodeRealizer copy = realizer.createCopy();
			addRealizer(copy);
			if (realizer == proxy.delegate)
				delegate = copy;
		}
	}

	public void addRealizer(NodeRealizer realizer) {
		// Adding a realizer does not make it the delegate.
		realizers.add(realizer);
	}

	public int realizerCount() {
		return realizers.size();
	}

	public NodeRealizer getRealizer(int index) {
		return (NodeRealizer) realizers.get(index);
	}

	public NodeRealizer getRealizerDelegate() {
		return delegate;
	}

	public void setRealizerDelegate(NodeRealizer realizer) {
		// null makes the proxy measure, move and paint as its own shape node.
		delegate = realizer;
	}

	public double getX() {
		// While a delegate is set, geometry reads and writes go to it and the proxy's own box is
		// left alone. Clearing the delegate brings back the box last set on the proxy.
		return delegate != null ? delegate.getX() : super.getX();
	}

	public double getY() {
		return delegate != null ? delegate.getY() : super.getY();
	}

	public double getWidth() {
		return delegate != null ? delegate.getWidth() : super.getWidth();
	}

	public double getHeight() {
		return delegate != null ? delegate.getHeight() : super.getHeight();
	}

	public void setLocation(double x, double y) {
		if (delegate != null)
			delegate.setLocation(x, y);
		else
			super.setLocation(x, y);
	}

	public void setSize(double width, double height) {
		if (delegate != null)
			delegate.setSize(width, height);
		else
			super.setSize(width, height);
	}

	public void paint(Graphics2D g) {
		if (delegate != null)
			delegate.paint(g);
		else
			super.paint(g);
	}

	public NodeRealizer createCopy() {
		return new ProxyShapeNodeRealizer(this);
	}
}
