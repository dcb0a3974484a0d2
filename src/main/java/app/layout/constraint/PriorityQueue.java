package app.layout.constraint;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A binary heap of items, the smallest by the comparator first. Each item sits in an entry, which
 * also carries a data object; update puts an entry back in order after its item or the item's
 * priority changed.
 */
class PriorityQueue {
	private final Comparator comparator;
	private QueueEntry[] heap;
	private int size;

	PriorityQueue(int capacity, Comparator comparator) {
		this.comparator = comparator;
		// At least one slot, so doubling a full heap never stays at zero length.
		heap = new QueueEntry[Math.max(1, capacity)];
	}

	boolean isEmpty() {
		return size == 0;
	}

	QueueEntry add(Object item, Object data) {
		if (size == heap.length)
			heap = Arrays.copyOf(heap, 2 * size);
		QueueEntry entry = new QueueEntry(item, data);
		place(entry, size++);
		up(entry.index);
		return entry;
	}

	QueueEntry first() {
		// Null on an empty queue.
		return heap[0];
	}

	void remove(QueueEntry entry) {
		int i = entry.index;
		QueueEntry last = heap[--size];
		heap[size] = null;
		// Removing the last slot needs no reordering; otherwise the last entry fills the hole and
		// may need to move up or down.
		if (i < size) {
			place(last, i);
			up(i);
			down(last.index);
		}
	}

	void update(QueueEntry entry, Object item) {
		entry.item = item;
		// Both ways, since the new item may rank higher or lower than before.
		up(entry.index);
		down(entry.index);
	}

	private void up(int i) {
		while (i > 0 && less(heap[i], heap[(i - 1) / 2])) {
			swap(i, (i - 1) / 2);
			i = (i - 1) / 2;
		}
	}

	private void down(int i) {
		for (int c; (c = 2 * i + 1) < size; i = c) {
			if (c + 1 < size && less(heap[c + 1], heap[c]))
				c++;
			if (!less(heap[c], heap[i]))
				break;
			swap(i, c);
		}
	}

	private boolean less(QueueEntry a, QueueEntry b) {
		// Equal items are not less, so ties are never swapped and their order is unspecified.
		return comparator.compare(a.item, b.item) < 0;
	}

	private void swap(int i, int j) {
		QueueEntry e = heap[i];
		place(heap[j], i);
		place(e, j);
	}

	private void place(QueueEntry entry, int i) {
		heap[i] = entry;
		// Every move goes through here, so each entry's index matches its slot; remove and update
		// rely on that.
		entry.index = i;
	}

	/**
	 * An item in the queue and its data.
	 */
	static class QueueEntry {
		private Object item;
		private final Object data;
		private int index;

		QueueEntry(Object item, Object data) {
			this.item = item;
			this.data = data;
		}

		Object getItem() {
			return item;
		}

		Object getData() {
			return data;
		}
	}
}
