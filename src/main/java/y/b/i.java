package y.b;

/**
 * An edge as the obfuscated scheme sees it; y.base.Edge implements it.
 */
public abstract class i {
	// the source
	public abstract y_2 y();

	// the target
	public abstract y_2 w();

	// the next out-edge of the source
	public abstract i x();

	// the end node opposite the given one; the index
	public abstract y_2 e(y_2 node);

	/**
	 * y.b.Edge narrows w() to y.b.Node; the other accessors keep these base types.
	 */
	public abstract int db();

	// whether source and target are one node
	public abstract boolean z();

	// the graph the edge belongs to
	public abstract y.base.Graph cb();
}
