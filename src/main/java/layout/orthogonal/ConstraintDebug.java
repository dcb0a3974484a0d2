package layout.orthogonal;

/**
 * Guard flags of the layering and port code; they stay false.
 */
class ConstraintDebug {
	/**
	 * Both default to false; this class never sets them.
	 */
	static boolean debug;
	static boolean active;
}
