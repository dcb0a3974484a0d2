package y.layout;

/**
 * A node box given by its upper left corner and its size.
 */
public class SimpleNodeLayout extends NodeLayout {
	public SimpleNodeLayout() {
	}

	public SimpleNodeLayout(double x, double y, double width, double height) {
		// x and y give the upper left corner, not the centre.
		setLocation(x, y);
		setSize(width, height);
	}
}
