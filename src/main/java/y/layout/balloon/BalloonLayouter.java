package y.layout.balloon;

import y.layout.Boundary;

/**
 * A balloon layouter as the tree layouters name it: they switch its compaction off when it is
 * their core. The balloon layout itself is app.balloon.BalloonLayouter.
 */
public abstract class BalloonLayouter extends Boundary {
	/**
	 * Compaction is on unless a caller switches it off.
	 */
	private boolean compact = true;

	public void setCompact(boolean compact) {
		this.compact = compact;
	}
}
