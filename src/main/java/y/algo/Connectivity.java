package y.algo;

/**
 * The connectivity helpers under the name the constraint layerer uses.
 */
public class Connectivity extends GraphConnectivity {
	/**
	 * No instances; only the inherited static members are used.
	 */
	private Connectivity() {
	}
}
