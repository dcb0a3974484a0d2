package y.base;

import java.util.AbstractSequentialList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * A doubly linked list of objects. Its cursors stay usable when the element they point at is removed.
 * As a java.util.List it is changed through its list iterators.
 */
public class PointList extends AbstractSequentialList {
	/**
	 * first and last are null together exactly when the list is empty; size counts the linked
	 * cells.
	 */
	private ListCell first;
	private ListCell last;
	private int size;

	public PointList() {
	}

	public PointList(java.util.Collection c) {
		addAll(c);
	}

	// a list of the elements from the cursor's position to its end
	public PointList(ObjectCursor c) {
		// The cursor ends past its end.
		addAll(c);
	}

	public boolean add(Object o) {
		ListCell cell = new ListCell(o);
		cell.prev = last;
		if (last == null)
			first = cell;
		else
			last.next = cell;
		last = cell;
		size++;
		return true;
	}

	public void addFirst(Object o) {
		ListCell cell = new ListCell(o);
		cell.next = first;
		if (first == null)
			last = cell;
		else
			first.prev = cell;
		first = cell;
		size++;
	}

	public void addLast(Object o) {
		add(o);
	}

	// the stack operations work at the head of the list
	public void push(Object o) {
		addFirst(o);
	}

	/**
	 * first() throws NoSuchElementException on an empty list before anything is unlinked.
	 */
	public Object pop() {
		Object o = first();
		removeCell(first);
		return o;
	}

	public Object peek() {
		return first();
	}

	public Object first() {
		if (first == null)
			throw new NoSuchElementException();
		return first.info;
	}

	public Object last() {
		if (last == null)
			throw new NoSuchElementException();
		return last.info;
	}

	// moves the elements of the other list to the end of this one
	public void splice(PointList other) {
		// other must not be this list. Its cells move over rather than copies, and it is left
		// empty.
		if (other.first == null)
			return;
		if (last == null)
			first = other.first;
		else
			last.next = other.first;
		other.first.prev = last;
		last = other.last;
		size += other.size;
		other.first = other.last = null;
		other.size = 0;
	}

	// inserts the element at the index
	public void add(int index, Object o) {
		// Example: on a, b, c, add(2, x) gives a, b, x, c; an index past the end appends.
		if (index == 0 || first == null) {
			addFirst(o);
			return;
		}
		ListCell at = first;
		for (int i = 1; i < index && at.next != null; i++)
			at = at.next;
		insertAfter(o, at);
	}

	// the element at the index, counted from 0
	public Object elementAt(int index) {
		// An index at or past size throws NullPointerException, not IndexOutOfBoundsException.
		ListCell cell = first;
		for (int i = 0; i < index; i++)
			cell = cell.next;
		return cell.info;
	}

	public Object get(int index) {
		return elementAt(index);
	}

	// the cell before the given one, the last cell for the first
	public ListCell cyclicPred(ListCell cell) {
		return cell.prev == null ? last : cell.prev;
	}

	// puts the element into a new cell before or after the given cell and returns the new cell; a
	// null cell puts the element at the front
	public ListCell insertBefore(Object o, ListCell cell) {
		if (cell == null) {
			addFirst(o);
			return first;
		}
		// The cell must belong to this list, or another list's links are rewired.
		ListCell added = new ListCell(o);
		added.prev = cell.prev;
		added.next = cell;
		if (cell.prev == null)
			first = added;
		else
			cell.prev.next = added;
		cell.prev = added;
		size++;
		return added;
	}

	// a null cell puts the element at the end
	public ListCell insertAfter(Object o, ListCell cell) {
		if (cell == null) {
			add(o);
			return last;
		}
		ListCell added = new ListCell(o);
		added.prev = cell;
		added.next = cell.next;
		if (cell.next == null)
			last = added;
		else
			cell.next.prev = added;
		cell.next = added;
		size++;
		return added;
	}

	// orders the elements by the comparator; the sort is stable
	public void sort(Comparator c) {
		// Cells stay where they are and take new elements, so cursors keep their places but may
		// see other elements. Arrays.sort on objects is stable.
		Object[] elements = toArray();
		Arrays.sort(elements, c);
		int i = 0;
		for (ListCell cell = first; cell != null; cell = cell.next)
			cell.info = elements[i++];
	}

	public void reverse() {
		Object[] elements = toArray();
		// As in sort, the cells keep their places and only their elements change.
		int i = elements.length;
		for (ListCell cell = first; cell != null; cell = cell.next)
			cell.info = elements[--i];
	}

	// appends the elements of the other list, which keeps them
	public void append(PointList other) {
		// other must not be this list: the iteration would keep meeting the elements it appends.
		addAll(other);
	}

	public void appendAll(ObjectCursor c) {
		addAll(c);
	}

	public void appendAll(PointList other) {
		append(other);
	}

	// appends the element
	public void append(Object o) {
		add(o);
	}

	public void appendList(PointList other) {
		append(other);
	}

	// the element of the cell, and setting it; the cells after and before it, or null
	public Object getInfo(ListCell cell) {
		return cell.info;
	}

	public void setInfo(ListCell cell, Object o) {
		cell.info = o;
	}

	public ListCell succCell(ListCell cell) {
		return cell.next;
	}

	public ListCell predCell(ListCell cell) {
		return cell.prev;
	}

	// the first cell, or null for an empty list
	public ListCell firstCell() {
		return first;
	}

	public ListCell head() {
		return first;
	}

	public ListCell lastCell() {
		return last;
	}

	// equal to a list of equal elements in the same order
	public boolean equals(Object o) {
		// Only another PointList can be equal. hashCode from AbstractList also follows the
		// elements in order, so the two agree.
		if (!(o instanceof PointList) || ((PointList) o).size != size)
			return false;
		for (ListCell a = first, b = ((PointList) o).first; a != null; a = a.next, b = b.next)
			if (!Objects.equals(a.info, b.info))
				return false;
		return true;
	}

	// appends the elements from the cursor's position to its end
	public void addAll(ObjectCursor c) {
		// The cursor ends past its end. A cursor over this list would reach the cells it appends
		// and never finish.
		for (; c.ok(); c.next())
			add(c.current());
	}

	// unlinks the cell; its own links stay, so a cursor on it can move on
	public void removeCell(ListCell cell) {
		// The cell must be in this list and not removed yet; removing it twice lowers size again.
		if (cell.prev == null)
			first = cell.next;
		else
			cell.prev.next = cell.next;
		if (cell.next == null)
			last = cell.prev;
		else
			cell.next.prev = cell.prev;
		cell.removed = true;
		size--;
	}

	// removes the element the cursor points at and gives it; the cursor stays usable
	public Object removeAt(ObjectCursor c) {
		// c must be a cursor of this list. It keeps standing on the removed cell, whose element
		// current() still gives, until next() moves on.
		ListCell cell = ((ListCursor) c).cell;
		removeCell(cell);
		return cell.info;
	}

	public int size() {
		return size;
	}

	// the list as a java.util.List: an iterator from the index on that can also change the list
	public ListIterator listIterator(final int index) {
		// index may equal size: the iterator then starts past the last element.
		if (index < 0 || index > size)
			throw new IndexOutOfBoundsException(Integer.toString(index));
		ListCell at = first;
		for (int i = 0; i < index; i++)
			at = at.next;
		final ListCell start = at;
		return new ListIterator() {
			private ListCell next = start;
			private ListCell current;
			private int nextIndex = index;

			public boolean hasNext() {
				return next != null;
			}

			public Object next() {
				if (next == null)
					throw new NoSuchElementException();
				current = next;
				next = next.next;
				nextIndex++;
				return current.info;
			}

			public boolean hasPrevious() {
				return (next == null ? last : next.prev) != null;
			}

			public Object previous() {
				// next and current both become the returned cell, so a following remove takes it
				// and moves next on.
				ListCell previous = next == null ? last : next.prev;
				if (previous == null)
					throw new NoSuchElementException();
				next = current = previous;
				nextIndex--;
				return previous.info;
			}

			public int nextIndex() {
				return nextIndex;
			}

			public int previousIndex() {
				return nextIndex - 1;
			}

			public void remove() {
				// Only after next or previous and before another remove or add; otherwise current
				// is null and removeCell fails. Example: on a, b, c from 0, next gives a, and
				// remove leaves nextIndex 0 with b next.
				if (current == next)
					next = next.next;
				else
					nextIndex--;
				removeCell(current);
				current = null;
			}

			public void set(Object o) {
				// Same rule as remove: current must be set.
				current.info = o;
			}

			public void add(Object o) {
				// Inserts before the cell next() would give; a following remove or set fails.
				if (next == null)
					PointList.this.add(o);
				else
					insertBefore(o, next);
				nextIndex++;
				current = null;
			}
		};
	}

	public ListCursor cursor() {
		return new ListCursor();
	}

	public ListCursor listCursor() {
		return cursor();
	}

	// the first cell holding the element, or null
	public ListCell cellOf(Object o) {
		for (ListCell cell = first; cell != null; cell = cell.next)
			if (Objects.equals(cell.info, o))
				return cell;
		return null;
	}

	public ListCell findCell(Object o) {
		return cellOf(o);
	}

	// the cell before and the cell after the given one, null at the ends
	public ListCell cellBefore(ListCell cell) {
		return cell.prev;
	}

	public ListCell cellAfter(ListCell cell) {
		return cell.next;
	}

	// the cell after the given one, the first after the last, as on a cycle
	public ListCell otherCell(ListCell cell) {
		return cell.next == null ? first : cell.next;
	}

	// inserts the element after the cell
	public void assignCell(Object o, ListCell cell) {
		insertAfter(o, cell);
	}

	/**
	 * A cursor over the cells; it serves as node cursor, and as object cursor for other lists.
	 */
	public class ListCursor implements y.base.ListCursor {
		/**
		 * Starts on the first cell as it is when the cursor is made; on an empty list ok() is
		 * false.
		 */
		private ListCell cell = first;

		public boolean ok() {
			return cell != null;
		}

		public void next() {
			// Skips removed cells, so a cursor left on a removed cell moves on to a live one.
			// Called when ok() is false it throws NullPointerException.
			do
				cell = cell.next;
			while (cell != null && cell.removed);
		}

		public void prev() {
			do
				cell = cell.prev;
			while (cell != null && cell.removed);
		}

		public Object current() {
			return cell.info;
		}

		public boolean d() {
			return ok();
		}

		public void c() {
			next();
		}

		public Node2 node() {
			// The element must be a Node2, or this throws ClassCastException.
			return (Node2) cell.info;
		}

		public void toFirst() {
			cell = first;
		}

		public void f() {
			toFirst();
		}

		public int g() {
			return size();
		}

		public void toLast() {
			cell = last;
		}

		public int size() {
			// The whole list's size, not what remains after the cursor.
			return size;
		}
	}

	/**
	 * A cursor over the cells of a list of edges.
	 */
	public class EdgeListCursor extends ListCursor implements EdgeCursor {
		public Edge current() {
			// Throws ClassCastException for an element that is not an Edge.
			return (Edge) super.current();
		}

		public Edge edge() {
			return current();
		}
	}
}
