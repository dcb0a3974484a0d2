package y.d;

/**
 * Hears the events of an animation player.
 */
public interface AnimationListener {
	/**
	 * Called in the player's thread after setProgress, so the frame's state is already set.
	 */
	void animationPerformed(AnimationEvent event);
}
