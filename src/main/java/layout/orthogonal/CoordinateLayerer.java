package layout.orthogonal;

import java.util.Arrays;
import java.util.Comparator;

import y.base.EdgeList;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.util.DoubleUtils;

/**
 * Takes the layers from the vertical positions of the nodes.
 */
public class CoordinateLayerer {

    /**
     * Puts nodes whose vertical extents overlap into one layer and numbers the layers from the top.
     * Edges whose source lies in a later layer than their target are reversed and added to
     * <code>reversed</code>. Returns the number of layers.
     */
    public int assignLayers(final LayoutGraph graph, NodeMap layers, EdgeList reversed) {
        Node2[] nodes = graph.getNodeArray();
        // Sorted by top edge, so each node is compared only with the layer opened last.
        Arrays.sort(nodes, new Comparator() {
            public int compare(Object n1, Object n2) {
                return DoubleUtils.compare(graph.getY(n1), graph.getY(n2));
            }
        });
        int layer = -1;
        double bottom = 0;
        for (int i = 0; i < nodes.length; i++) {
            // a node that starts at or below the bottom of the current layer opens the next one
            if (layer < 0 || graph.getY(nodes[i]) >= bottom) {
                layer++;
                bottom = graph.getY(nodes[i]) + graph.getHeight(nodes[i]);
            } else {
                // Tops at 0 (height 30), 20 (height 5) and 30: the second joins layer 0, bottom
                // stays 30, the third opens layer 1.
                bottom = Math.max(bottom, graph.getY(nodes[i]) + graph.getHeight(nodes[i]));
            }
            layers.setInt(nodes[i], layer);
        }
        reversed.addAll(BackEdgeFinder.reverseBackEdges(graph, layers));
        // An empty graph gives 0.
        return layer + 1;
    }
}
