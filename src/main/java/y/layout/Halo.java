package y.layout;

/**
 * The free space kept around an end of an edge, under the obfuscated field names of the node
 * margins: f left, e right, g top, c bottom.
 */
public class Halo extends y.h.cd {
	public Halo(double left, double right, double top, double bottom) {
		// Order is left, right, top, bottom, unlike the insets t.
		super(left, right, top, bottom);
	}
}
