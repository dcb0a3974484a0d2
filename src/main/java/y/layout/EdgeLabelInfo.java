package y.layout;

import y.geom.OrientedBox;

/**
 * Where a layout put an edge label: the box it computed.
 */
public class EdgeLabelInfo {
	private OrientedBox box;

	/**
	 * Null until a layout sets it.
	 */
	public OrientedBox getBox() {
		return box;
	}

	public void setBox(OrientedBox box) {
		this.box = box;
	}
}
