package y.util;

import y.base.DataStore;

/**
 * The map factories under the name the constraint factories use.
 */
public class DataMaps extends Maps {
	private DataMaps() {
	}

	// a map over any keys, read and written
	public static DataStore create() {
		return new HashedMap();
	}
}
