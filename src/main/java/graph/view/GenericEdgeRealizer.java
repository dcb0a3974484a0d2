package graph.view;

import java.awt.Graphics2D;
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
	private static final DefaultEdgePainter DEFAULT_PAINTER = new DefaultEdgePainter();
	public static final String SMOOTHED_BENDS_KEY = "GenericEdgeRealizer.smoothedBends";

	private Map implementations = new HashMap();
	private final HashMap styleProperties = new HashMap();

	/**
	 * Gives realizers their configurations.
	 */
	public static class ConfigurationFactory {
		// gives the realizer the configuration of the name, holding the implementations by role;
		// the realizer keeps this map, whatever is later configured under the same name (edge
		// realizers are not asked for the name)
		public static void configure(GenericEdgeRealizer realizer, String name, Map implementations) {
			realizer.implementations = implementations;
		}
	}

	public GenericEdgeRealizer() {
	}

	private GenericEdgeRealizer(GenericEdgeRealizer realizer) {
		super(realizer);
		implementations = realizer.implementations;
		styleProperties.putAll(realizer.styleProperties);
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
		return Boolean.TRUE.equals(getStyleProperty(SMOOTHED_BENDS_KEY));
	}

	public EdgeRealizer createCopy() {
		return new GenericEdgeRealizer(this);
	}
}
