package y.util;

/**
 * Measures the time since it was made or last reset.
 */
public class Stopwatch {
	private long start = System.currentTimeMillis();

	public void reset() {
		start = System.currentTimeMillis();
	}

	// in milliseconds
	public long elapsed() {
		// This is wall-clock time, so a change to the system clock can make it jump or go
		// negative.
		return System.currentTimeMillis() - start;
	}
}
