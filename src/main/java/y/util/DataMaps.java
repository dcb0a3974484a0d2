package y.util;

/**
 * The data maps made from values, under the name the layout stages use.
 */
public class DataMaps extends DataProviders {
	private DataMaps() {
	}
}
