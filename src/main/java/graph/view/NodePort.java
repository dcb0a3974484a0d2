package graph.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import y.geom.Point2D2;
import y.geom.Rect;

/**
 * A port of a node: a box of its own size, held by the node's realizer, centred where its location
 * parameter puts it (at the node's centre without one), that can be selected. Its tests and
 * painting are given by implementations of the nested interfaces (PortConfigurationAdapter).
 */
public class NodePort extends y.view.NodePort {
	public interface ContainsTest {
		boolean contains(NodePort port, double x, double y);
	}

	public interface Painter {
		void paint(NodePort port, Graphics2D g);
	}

	public interface IntersectionTest {
		boolean intersects(NodePort port, double sx, double sy, double tx, double ty, Point2D result);
	}

	/**
	 * Keeps the port configurations by name: each holds the implementations of the roles
	 * (ContainsTest, Painter, IntersectionTest) by role.
	 */
	public static class ConfigurationFactory implements _c {
		/**
		 * One registry for all ports; setConfiguration reads its map directly.
		 */
		private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();
		private final HashMap configurations = new HashMap();

		/**
		 * The names registered so far, as a live view of the registry's keys.
		 */
		public Collection b() {
			return configurations.keySet();
		}

		/**
		 * Replaces any map of the same name; ports that took the old map keep it.
		 */
		public void b(String name, Map implementations) {
			configurations.put(name, implementations);
		}

		/**
		 * A new empty map on each call, holding nothing of the registry.
		 */
		public Map d() {
			return new HashMap();
		}
	}

	/**
	 * Set by NodeRealizer.addPort; it is null until the port is added.
	 */
	NodeRealizer realizer;
	private final double width, height;
	private String configuration;
	/**
	 * Role class to implementation; empty until a configuration is set, so the default box test
	 * applies.
	 */
	private Map implementations = new HashMap();
	private PortLocationParameter parameter;
	private boolean selected;

	/**
	 * Width and height are fixed for the port's life; only its location changes.
	 */
	public NodePort(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public NodeRealizer getRealizer() {
		return realizer;
	}

	public y.view.NodeRealizer p() {
		return realizer;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public static ConfigurationFactory getFactory() {
		return ConfigurationFactory.INSTANCE;
	}

	public String getConfiguration() {
		return configuration;
	}

	// gives the port the configuration registered under the name; an unknown name gives it none
	public void setConfiguration(String name) {
		Map registered = (Map) ConfigurationFactory.INSTANCE.configurations.get(name);
		configuration = name;
		// The port holds the registered map itself, so later changes to that map reach it.
		implementations = registered != null ? registered : new HashMap();
	}

	public void b(String configuration) {
		setConfiguration(configuration);
	}

	public PortLocationParameter getModelParameter() {
		return parameter;
	}

	public void setModelParameter(PortLocationParameter parameter) {
		this.parameter = parameter;
	}

	public void setParameter(PortLocationParameter parameter) {
		setModelParameter(parameter);
	}

	// what places the port: its location parameter, whose model turns points into parameters
	public PortLocationParameter getOwner() {
		return parameter;
	}

	// the centre of the port
	public Point2D2 getLocation() {
		// Without a parameter the port sits at the node's centre, which needs the port to be added
		// to a realizer first.
		if (parameter == null)
			return new Point2D2(realizer.getCenterX(), realizer.getCenterY());
		return parameter.getModel().getLocation(this, parameter);
	}

	public Rect getBox() {
		Point2D2 centre = getLocation();
		// A 10 by 6 port centred at (50, 40) spans x 45 to 55 and y 37 to 43.
		return new Rect(centre.x - width / 2, centre.y - height / 2, width, height);
	}

	// as the configuration's ContainsTest tells, else whether the point lies in the box
	public boolean contains(double x, double y) {
		ContainsTest test = (ContainsTest) implementations.get(ContainsTest.class);
		if (test != null)
			return test.contains(this, x, y);
		return getBox().containsPoint(new y.geom.Point2D(x, y));
	}

	// as the configuration's Painter paints it; without one the port is not painted
	public void paint(Graphics2D g) {
		Painter painter = (Painter) implementations.get(Painter.class);
		if (painter != null)
			painter.paint(this, g);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean e() {
		return isSelected();
	}

	public void b(boolean selected) {
		setSelected(selected);
	}

	public static Rectangle2D getBounds(NodePort port) {
		Rect box = port.getBox();
		return new Rectangle2D.Double(box.x, box.y, box.width, box.height);
	}

	// whether the port is painted as selected into the graphics context: when it is selected
	public static boolean isSelected(NodePort port, Graphics2D g) {
		// The graphics context plays no part; only the port's own flag counts.
		return port.isSelected();
	}

	// the node port the source or target end of the edge is bound to, or null
	public static NodePort getSourcePort(EdgeRealizer er) {
		return er.sourceNodePort;
	}

	public static NodePort getTargetPort(EdgeRealizer er) {
		return er.targetNodePort;
	}

	// binds the source or target end of the edge to the port; null unbinds it
	public static void setSourcePort(NodePort port, EdgeRealizer er) {
		// Only the edge changes; the port keeps no record of the edges bound to it.
		er.sourceNodePort = port;
	}

	public static void setTargetPort(NodePort port, EdgeRealizer er) {
		er.targetNodePort = port;
	}
}
