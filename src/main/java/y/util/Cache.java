package y.util;

import java.util.HashMap;

/**
 * Values kept for objects until they are needed, such as the bends given to edges in advance.
 */
public class Cache extends HashMap {
}
