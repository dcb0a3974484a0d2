package y.util;

/**
 * A value for each object, such as a cost for each edge, as a data map to be subclassed: a subclass
 * gives get or getDouble.
 */
public abstract class IntValueFunction extends DataProviderAdapter {
}
