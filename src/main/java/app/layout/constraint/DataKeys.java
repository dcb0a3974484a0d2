package app.layout.constraint;

/**
 * The keys of the lists a cell keeps: the nodes, under the names the edge group routing uses, and
 * the links of the paths through it.
 */
class DataKeys {
	static final Object INCOMING = n.i;
	static final Object OUTGOING = n.j;
	// the links whose paths run through the cell along its row, and along its column
	static final Object ROW_RUNS = "app.layout.constraint.DataKeys.ROW_RUNS";
	static final Object COLUMN_RUNS = "app.layout.constraint.DataKeys.COLUMN_RUNS";
}
