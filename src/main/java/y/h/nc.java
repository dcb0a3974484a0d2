package y.h;

/**
 * Kinds a label placement or a route can be asked for; e is the one for labels moved onto a new
 * edge segment.
 */
public class nc {
	public static final nc e = new nc();

	private nc() {
	}
}
