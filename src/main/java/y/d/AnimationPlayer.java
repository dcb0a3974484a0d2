package y.d;

import java.util.ArrayList;

/**
 * Plays animations in the calling thread: starts one, shows frames at the progress of the time
 * gone by (about every FRAME_TIME milliseconds) up to progress 1, telling the listeners after each
 * frame, then stops it. An animation of no duration, or one whose player is interrupted, gets the
 * frame at 1 at once.
 */
public class AnimationPlayer {
	static final long FRAME_TIME = 20;

	private final ArrayList listeners = new ArrayList();

	public void addAnimationListener(AnimationListener listener) {
		listeners.add(listener);
	}

	public void animate(Animation animation) {
		animation.start();
		long begin = System.currentTimeMillis(), duration = animation.getDuration();
		double progress = 0;
		while (progress < 1) {
			// Progress comes from the time gone by, not from a frame count, so a slow frame skips
			// ahead; the min keeps an overrun at exactly 1.
			progress = duration <= 0 ? 1 : Math.min(1, (System.currentTimeMillis() - begin) / (double) duration);
			animation.setProgress(progress);
			AnimationEvent frame = new AnimationEvent(this, AnimationEvent.FRAME);
			for (int i = 0; i < listeners.size(); i++)
				((AnimationListener) listeners.get(i)).animationPerformed(frame);
			// No sleep after the last frame, so stop() follows it at once.
			if (progress < 1) {
				try {
					Thread.sleep(FRAME_TIME);
				} catch (InterruptedException e) {
					// an interrupted player shows the last frame at once
					Thread.currentThread().interrupt();
					// A zero duration makes the next pass show progress 1 and end the loop.
					duration = 0;
				}
			}
		}
		// Not reached if setProgress or a listener throws.
		animation.stop();
	}
}
