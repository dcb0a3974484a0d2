package y.h.g.b.c;

import java.util.ArrayList;
import java.util.Iterator;

import y.h.r_2;
import y.h.g.e_2;

/**
 * Hands the minimum segment lengths of the edges to a routing state: b(state, labels, lengths).
 * The first and the last length of an edge grow to hold the labels that sit at its source and at
 * its target end (labels gives edge -> its list of r_2).
 */
public class e {
	private e() {
	}

	public static void b(s state, y.b.l labels, y.b.l lengths) {
		for (y.b.ab c = state.i().f(); c.d(); c.c()) {
			e_2 length = (e_2) lengths.e(c.l());
			ArrayList list = (ArrayList) labels.e(c.l());
			if (length == null || list == null)
				continue;
			double atSource = 0, atTarget = 0;
			for (Iterator it = list.iterator(); it.hasNext();) {
				r_2 label = (r_2) it.next();
				// Counts the larger side, whichever way the label is turned.
				double extent = Math.max(label.od(), label.rd());
				// Centre labels add to neither end.
				if (label.td().id())
					continue;
				if (label.td().cd())
					atSource += extent;
				else if (label.td().kd())
					atTarget += extent;
			}
			// Lengths only grow: b() and b(x) are the source-end length, e() and d(x) the
			// target-end one.
			length.b(Math.max(length.b(), atSource));
			length.d(Math.max(length.e(), atTarget));
		}
		// Set even when no edge changed.
		state.lengths(lengths);
	}
}
