package y.f;

import java.util.logging.Logger;

/**
 * The library's log: b(message) notes something that went wrong but was let pass.
 */
public class r {
	private static final Logger LOG = Logger.getLogger("y");

	public static void b(Object message) {
		LOG.warning(String.valueOf(message));
	}
}
