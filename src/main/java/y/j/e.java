package y.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import y.b.db;

/**
 * Finds the pairs of objects whose bounding boxes meet, by a sweep from left to right.
 */
public class e {
	private e() {
	}

	/**
	 * Told of each pair found.
	 */
	public interface _f {
		void b(Object first, Object second);
	}

	// tells the listener once of each pair of the objects, each a d, whose boxes meet, borders
	// included; the one further left comes first
	public static void b(db items, _f listener) {
		d[] sorted = (d[]) items.toArray(new d[items.size()]);
		l[] boxes = new l[sorted.length];
		for (int i = 0; i < sorted.length; i++)
			boxes[i] = sorted[i].b();
		Integer[] order = new Integer[sorted.length];
		for (int i = 0; i < order.length; i++)
			order[i] = Integer.valueOf(i);
		Arrays.sort(order, (i, j) -> Double.compare(boxes[i].x, boxes[j].x));
		// the boxes the sweep line still crosses
		ArrayList active = new ArrayList();
		for (int k = 0; k < order.length; k++) {
			int i = order[k].intValue();
			for (Iterator it = active.iterator(); it.hasNext();) {
				int j = ((Integer) it.next()).intValue();
				if (boxes[j].x + boxes[j].width < boxes[i].x)
					it.remove();
				else if (l.c(boxes[j], boxes[i]))
					listener.b(sorted[j], sorted[i]);
			}
			active.add(order[k]);
		}
	}
}
