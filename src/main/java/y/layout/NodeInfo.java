package y.layout;

import y.geom.HasBounds;
import y.geom.Offset;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;

/**
 * A candidate of a label: a box the label may take, the model parameter that gives it, the label
 * that owns it, the room it keeps free to other labels (its margin), the costs found for it and
 * whether it was chosen.
 */
public class NodeInfo {
	private final OrientedBox box;
	private final Object parameter;
	private final Owner owner;
	private final double margin;
	private boolean selected;
	/**
	 * Starts at 0 and changes only through addCost.
	 */
	private double cost;

	public NodeInfo(OrientedRectangle box, Object parameter, Owner owner, double margin, boolean selected) {
		this.box = new OrientedBox(box);
		this.parameter = parameter;
		this.owner = owner;
		this.margin = margin;
		this.selected = selected;
	}

	public OrientedBox getBox() {
		return box;
	}

	public Object getParameter() {
		return parameter;
	}

	public Owner getOwner() {
		return owner;
	}

	public double getWidth() {
		return box.getWidth();
	}

	public double getHeight() {
		return box.getHeight();
	}

	// the bounds of the box grown by the margin
	public HasBounds getShape() {
		Offset b = box.getBounds();
		// Margin 2 on bounds (10, 10, 20, 5) gives (8, 8, 24, 9).
		return new Offset(b.x - margin, b.y - margin, b.width + 2 * margin, b.height + 2 * margin);
	}

	public boolean isSelected() {
		return selected;
	}

	// marks the candidate as the one chosen for its label
	public void select() {
		// Nothing here clears the mark: once chosen, a candidate stays chosen.
		selected = true;
	}

	public double getCost() {
		return cost;
	}

	public void addCost(double cost) {
		// Costs add up, and a negative one lowers the total.
		this.cost += cost;
	}
}
