package y.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;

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
	public static void findPairs(Collection items, final PairCallback callback) {
		sweep(items.toArray(), item -> ((NodeBoundsProvider) item).getBounds(),
				(a, b) -> Offset.intersects((Offset) a, (Offset) b), callback::onPair);
	}

	/**
	 * Reports each pair of the items whose boxes meet by the given test, the one with the smaller
	 * left side first; the sweep drops a box once it lies wholly left of the current one.
	 */
	public static void sweep(Object[] items, Function bounds, BiPredicate meets, BiConsumer report) {
		// Each item's bounds are read once.
		Offset[] boxes = new Offset[items.length];
		Integer[] order = new Integer[items.length];
		for (int i = 0; i < items.length; i++) {
			boxes[i] = (Offset) bounds.apply(items[i]);
			order[i] = Integer.valueOf(i);
		}
		// Sorted by left side; the sort is stable, so equal left sides keep their input order.
		Arrays.sort(order, (i, j) -> Double.compare(boxes[i].x, boxes[j].x));
		// the boxes whose right side the sweep line has not passed
		ArrayList open = new ArrayList();
		for (int k = 0; k < order.length; k++) {
			int i = order[k].intValue();
			for (Iterator it = open.iterator(); it.hasNext();) {
				int j = ((Integer) it.next()).intValue();
				// Strictly less: a box whose right side touches the current left side stays open
				// and is tested.
				if (boxes[j].x + boxes[j].width < boxes[i].x)
					it.remove();
				else if (meets.test(boxes[j], boxes[i]))
					report.accept(items[j], items[i]);
			}
			// Added after the tests, so a box is never paired with itself.
			open.add(order[k]);
		}
	}

	public interface PairCallback {
		void onPair(Object first, Object second);
	}
}
