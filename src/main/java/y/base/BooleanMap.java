package y.base;

/**
 * Values bound to any objects, written and read as flags by its users.
 */
public interface BooleanMap extends ObjectMap {
}
