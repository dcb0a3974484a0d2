package app.layout.constraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import y.geom.Offset;

/**
 * A box of the partition of the plane, in column and row of the partition's grid, with the
 * obstacles (Anchors) covering it, and the lists it keeps (DataKeys): the nodes the paths found
 * entered through it and those they left from it.
 */
class Cell extends PartitionCell {
	/**
	 * Kept as min and max corners; getBounds turns them into origin, width and height.
	 */
	private final double minX, minY, maxX, maxY;
	final int column, row;
	final ArrayList anchors = new ArrayList();
	private final HashMap data = new HashMap();

	Cell(double minX, double minY, double maxX, double maxY, int column, int row) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.column = column;
		this.row = row;
	}

	double getMinX() {
		return minX;
	}

	double getMinY() {
		return minY;
	}

	double getMaxX() {
		return maxX;
	}

	double getMaxY() {
		return maxY;
	}

	/**
	 * e, g, h and j give minX, maxX, minY and maxY, in that order.
	 */
	double e() {
		return getMinX();
	}

	double g() {
		return getMaxX();
	}

	double h() {
		return getMinY();
	}

	double j() {
		return getMaxY();
	}

	double getCenterX() {
		return (minX + maxX) / 2;
	}

	double getCenterY() {
		return (minY + maxY) / 2;
	}

	Offset getBounds() {
		return new Offset(minX, minY, maxX - minX, maxY - minY);
	}

	// the side of the cell as a piece of border
	Interval getBorder(PartitionCell.Side side) {
		// Top and bottom span minX to maxX at their y, and left and right span minY to maxY at
		// their x. Any side other than TOP, BOTTOM or LEFT is taken as the right side.
		switch (side) {
		case TOP:
			return new fb(minX, maxX, minY, false);
		case BOTTOM:
			return new fb(minX, maxX, maxY, false);
		case LEFT:
			return new fb(minY, maxY, minX, true);
		default:
			return new fb(minY, maxY, maxX, true);
		}
	}

	Object get(Object key) {
		return data.get(key);
	}

	Object b(Object key) {
		return get(key);
	}

	// adds the item to the list under the key
	void addTo(Object key, Object item) {
		List list = (List) data.get(key);
		if (list == null)
			data.put(key, list = new ArrayList());
		// An item is kept once, however often it is added; the check is a linear scan of the list.
		if (!list.contains(item))
			list.add(item);
	}
}
