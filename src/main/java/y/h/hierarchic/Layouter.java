package y.h.hierarchic;

/**
 * A step that lays out the planar embedding it is given.
 */
public interface Layouter {
	/**
	 * The embedding is handed over itself, so a layout may change its graph and faces.
	 */
	void doLayout(Layering layering);
}
