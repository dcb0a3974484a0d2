package y.util;

import y.base.DataStore;

/**
 * The data maps under the name the constraint factories and layout stages use.
 */
public class DataMaps extends DataProviders {
	private DataMaps() {
	}

	// a map over any keys, read and written
	public static DataStore create() {
		// A new HashedMap on each call; a key without a value reads as null, 0 or false.
		return new Maps.HashedMap();
	}
}
