package y.view;

/**
 * A cursor over bends under the obfuscated names: m() the bend it points at, f() goes back to the
 * first, g() counts the bends.
 */
public interface vc extends y.b.h {
	cf m();

	/**
	 * After f() the cursor can be walked again from the first bend.
	 */
	void f();

	int g();
}
