package y.layout;

import y.geom.Size;

/**
 * What a layout is told of a label: its size and where it would like to be.
 */
public class LabelLayoutData {
	private final Size size;
	private PlacementDescriptor preferredPlacement;

	public LabelLayoutData(Size size, PlacementDescriptor preferredPlacement) {
		this.size = size;
		this.preferredPlacement = preferredPlacement;
	}

	public Size getSize() {
		return size;
	}

	public PlacementDescriptor getPreferredPlacement() {
		return preferredPlacement;
	}

	void setPreferredPlacement(PlacementDescriptor preferredPlacement) {
		this.preferredPlacement = preferredPlacement;
	}
}
