package app.layout.constraint;

/**
 * The group of an edge at its source end: its id (i()) and whether the edge is left out of the
 * run (g()).
 */
class p {
	private final Object id;
	private final boolean skipped;

	p(Object id, boolean skipped) {
		this.id = id;
		this.skipped = skipped;
	}

	Object i() {
		return id;
	}

	boolean g() {
		return skipped;
	}
}
