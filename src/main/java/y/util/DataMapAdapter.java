package y.util;

/**
 * A data map to be subclassed, under the name the layout stages use.
 */
public abstract class DataMapAdapter extends DataProviderAdapter {
}
