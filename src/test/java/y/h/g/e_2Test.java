/*
 * Checks that e_2 rejects negative values in its one-argument b, d and c and keeps the default of
 * 15. It also checks that the object returned by the no-argument c() keeps its values when the
 * original changes later.
 */
package y.h.g;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class e_2Test {

	@Test
	void negativeLengthIsRefused() {
		e_2 lengths = new e_2();
		assertThrows(IllegalArgumentException.class, () -> lengths.b(-1));
		assertThrows(IllegalArgumentException.class, () -> lengths.d(-1));
		assertThrows(IllegalArgumentException.class, () -> lengths.c(-1));
		// All three refused calls leave every getter at the default of 15.
		assertEquals(15, lengths.b());
		assertEquals(15, lengths.e());
		assertEquals(15, lengths.d());
	}

	@Test
	void copyIsNotChangedByLaterChangesToTheOriginal() {
		e_2 original = new e_2();
		original.b(5);
		e_2 copy = original.c();
		original.b(7);
		original.d(8);
		original.c(9);
		// The copy keeps the 5 set before copying and the defaults of 15, despite the 7, 8 and 9
		// set on the original afterwards.
		assertEquals(5, copy.b());
		assertEquals(15, copy.e());
		assertEquals(15, copy.d());
	}
}
