package y.algo;

/**
 * The connectivity helpers under the name the circle sequencer uses.
 */
public class Paths extends GraphConnectivity {
	/**
	 * Only a name: every member comes from GraphConnectivity.
	 */
	private Paths() {
	}
}
