package y.base;

/**
 * Values bound to any objects.
 */
public interface ObjectMap extends DataMap, DataAcceptor, y.b.DataMap {
}
