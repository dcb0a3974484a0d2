package y.h.q.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import layout.hierarchic.samelayer.Layer;
import layout.hierarchic.samelayer.LayerList;
import layout.hierarchic.samelayer.Level;
import layout.hierarchic.samelayer.LayoutData;
import y.base.Node;
import y.base.NodeList2;

/**
 * Tidies a layering after nodes were moved between its layers: o(layers) removes the layers that
 * hold no node, i(layers) orders the nodes of each layer that have a sequence level by their
 * levels, keeping the places of the others and the order of equal levels.
 */
public class b {
	private final LayoutData data;

	public b(db data) {
		this.data = (LayoutData) data;
	}

	public void o(sb layers) {
		LayerList list = (LayerList) layers;
		// Walks from the end so removing a layer does not shift the ones still to be checked.
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.getLayer(i).getNodes().isEmpty())
				list.removeLayer(i);
	}

	public void i(sb layers) {
		LayerList list = (LayerList) layers;
		for (int l = 0; l < list.size(); l++) {
			Layer layer = list.getLayer(l);
			Node[] nodes = layer.getNodes().toNodeArray();
			ArrayList places = new ArrayList();
			ArrayList leveled = new ArrayList();
			for (int i = 0; i < nodes.length; i++)
				if (data.get(nodes[i]).getRank() != null) {
					places.add(Integer.valueOf(i));
					leveled.add(nodes[i]);
				}
			Object[] sorted = leveled.toArray();
			// Arrays.sort on objects is stable, so nodes of equal level keep their order.
			Arrays.sort(sorted, new Comparator() {
				public int compare(Object a, Object b) {
					return level(a).compareTo(level(b));
				}
			});
			for (int i = 0; i < sorted.length; i++)
				nodes[((Integer) places.get(i)).intValue()] = (Node) sorted[i];
			layer.setNodes(new NodeList2(Arrays.asList(nodes)));
		}
	}

	private Level level(Object node) {
		return data.get((Node) node).getRank();
	}
}
