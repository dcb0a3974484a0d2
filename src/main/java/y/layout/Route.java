package y.layout;

/**
 * The layout of a label under the name the cluster edge router uses for its routes;
 * LabelLayoutData is it. td() gives the placement as the router sees it.
 */
public abstract class Route extends y.h.r_2 {
	/**
	 * Each subclass supplies its own placement; nothing here derives one.
	 */
	public abstract RouteInfo td();
}
