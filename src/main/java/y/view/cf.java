package y.view;

import y.j.n;

/**
 * A bend under the obfuscated names; edge realizers make their bends as this type. c() and g()
 * are its coordinates, b() its location, d(dx, dy) moves it, b(x, y, w, h) tells whether it lies
 * in the rectangle.
 */
public class cf extends graph.view.Bend {
	public cf(EdgeRealizer realizer, double x, double y) {
		// realizer must be a graph.view.EdgeRealizer, or the cast throws.
		super((graph.view.EdgeRealizer) realizer, x, y);
	}

	public double c() {
		return getX();
	}

	public double g() {
		return getY();
	}

	public n b() {
		return getLocation();
	}

	public void d(double dx, double dy) {
		// Moves by the offset, not to a point.
		moveBy(dx, dy);
	}

	public boolean b(double x, double y, double width, double height) {
		// Compare contains-style tests: this passes the rectangle on to intersects.
		return intersects(x, y, width, height);
	}

	public boolean e() {
		return isSelected();
	}

	public void b(boolean selected) {
		setSelected(selected);
	}
}
