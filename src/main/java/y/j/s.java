package y.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A path through points under the obfuscated member names: c() gives its points (y.j.n) in order.
 */
public class s {
	private final ArrayList points;

	public s(Collection points) {
		this.points = new ArrayList(points);
	}

	// a copy of the points, which the caller may change
	public List c() {
		return new ArrayList(points);
	}
}
