package y.geom;

/**
 * Something with a box, for the box sweeps.
 */
public interface BoxProvider {
	Offset getBox();
}
