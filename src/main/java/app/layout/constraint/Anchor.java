package app.layout.constraint;

import java.util.HashMap;

import y.base.EdgeCursor;
import y.base.ObjectMap;
import y.geom.Offset;
import y.geom.Rect;
import y.layout.Direction;
import y.layout.EdgeLabelLayout;
import y.layout.LabelKeys;
import y.layout.LabelLayoutData;
import y.layout.LayoutGraph;
import y.layout.PlacementDescriptor;
import y.util.Maps;

/**
 * An obstacle of the routing: a box and the owner it stands for, such as a node, and what
 * crossing into one of its cells costs (not to be crossed, unless a cost model, CostModel or
 * BalloonPlacer, gave it a cost). Under the obfuscated names b() is the box and c() the owner.
 * <p>
 * An anchor also hands the labels of the graph to the integrated labeling: init gives each edge
 * label of the graph (LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY) label data of its size under
 * LabelKeys.EDGE_LABEL_DATA_KEY, where the graph gives no label data (there or from an earlier
 * init); alignLabel lays a label upright before it is placed beside a path; resetLabel gives the
 * edge label the box its data got, and finish takes the data it made away again.
 */
class Anchor {
	private final Rect bounds;
	private final Object owner;
	/**
	 * Infinite until a cost model sets a finite cost, so the anchor's cells may not be crossed
	 * before then.
	 */
	double cost = Double.POSITIVE_INFINITY;
	// label data made by init -> the edge label it stands for
	private HashMap labels;

	/**
	 * Bounds that are not already a Rect are copied into one; null stays null.
	 */
	Anchor(Offset bounds, Object owner) {
		this.bounds = bounds == null || bounds instanceof Rect ? (Rect) bounds
				: new Rect(bounds.x, bounds.y, bounds.width, bounds.height);
		this.owner = owner;
	}

	Rect getBounds() {
		return bounds;
	}

	Object getOwner() {
		return owner;
	}

	Rect b() {
		return bounds;
	}

	Object c() {
		return owner;
	}

	void init(LayoutGraph graph) {
		// Label data the graph already has is left alone, and labels stays null, so finish removes
		// nothing.
		if (graph.getDataProvider(LabelKeys.EDGE_LABEL_DATA_KEY) != null)
			return;
		labels = new HashMap();
		ObjectMap data = Maps.createHashedMap();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			EdgeLabelLayout[] edgeLabels = graph.getEdgeLabels(ec.edge());
			// Edges without labels get no entry in the map.
			if (edgeLabels.length == 0)
				continue;
			LabelLayoutData[] made = new LabelLayoutData[edgeLabels.length];
			for (int i = 0; i < made.length; i++) {
				Offset box = edgeLabels[i].getBox().getBounds();
				made[i] = new LabelLayoutData(edgeLabels[i].getBox().getSize(), new PlacementDescriptor());
				// The new data starts where the label's box lies now.
				made[i].setLocation(box.x, box.y);
				labels.put(made[i], edgeLabels[i]);
			}
			data.set(ec.edge(), made);
		}
		graph.addDataProvider(LabelKeys.EDGE_LABEL_DATA_KEY, data);
	}

	void alignLabel(LayoutGraph graph, LabelLayoutData label, Direction side) {
		Offset box = label.getBounds().getBoundingBox();
		label.getBounds().setOrientation(new y.geom.Point2D(0, -1));
		// Re-centring on the old box centre after turning makes the label turn in place; a box at
		// (10, 20), 30 by 6, keeps its centre at (25, 23).
		label.getBounds().setCenter(box.x + box.width / 2, box.y + box.height / 2);
	}

	void resetLabel(LayoutGraph graph, LabelLayoutData label) {
		// Data that init did not make has no edge label behind it and is left as is.
		EdgeLabelLayout edgeLabel = labels == null ? null : (EdgeLabelLayout) labels.get(label);
		if (edgeLabel != null)
			edgeLabel.setBox(label.getBounds());
	}

	void finish(LayoutGraph graph) {
		// Only a provider that init added is removed; one the graph brought stays.
		if (labels != null)
			graph.removeDataProvider(LabelKeys.EDGE_LABEL_DATA_KEY);
		labels = null;
	}
}
