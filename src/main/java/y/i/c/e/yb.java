package y.i.c.e;

/**
 * Whether a property of a write or read context is set to true.
 */
public class yb {
	public static boolean b(y.i.c.c.e context, String property) {
		// Absent, null or any value but Boolean.TRUE counts as false.
		return Boolean.TRUE.equals(context.b(property));
	}

	public static boolean b(y.i.c.b.c context, String property) {
		return Boolean.TRUE.equals(context.b(property));
	}
}
