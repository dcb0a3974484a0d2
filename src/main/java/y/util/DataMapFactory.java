package y.util;

/**
 * The map factories under the name the configurators use.
 */
public class DataMapFactory extends Maps {
	/**
	 * Private, so no instance is made; the factories are reached as statics inherited from Maps.
	 */
	private DataMapFactory() {
	}
}
