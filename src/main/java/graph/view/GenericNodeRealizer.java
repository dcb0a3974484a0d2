package graph.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import y.geom.Size;

/**
 * A node realizer that takes its behaviour from a named configuration: a map from the roles
 * (GenericNodeRealizer._l, _s, _m or Painter, _t, LabelChangeHandler, SizeConstraintProvider) to
 * their implementations. A role the configuration does not fill is done as a plain box does it.
 * Style properties carry values for the implementations.
 */
public class GenericNodeRealizer extends y.view.GenericNodeRealizer {
	private String configuration;
	private Map implementations = new HashMap();
	/**
	 * Each realizer owns its style map, so setting a property never reaches another realizer.
	 */
	private final HashMap styleProperties = new HashMap();

	/**
	 * Paints the node: the role _m under its readable name; it is registered under _m.
	 */
	public interface Painter extends _m {
	}

	/**
	 * Told when a label of the node changes its size.
	 */
	public interface LabelChangeHandler {
		void resetBounds(NodeRealizer realizer, NodeLabel label);
	}

	/**
	 * Gives the size bounds of the node (getNodeLayout).
	 */
	public interface SizeConstraintProvider {
		Size getMinimumSize(NodeRealizer realizer);

		Size getMaximumSize(NodeRealizer realizer);
	}

	/**
	 * Gives realizers their configurations, and keeps them by name.
	 */
	public static class ConfigurationFactory implements _q {
		private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();
		private final HashMap configurations = new HashMap();

		// gives the realizer the configuration of the name, holding the implementations by role,
		// and registers it under the name; the realizer keeps this map, whatever is later
		// configured under the same name
		public static void configure(GenericNodeRealizer realizer, String name, Map implementations) {
			realizer.configuration = name;
			realizer.implementations = implementations;
			INSTANCE.configurations.put(name, implementations);
		}

		// the implementation of the role in the named configuration, null when it has none; a
		// readable role that extends an obfuscated one (Painter extends _m) is found under that one
		public Object getImplementation(String name, Class role) {
			// An unknown name gives null.
			Map implementations = (Map) configurations.get(name);
			if (implementations == null)
				return null;
			Object implementation = implementations.get(role);
			// Example: asked for Painter with only _m mapped to p, the direct lookup is null,
			// Painter has exactly one super-interface, so p is found there. A role with none or
			// several gets no fallback.
			if (implementation == null && role.getInterfaces().length == 1)
				implementation = implementations.get(role.getInterfaces()[0]);
			// isInstance is false for null, so a missing entry gives null, and so does one found
			// under the super-interface that does not implement the asked role.
			return role.isInstance(implementation) ? implementation : null;
		}

		// the names, adding one, the default configuration's implementations (none), under the
		// obfuscated names
		public Collection d() {
			return configurations.keySet();
		}

		public void b(String name, Map implementations) {
			// Registers the map without giving it to any realizer; an entry already there is
			// replaced.
			configurations.put(name, implementations);
		}

		public Map b() {
			// A new empty map on each call, so a caller may fill it without touching the registry.
			return new HashMap();
		}
	}

	public static ConfigurationFactory getFactory() {
		return ConfigurationFactory.INSTANCE;
	}

	public GenericNodeRealizer() {
	}

	// a realizer like the given one; a generic one also passes on its configuration and style
	public GenericNodeRealizer(NodeRealizer realizer) {
		super(realizer);
		// Only a generic source passes these on; any other source leaves the configuration null
		// and the map empty, so every role falls back to the plain box.
		if (realizer instanceof GenericNodeRealizer) {
			GenericNodeRealizer generic = (GenericNodeRealizer) realizer;
			configuration = generic.configuration;
			// Shared with the source, so both follow changes to the map; the style map is copied
			// entry by entry.
			implementations = generic.implementations;
			styleProperties.putAll(generic.styleProperties);
		}
	}

	public String getConfiguration() {
		return configuration;
	}

	// gives the realizer the configuration registered under the name; an unknown name gives it
	// none (every role done as a plain box does it)
	public void setConfiguration(String name) {
		// The lookup happens now, so a map registered later under the name does not reach this
		// realizer.
		Map registered = (Map) ConfigurationFactory.INSTANCE.configurations.get(name);
		configuration = name;
		// The name is kept even when unknown, so getConfiguration can report a name that has no
		// implementations.
		implementations = registered != null ? registered : new HashMap();
	}

	public void j(String configuration) {
		setConfiguration(configuration);
	}

	public Object getStyleProperty(String key) {
		return styleProperties.get(key);
	}

	public void setStyleProperty(String key, Object value) {
		styleProperties.put(key, value);
	}

	// paints the node (_m), its ports and labels, and the hot spots (_t) when it is selected
	public void paint(Graphics2D g) {
		_m painter = (_m) implementations.get(_m.class);
		if (painter != null)
			painter.paint(this, g);
		else
			paintBox(g);
		// Ports and labels come after the body so they lie over it, and hot spots come last so
		// they lie on top of everything.
		paintPortsAndLabels(g);
		if (isSelected()) {
			_t hotSpots = (_t) implementations.get(_t.class);
			if (hotSpots != null)
				hotSpots.paint(this, g);
			else
				paintHotSpots(g);
		}
	}

	// small squares at the corners and the side centres, in the outline color
	private void paintHotSpots(Graphics2D g) {
		// Without an outline color no hot spots are painted.
		if (getOutlineColor() == null)
			return;
		g.setColor(getOutlineColor());
		// i and j step 0, 1, 2 over half the width and height and skip the centre, giving eight 5
		// by 5 squares. For a node at (10,20) of width 40, one square spans (8,18) to (13,23) and
		// another starts at (28,18).
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (i != 1 || j != 1)
					g.fill(new Rectangle2D.Double(getX() + i * getWidth() / 2 - 2, getY() + j * getHeight() / 2 - 2, 5, 5));
	}

	public boolean contains(double x, double y) {
		_l test = (_l) implementations.get(_l.class);
		return test != null ? test.contains(this, x, y) : super.contains(x, y);
	}

	public boolean findIntersection(double sx, double sy, double tx, double ty, Point2D result) {
		_s test = (_s) implementations.get(_s.class);
		return test != null ? test.findIntersection(this, sx, sy, tx, ty, result) : super.findIntersection(sx, sy, tx, ty, result);
	}

	// the size bounds the configuration's SizeConstraintProvider gives, null without one
	public NodeLayout getNodeLayout() {
		final SizeConstraintProvider provider = (SizeConstraintProvider) implementations.get(SizeConstraintProvider.class);
		if (provider == null)
			return null;
		// The provider is the one in effect now; a later setConfiguration does not reach a layout
		// already handed out, though each size call asks the provider anew.
		return new NodeLayout() {
			public Size getMinimumSize() {
				return provider.getMinimumSize(GenericNodeRealizer.this);
			}

			public Size getMaximumSize() {
				return provider.getMaximumSize(GenericNodeRealizer.this);
			}
		};
	}

	// tells the configuration's LabelChangeHandler; labels copied in by the constructor come
	// before the configuration
	public void labelSizeInvalidated(NodeLabel label) {
		// Labels copied in during the superclass constructor arrive before field initializers run,
		// while the map is still null.
		LabelChangeHandler handler = implementations == null ? null : (LabelChangeHandler) implementations.get(LabelChangeHandler.class);
		if (handler != null)
			handler.resetBounds(this, label);
	}

	public NodeRealizer createCopy() {
		return new GenericNodeRealizer(this);
	}
}
