package app.layout.constraint;

/**
 * A routing run as the hub placement reads it, under the name the edge group routing uses; the
 * router's runs are RouterConfigs.
 */
class RouterSetup extends LayoutContext2 {
	/**
	 * Adds nothing to the context it extends; only the name differs.
	 */
	RouterSetup(RouteMath math) {
		super(math);
	}
}
