package graph.view;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An edge realizer that takes its behaviour from a named configuration: a map from the roles
 * (GenericEdgeRealizer._i, _q) to their implementations; without a painter it paints as
 * DefaultEdgePainter does, without a bend handler it handles its bends as y.view.fh does. Style
 * properties carry values for the implementations; SMOOTHED_BENDS_KEY (Boolean.TRUE) rounds its
 * bends.
 */
public class GenericEdgeRealizer extends y.view.GenericEdgeRealizer {
	/**
	 * Shared by every realizer whose configuration has no painter, so any state it keeps is shared
	 * across edges.
	 */
	private static final DefaultEdgePainter DEFAULT_PAINTER = new DefaultEdgePainter();
	public static final String SMOOTHED_BENDS_KEY = "GenericEdgeRealizer.smoothedBends";

	private String configuration;
	/**
	 * This is assigned, never copied, so realizers of one configuration share one map and a change
	 * to it reaches all of them.
	 */
	private Map implementations = new HashMap();
	private final HashMap styleProperties = new HashMap();

	/**
	 * Gives realizers their configurations, and keeps them by name.
	 */
	public static class ConfigurationFactory implements _o {
		private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();
		private final HashMap configurations = new HashMap();

		// gives the realizer the configuration of the name, holding the implementations by role,
		// and registers it under the name; the realizer keeps this map, whatever is later
		// configured under the same name
		public static void configure(GenericEdgeRealizer realizer, String name, Map implementations) {
			realizer.configuration = name;
			realizer.implementations = implementations;
			// Registering does not reach realizers that already took an earlier map under this
			// name.
			INSTANCE.configurations.put(name, implementations);
		}

		// the names, adding one, the default configuration's implementations (none), under the
		// obfuscated names
		public Collection b() {
			return configurations.keySet();
		}

		/**
		 * Registers the map under the name without giving it to any realizer; an entry already
		 * there is replaced.
		 */
		public void b(String name, Map implementations) {
			configurations.put(name, implementations);
		}

		/**
		 * A new empty map on each call, so a caller may fill it without touching the registry.
		 */
		public Map d() {
			return new HashMap();
		}
	}

	public static ConfigurationFactory getFactory() {
		return ConfigurationFactory.INSTANCE;
	}

	public GenericEdgeRealizer() {
	}

	/**
	 * The copy shares the implementation map but gets its own style map; the style values
	 * themselves are shared.
	 */
	private GenericEdgeRealizer(GenericEdgeRealizer realizer) {
		super(realizer);
		configuration = realizer.configuration;
		implementations = realizer.implementations;
		styleProperties.putAll(realizer.styleProperties);
	}

	public String getConfiguration() {
		return configuration;
	}

	// gives the realizer the configuration registered under the name; an unknown name gives it
	// none (it paints as DefaultEdgePainter does)
	public void setConfiguration(String name) {
		// The lookup happens now, so a map registered later under the name does not reach this
		// realizer.
		Map registered = (Map) ConfigurationFactory.INSTANCE.configurations.get(name);
		configuration = name;
		// The name is kept even when unknown, so getConfiguration can report a name that has no
		// implementations.
		implementations = registered != null ? registered : new HashMap();
	}

	public void f(String configuration) {
		setConfiguration(configuration);
	}

	public Object getStyleProperty(String key) {
		return styleProperties.get(key);
	}

	public void setStyleProperty(String key, Object value) {
		styleProperties.put(key, value);
	}

	// paints the path from the border of the source node through the bends to the border of the
	// target node, by the painter
	public void paint(Graphics2D g) {
		getPainter().c(this, bends, getPath(), g, isSelected());
	}

	public void paintReduced(Graphics2D g) {
		getPainter().b(this, bends, getPath(), g, isSelected());
	}

	private _i getPainter() {
		_i painter = (_i) implementations.get(_i.class);
		return painter != null ? painter : DEFAULT_PAINTER;
	}

	protected _q getBendHandler() {
		_q handler = (_q) implementations.get(_q.class);
		return handler != null ? handler : super.getBendHandler();
	}

	public boolean bd() {
		// Only Boolean.TRUE counts: a missing property, Boolean.FALSE or the string "true" all
		// give false.
		return Boolean.TRUE.equals(getStyleProperty(SMOOTHED_BENDS_KEY));
	}

	public EdgeRealizer createCopy() {
		return new GenericEdgeRealizer(this);
	}
}
