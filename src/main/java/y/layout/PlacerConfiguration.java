package y.layout;

/**
 * The flags that tell a placer which graphs it takes: with ANY_GRAPH set, any connected graph, laid
 * out along a spanning tree; otherwise only trees.
 */
public class PlacerConfiguration {
	/**
	 * A bit in the flags: a placer takes any connected graph when (getLayoutFlags() & ANY_GRAPH)
	 * != 0.
	 */
	public static final byte ANY_GRAPH = 8;

	private byte layoutFlags;

	public byte getLayoutFlags() {
		return layoutFlags;
	}

	public void setLayoutFlags(byte layoutFlags) {
		this.layoutFlags = layoutFlags;
	}
}
