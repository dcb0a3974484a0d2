package y.h;

/**
 * Where a label would like to be, under the obfuscated names; y.layout.PlacementDescriptor is it.
 * kd(), cd() and id() tell whether the label belongs at the target end, at the source end or at the
 * centre, hd() gives that place as a byte. uc() is its side of the edge, k(side) sets it; zc() and
 * kc() tell whether it belongs on the left or on the right in the drawing, mc() whether on the edge
 * itself, vc() is its distance from the edge.
 */
public abstract class b_2 {
	/**
	 * Callers ask id() first, then cd(); the labels step treats any other label as a target-end
	 * one.
	 */
	public abstract boolean kd();

	public abstract boolean cd();

	public abstract boolean id();

	public abstract byte hd();

	public abstract byte uc();

	/**
	 * k(side) changes what uc() gives; no other member here has a setter.
	 */
	public abstract void k(byte side);

	public abstract boolean zc();

	public abstract boolean kc();

	public abstract boolean mc();

	public abstract double vc();
}
