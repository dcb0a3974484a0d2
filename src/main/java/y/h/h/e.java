package y.h.h;

import y.base.ObjectMap;
import y.util.DataProviderAdapter;
import y.util.Maps;

/**
 * Values bound to the faces of a planar embedding; registered on a graph it serves as its data
 * provider.
 */
public class e extends DataProviderAdapter implements y.b.n {
	/**
	 * All setters write to this one map, keyed by face.
	 */
	private final ObjectMap values = Maps.createHashedMap();

	public Object get(Object face) {
		return values.get(face);
	}

	public void b(Object face, Object value) {
		values.set(face, value);
	}

	public void b(Object face, int value) {
		values.setInt(face, value);
	}

	public void b(Object face, double value) {
		values.setDouble(face, value);
	}

	public void b(Object face, boolean value) {
		values.setBool(face, value);
	}
}
