package y.util;

/**
 * Random numbers from a seed, the same sequence for the same seed.
 */
public class RandomSource extends java.util.Random {
	public RandomSource(long seed) {
		// Equal seeds give equal sequences, because java.util.Random fixes its algorithm.
		super(seed);
	}
}
