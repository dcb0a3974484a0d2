package y.j;

/**
 * The rectangle of the obfuscated scheme under the name the cluster edge router uses.
 */
public class Offset extends l implements Bounds {
	/**
	 * Same simple name as y.geom.Offset; a file importing that one sees it instead.
	 */
	public Offset(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public Offset b() {
		return this;
	}
}
