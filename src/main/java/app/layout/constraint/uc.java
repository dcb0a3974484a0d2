package app.layout.constraint;

/**
 * A pass of the search under the obfuscated names; LayoutPass implements it: h() the link
 * searched, m() the listeners (and the paths found), o() the settings as the extensions see them,
 * c(cell) and e(cell) whether the cell is one the search is to reach and one it starts from, s()
 * the start as one cell, d() the edge of the pass and i() all its edges, r() the routes of the
 * run.
 */
abstract class uc {
	abstract k h();

	abstract LayoutPass.Listeners m();

	abstract mc o();

	abstract boolean c(w cell);

	abstract boolean e(w cell);

	abstract w s();

	abstract y.b.i d();

	abstract y.b.ab i();

	abstract NodeRegistry r();
}
