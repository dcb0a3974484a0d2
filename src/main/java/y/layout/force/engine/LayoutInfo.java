package y.layout.force.engine;

/**
 * What a running force-directed layout tells its steps and forces.
 */
public interface LayoutInfo {
	// the share of the iterations done, from 0 to 1
	double getProgress();
}
