package y.layout;

/**
 * The label placer and translator under the name the cluster edge router uses: b(placement) is
 * the placement a route takes for the run.
 */
public class RouteHandler extends y.h.id {
	protected RouteInfo b(RouteInfo placement) {
		// This calls super: this.b(b_2) would come back to the override below and recurse without
		// end.
		return (RouteInfo) super.b((y.h.b_2) placement);
	}

	/**
	 * Every call goes through the RouteInfo form, so any other placement fails the cast.
	 */
	protected y.h.b_2 b(y.h.b_2 placement) {
		return b((RouteInfo) placement);
	}
}
