package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * A configuration adapter for a NodePorts.
 */
public class PortConfigurationAdapter implements NodePort.ContainsTest, NodePort.Painter, NodePort.IntersectionTest {
    private static final String TEMPORARY_KEY = "y.view.PortConfigurationAdapter.TEMPORARY";
    private static final String PORT_KEY = "y.view.PortConfigurationAdapter.PORT";
    private static final NodeRealizer DEFAULT_REALIZER = createDefaultRealizer();
    private final NodeRealizer realizer;
    private final boolean hasContainsTest;
    private final boolean hasIntersectionTest;
    private final boolean hasPainter;
    private boolean temporary;
    static Class containsClass;
    static Class intersectionClass;
    static Class painterClass;
    static Class noopPainterClass;

    /**
     * Instantiates a configuration adapter for given properties.
     */
    public PortConfigurationAdapter(final Map configuration) {
        // This must run before the capability checks, because it may add the no-op painter to the
        // shared configuration map.
        this.realizer = createTemporaryRealizer(configuration);

        // The looked-up classes are cached in static fields and shared by all instances; a lookup
        // failure is rethrown as NoClassDefFoundError.
        containsClass = (containsClass != null ? containsClass : (containsClass = loadClass("y.view.GenericNodeRealizer$_l")));
        hasContainsTest = isRegistered(containsClass, configuration);

        intersectionClass = (intersectionClass != null ? intersectionClass : (intersectionClass = loadClass("y.view.GenericNodeRealizer$_s")));
        hasIntersectionTest = isRegistered(intersectionClass, configuration);

        painterClass = (painterClass != null ? painterClass : (painterClass = loadClass("y.view.GenericNodeRealizer$_m")));
        hasPainter = isRegistered(painterClass, configuration);
    }

    /**
     * Returns <code>true</code> if the port to be configured is a temporary port.
     * @see #setTemporary(boolean)
     */
    public boolean isTemporary() {
        return temporary;
    }

    /**
     * Sets the value specifying, whether the port to be configured is a temporary port or not.
     * @see #isTemporary()
     */
    public void setTemporary(final boolean temporary) {
        this.temporary = temporary;
    }

    public boolean contains(final NodePort port, final double x, final double y) {
        if (hasContainsTest) {
            return getPortRealizer(port).contains(x, y);
        }
        throw new IllegalStateException("No ContainsTest implementation");
    }

    /**
     * With no painter registered this throws IllegalStateException instead of silently painting
     * nothing.
     */
    public void paint(final NodePort port, final Graphics2D gfx) {
        if (hasPainter) {
            final NodeRealizer nr = getPortRealizer(port);
            nr.setSelected(isTemporary() && NodePort.isSelected(port, gfx));
            nr.paint(gfx);
            if (!NodeRealizer.FLOW_FLAG) {
                return;
            }
        }
        throw new IllegalStateException("No Painter implementation.");
    }

    public boolean intersects(final NodePort port, final double sx, final double sy, final double tx, final double ty,
            final Point2D resultPoint) {
        if (hasIntersectionTest) {
            return getPortRealizer(port).findIntersection(sx, sy, tx, ty, resultPoint);
        }
        throw new IllegalStateException("No IntersectionTest implementation.");
    }

    public Color getFillColor() {
        return realizer.getFillColor();
    }

    public void setFillColor(final Color color) {
        realizer.setFillColor(color);
    }

    public Color getLineColor() {
        return realizer.getLineColor();
    }

    public void setLineColor(final Color color) {
        realizer.setLineColor(color);
    }

    public Color getOutlineColor() {
        return realizer.getOutlineColor();
    }

    public void setOutlineColor(final Color color) {
        realizer.setOutlineColor(color);
    }

    public LineType getLineStyle() {
        return realizer.getLineType();
    }

    public void setLineStyle(final LineType ls) {
        realizer.setLineType(ls);
    }

    /**
     * Returns the port realizer for the specified node port. This method is called whenever a realizer is requested
     * for any tests such as painting, intersection tests, contains tests, etc. If this adapter is configured to create
     * temporary ports, this method invokes {@link NodePort#isSelected()}
     * and uses the result for the selection state of the realizer.
     * Subclasses may override this method to create the realizer for the specified node port in a different way.
     *
     * @param realizer Defines default values to be copied into the realizer.
     * @param port the port for which a realizer is requested.
     * @return the configured realizer.
     */
    protected NodeRealizer createPortRealizer(final NodeRealizer realizer, final NodePort port) {
        // A fresh realizer is built on every call, so settings made on it never persist between
        // tests or paints.
        final GenericNodeRealizer nr = new GenericNodeRealizer(realizer);
        nr.setStyleProperty(PORT_KEY, port);
        nr.setFrame(NodePort.getBounds(port));
        nr.setSelected(isTemporary() && port.isSelected());
        return nr;
    }

    private NodeRealizer getPortRealizer(final NodePort port) {
        return createPortRealizer(realizer, port);
    }

    /**
     * This template has zero size, no colors and no labels, so a configured port shows only what
     * the configuration itself supplies.
     */
    private static NodeRealizer createDefaultRealizer() {
        final GenericNodeRealizer nr = new GenericNodeRealizer();
        nr.setSize(0.0, 0.0);
        nr.setFillColor(null);
        nr.setLineColor(null);
        nr.setOutlineColor(null);
        for (; nr.labelCount() > 0;) {
            nr.removeLabel(nr.getLabel(0));
        }
        return nr;
    }

    /**
     * This mutates the caller's map: if no no-op painter is registered, one is added before the
     * realizer is configured.
     */
    private static NodeRealizer createTemporaryRealizer(final Map configuration) {
        noopPainterClass = (noopPainterClass != null ? noopPainterClass : (noopPainterClass = loadClass("y.view.GenericNodeRealizer$_t")));
        if (!isRegistered(noopPainterClass, configuration)) {
            noopPainterClass = (noopPainterClass != null ? noopPainterClass : (noopPainterClass = loadClass("y.view.GenericNodeRealizer$_t")));
            configuration.put(noopPainterClass, new GenericNodeRealizer._t() {
                public void paint(final NodeRealizer fnr, final Graphics2D gfx) {
                    // does nothing
                }
            });
        }
        final GenericNodeRealizer nr = new GenericNodeRealizer(DEFAULT_REALIZER);
        GenericNodeRealizer.ConfigurationFactory.configure(nr, TEMPORARY_KEY, configuration);
        return nr;
    }

    private static boolean isRegistered(final Class type, final Map configuration) {
        // An entry counts as registered only if its value is an instance of the key class; a
        // missing key or a wrong type both count as not registered.
        return type.isInstance(configuration.get(type));
    }

    static Class loadClass(final String className) {
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
