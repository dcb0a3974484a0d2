package y.h;

/**
 * Where a label would like to be, under the obfuscated names; y.layout.PlacementDescriptor is it.
 * kd() tells whether the label belongs at the target end.
 */
public abstract class b_2 {
	public abstract boolean kd();
}
