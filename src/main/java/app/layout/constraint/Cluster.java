/*
 * Keeps the members in one list, and getMembers returns that list itself, so changes made through
 * it change the cluster.
 */
package app.layout.constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs that belong together.
 */
class Cluster {
	private final ArrayList members = new ArrayList();

	List getMembers() {
		return members;
	}
}
