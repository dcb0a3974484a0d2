package graph.view;

import java.util.ArrayList;
import java.util.Collection;

import y.geom.Rect;

/**
 * The labels of node ports.
 */
public class PortLabels {
	private PortLabels() {
	}

	// the labels of the port's node whose boxes meet the port's box, in the node's label order
	public static Collection getLabels(NodePort port) {
		// If no label box meets the port's box, the result is empty.
		ArrayList labels = new ArrayList();
		NodeRealizer node = port.getRealizer();
		Rect box = port.getBox();
		for (int i = 0; i < node.labelCount(); i++)
			if (node.getLabel(i).intersects(box.x, box.y, box.width, box.height))
				labels.add(node.getLabel(i));
		return labels;
	}
}
