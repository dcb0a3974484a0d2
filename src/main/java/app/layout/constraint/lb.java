package app.layout.constraint;

/**
 * Told by the search of each segment it makes, with a status: 1 for a start or a step of its own, 0
 * for a segment an extension offered; the cluster placement tells of the steps of its search too.
 */
interface lb {
	void b(v segment, uc pass, byte status);
}
