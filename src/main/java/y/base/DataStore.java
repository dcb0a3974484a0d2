package y.base;

/**
 * Values bound to any objects, read and written, under the name the constraint factories use.
 */
public interface DataStore extends ObjectMap {
}
