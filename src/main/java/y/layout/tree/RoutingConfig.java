package y.layout.tree;

import y.layout.EdgeBundling;
import y.layout.Layouter;
import y.layout.balloon.BalloonRouter;

/**
 * How the edges a tree layout leaves out of its tree are routed: by the router, which finds them
 * marked true under the router key, straight when no router is set; then bundled, when the
 * bundling is enabled.
 */
public class RoutingConfig {
	/**
	 * When a router key is set, the edges to route are those marked true under it.
	 */
	private Layouter router;
	private Object routerKey;
	private final EdgeBundling bundling = new EdgeBundling();

	public Layouter getStraightRouter() {
		// A new straight router is made on each call.
		return new BalloonRouter(BalloonRouter.DEFAULT_MODE);
	}

	public Layouter getRouter() {
		// When no router is set, edges are routed straight.
		return router == null ? getStraightRouter() : router;
	}

	public void setRouter(Layouter router) {
		this.router = router;
	}

	public Object getRouterKey() {
		return routerKey;
	}

	public void setRouterKey(Object routerKey) {
		this.routerKey = routerKey;
	}

	public EdgeBundling getBundling() {
		return bundling;
	}
}
