package y.b;

/**
 * The edge of the obfuscated scheme under the name the cluster placement uses.
 */
public abstract class Edge extends i {
	// the target
	public abstract Node w();
}
