/*
 * Holds objects in arrival order; pop returns the oldest.
 */
package y.util;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue of objects.
 */
public class ObjectQueue {
	private final ArrayDeque elements;

	public ObjectQueue(int capacity) {
		// A capacity below 1 is raised to 1.
		elements = new ArrayDeque(Math.max(capacity, 1));
	}

	public void push(Object o) {
		elements.addLast(o);
	}

	public Object pop() {
		// Throws NoSuchElementException when empty; check isEmpty first.
		return elements.removeFirst();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}
}
