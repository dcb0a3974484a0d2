package y.geom;

/**
 * The path of an edge: its source end, its bends and its target end, in absolute coordinates.
 */
public class EdgePath {
	private final Point[] points;

	public EdgePath(Point[] points) {
		this.points = points;
	}

	public Point[] toPointArray() {
		return (Point[]) points.clone();
	}
}
