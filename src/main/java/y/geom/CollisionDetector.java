package y.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Finds the pairs of boxes that overlap, by a sweep from left to right.
 */
public class CollisionDetector {
	private CollisionDetector() {
	}

	/**
	 * Reports each pair of the given NodeBoundsProviders whose boxes share inner points, the one
	 * with the smaller left side first.
	 */
	public static void findPairs(Collection items, PairCallback callback) {
		NodeBoundsProvider[] sorted = (NodeBoundsProvider[]) items.toArray(new NodeBoundsProvider[items.size()]);
		Arrays.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(((NodeBoundsProvider) a).getBounds().x, ((NodeBoundsProvider) b).getBounds().x);
			}
		});
		// the boxes whose right side the sweep line has not passed
		ArrayList open = new ArrayList();
		for (int i = 0; i < sorted.length; i++) {
			Offset box = sorted[i].getBounds();
			for (Iterator it = open.iterator(); it.hasNext();) {
				NodeBoundsProvider other = (NodeBoundsProvider) it.next();
				if (other.getBounds().x + other.getBounds().width <= box.x)
					it.remove();
				else if (Offset.intersects(other.getBounds(), box))
					callback.onPair(other, sorted[i]);
			}
			open.add(sorted[i]);
		}
	}

	public interface PairCallback {
		void onPair(Object first, Object second);
	}
}
