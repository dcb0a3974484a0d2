package y.layout.balloon;

/**
 * Keys of the group bounds.
 */
public class PathDecomposer {
	// node -> y.geom.Size, the smallest size of a group's box
	public static final Object MIN_SIZE_KEY = "y.layout.balloon.PathDecomposer.MIN_SIZE";

	private PathDecomposer() {
	}
}
