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

	// whether source and target are one node
	public abstract boolean z();
}
