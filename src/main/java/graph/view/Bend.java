package graph.view;

import y.base.Edge;
import y.geom.Point2D2;

/**
 * A bend of an edge: a point of its path, held by the edge's realizer, that can be selected.
 */
public class Bend {
	// how far from the bend a point still hits it, on either axis
	static final double HIT_DISTANCE = 3;

	private final EdgeRealizer realizer;
	private double x, y;
	private boolean selected;

	protected Bend(EdgeRealizer realizer, double x, double y) {
		this.realizer = realizer;
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public Point2D2 getLocation() {
		return new Point2D2(x, y);
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void moveBy(double dx, double dy) {
		setLocation(x + dx, y + dy);
	}

	public EdgeRealizer getRealizer() {
		return realizer;
	}

	public Edge getEdge() {
		return realizer.getEdge();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// whether the point hits the bend
	public boolean contains(double x, double y) {
		// The hit area is a square, not a circle: with HIT_DISTANCE 3 the point (x + 3, y + 3)
		// still hits, 6 wide in all.
		return Math.abs(x - this.x) <= HIT_DISTANCE && Math.abs(y - this.y) <= HIT_DISTANCE;
	}

	// whether the bend lies in the rectangle, its border included
	public boolean intersects(double x, double y, double width, double height) {
		// The border counts as inside. A negative width or height never contains the bend.
		return this.x >= x && this.x <= x + width && this.y >= y && this.y <= y + height;
	}
}
