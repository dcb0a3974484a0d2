package layout.orthogonal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import y.base.Cursor;
import y.base.DataAcceptor;
import y.base.DataMap;
import y.base.Graph;

/**
 * Renumbers a layering so that the layers in use follow each other from 0.
 */
public class LayerNormalizer {

    /**
     * Gives each node the position of its layer among the layers in use and returns their number.
     * Layers 3, 7, 7 and -1 become 1, 2, 2 and 0, and the result is 3.
     */
    public int normalize(Graph graph, DataMap layers, DataAcceptor normalized) {
        // Sorted and free of duplicates, so positions follow layer order and equal layers share
        // one.
        TreeSet used = new TreeSet();
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            used.add(Integer.valueOf(layers.getInt(c.node())));
        }
        HashMap position = new HashMap();
        for (Iterator it = used.iterator(); it.hasNext();) {
            // The size before the put gives 0, 1, 2, ... in ascending layer order.
            position.put(it.next(), Integer.valueOf(position.size()));
        }
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            normalized.setInt(c.node(), ((Integer) position.get(Integer.valueOf(layers.getInt(c.node())))).intValue());
        }
        // 0 for an empty graph.
        return used.size();
    }
}
