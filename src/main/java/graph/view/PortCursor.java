package graph.view;

/**
 * A cursor over bends, under the name some callers use (EdgeRealizer.bends()).
 */
public interface PortCursor extends BendCursor {
}
