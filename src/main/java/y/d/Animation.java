package y.d;

/**
 * Something that changes over time: start() takes the state to change from, setProgress(p) shows
 * the state at share p of the way (0 the start, 1 the end), stop() ends it; getDuration() is how
 * long in milliseconds a player takes for the way.
 */
public interface Animation {
	void start();

	/**
	 * AnimationPlayer passes values from 0 up to exactly 1, and its last call is always with 1.
	 */
	void setProgress(double progress);

	void stop();

	/**
	 * Zero or less makes AnimationPlayer show the end frame at once, without sleeping.
	 */
	long getDuration();
}
