package app.layout.constraint;

/**
 * A pass of the search under the obfuscated names: h() the link searched, m() the listeners,
 * o() the settings, c(cell) whether the cell is one the search is to reach, s() the start as one
 * cell.
 */
abstract class uc {
	abstract k h();

	abstract LayoutPass.Listeners m();

	abstract mc o();

	abstract boolean c(w cell);

	abstract w s();
}
