package app.layout.constraint;

/**
 * The keys of the lists a cell keeps, under the names the edge group routing uses.
 */
class DataKeys {
	static final Object INCOMING = n.i;
	static final Object OUTGOING = n.j;
}
