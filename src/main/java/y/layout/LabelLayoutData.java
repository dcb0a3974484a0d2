package y.layout;

import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Size;

/**
 * What a layout is told of a label: its size and where it would like to be; the layout puts the
 * label's box where it places the label. The box starts at (0,0). It is an edge label layout of the
 * layout graph (y.h.l_2), so the graph's label arrays under LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY
 * may hold it; it has no model of its own.
 */
public class LabelLayoutData extends Route implements y.h.l_2 {
	private final Size size;
	private PlacementDescriptor preferredPlacement;
	private OrientedBox box;

	public LabelLayoutData(Size size, PlacementDescriptor preferredPlacement) {
		this.size = size;
		this.preferredPlacement = preferredPlacement;
		// An upright box at (0,0) with the label's size until the layout moves it.
		box = new OrientedBox(0, 0, size.width, size.height);
	}

	public Size getSize() {
		return size;
	}

	public PlacementDescriptor getPreferredPlacement() {
		return preferredPlacement;
	}

	public PlacementDescriptor getPlacementDescriptor() {
		return getPreferredPlacement();
	}

	/**
	 * Package-private: only code in this package, such as LabelLayoutTranslator, changes the
	 * placement.
	 */
	void setPreferredPlacement(PlacementDescriptor preferredPlacement) {
		this.preferredPlacement = preferredPlacement;
	}

	// the box: its upper left corner, moving it there, the box itself
	public double qd() {
		return box.b().x;
	}

	public double vd() {
		return box.b().y;
	}

	public void i(double x, double y) {
		// (x, y) is the upper left corner, but the box moves by its centre, so half the size is
		// added. A 40 x 20 label at (10,10) gets centre (30,20).
		box.i(new y.j.n(x + size.width / 2, y + size.height / 2));
	}

	public void setLocation(double x, double y) {
		i(x, y);
	}

	public OrientedBox pd() {
		return box;
	}

	public OrientedBox getBounds() {
		return pd();
	}

	public PlacementDescriptor td() {
		return preferredPlacement;
	}

	// the width and the height
	public double od() {
		return size.width;
	}

	public double rd() {
		return size.height;
	}

	public double getWidth() {
		return od();
	}

	public double getHeight() {
		return rd();
	}

	// no model: the layout that is told of the label places it
	public LabelModel wd() {
		return null;
	}

	public y.j.m y() {
		return new y.j.m(box);
	}

	// no model parameter to keep
	public void setParameter(Object parameter) {
	}

	public void setBox(OrientedRectangle box) {
		// The box is replaced by a new OrientedBox built from the one given.
		this.box = new OrientedBox(box);
	}
}
