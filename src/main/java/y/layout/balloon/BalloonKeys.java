package y.layout.balloon;

/**
 * The group keys under the names the layer compaction uses.
 */
public class BalloonKeys {
	public static final Object NODE_ID_DPKEY = PathDecomposer.NODE_ID_KEY;

	private BalloonKeys() {
	}
}
