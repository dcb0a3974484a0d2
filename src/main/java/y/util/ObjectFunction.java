package y.util;

/**
 * A value for each object, as a data map to be subclassed, under the name the circle sequencer
 * uses: a subclass gives getInt or getBool.
 */
public abstract class ObjectFunction extends DataProviderAdapter {
}
