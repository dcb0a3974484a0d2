package y.h.r;

/**
 * Keys of the tree layouters' data maps: node -> data that nodes of one placement share (c),
 * node -> the node it stands for (f), node -> the y.j.j size it takes at least (e_3).
 */
public class d {
	/**
	 * Plain string keys, read by the tree layouters.
	 */
	public static final Object c = "y.h.r.d.PLACEMENT_DATA";
	public static final Object f = "y.h.r.d.NODE_ID";
	public static final Object e_3 = "y.h.r.d.MINIMUM_SIZE";

	private d() {
	}
}
