package app.layout.constraint;

/**
 * The keys of the lists a cell keeps (Cell.get): i the nodes paths entered through it, j the
 * nodes paths left from it.
 */
class n {
	/**
	 * The two keys must differ, or both lists would share one entry.
	 */
	static final Object i = "incoming";
	static final Object j = "outgoing";
}
