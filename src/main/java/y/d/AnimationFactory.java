package y.d;

/**
 * Animations made from others.
 */
public class AnimationFactory {
	private AnimationFactory() {
	}

	// the animation played with a slow start and a slow end: progress p shows the animation at
	// 3p^2 - 2p^3 (0.5 stays at 0.5; 0.1 shows 0.028)
	public static Animation wrap(final Animation animation) {
		return new Animation() {
			public void start() {
				animation.start();
			}

			public void setProgress(double progress) {
				// Smoothstep maps 0 to 0 and 1 to 1, so the wrapped animation still ends exactly
				// at its end state; p = 0.25 gives 0.0625 * 2.5 = 0.15625.
				animation.setProgress(progress * progress * (3 - 2 * progress));
			}

			public void stop() {
				animation.stop();
			}

			public long getDuration() {
				return animation.getDuration();
			}
		};
	}
}
