package y.util;

/**
 * The map factories under the name the layouters use.
 */
public class MapFactory extends Maps {
	/**
	 * Private, so this class is used only through the static factories it takes from Maps.
	 */
	private MapFactory() {
	}
}
