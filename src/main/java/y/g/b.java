package y.g;

/**
 * The cancel flag of the obfuscated graph algorithms.
 */
public class b {
	// read by the algorithms, which stop early once it is set; left false
	public static boolean g;
}
