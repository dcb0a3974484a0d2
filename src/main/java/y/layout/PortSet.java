package y.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ports a node offers its edges, each with the number of edge ends it can take. A node's set
 * is given under KEY.
 */
public class PortSet {
	// node -> PortSet
	public static final Object KEY = "y.layout.PortSet.KEY";

	/**
	 * Entries keep the order they were added in. Adding the same port twice makes two entries.
	 */
	private final ArrayList entries = new ArrayList();

	/**
	 * The capacity is stored as given, with no check on its range.
	 */
	public void add(Port port, int capacity) {
		entries.add(new Entry(port, capacity));
	}

	/**
	 * Yields Entry objects in the order added; remove() on the iterator drops the entry from the
	 * set.
	 */
	public Iterator entries() {
		return entries.iterator();
	}

	/**
	 * A port of the set and its capacity.
	 */
	public static class Entry {
		private final Port port;
		private final int capacity;

		Entry(Port port, int capacity) {
			this.port = port;
			this.capacity = capacity;
		}

		public Port getPort() {
			return port;
		}

		public int getCapacity() {
			return capacity;
		}
	}
}
