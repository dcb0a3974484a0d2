package y.h;

import y.j.n;

/**
 * The path of an edge under the obfuscated names; y.layout.Bends is it. b and c set the end
 * points, relative to the node centres, and jc() and kc() give them; hc() drops the bends, j(x, y)
 * adds one, ic() counts them and h(i) gives one.
 */
public abstract class s_2 {
	public abstract n jc();

	public abstract n kc();

	/**
	 * End points are relative to the node centres; oc.c adds the centres for absolute positions.
	 */
	public abstract void b(n sourcePoint);

	public abstract void c(n targetPoint);

	public abstract void hc();

	public abstract void j(double x, double y);

	public abstract int ic();

	/**
	 * index runs from 0 to ic() - 1.
	 */
	public abstract n h(int index);
}
