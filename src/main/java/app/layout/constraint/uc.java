package app.layout.constraint;

import y.b.ab;

/**
 * A search pass as the obfuscated parts see it; LayoutPass implements it.
 */
abstract class uc {
	// whether the cell is a target cell and whether it is a source cell of the pass
	abstract boolean c(w cell);

	abstract boolean e(w cell);

	// the edge of the pass, and all its edges
	abstract y.b.i d();

	abstract ab i();

	// the link searched
	abstract Link h();

	// the settings of the edge as the extensions see them
	abstract mc o();

	// what the pass found and who is told of its steps; the routes of the run
	abstract LayoutPass.Listeners m();

	abstract NodeRegistry r();
}
