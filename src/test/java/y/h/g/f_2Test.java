/*
 * Checks the defaults of f_2, 20 from tlb() and 1.0 from ulb(), and that tc(0) throws and leaves
 * tlb() at 20.
 */
package y.h.g;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class f_2Test {
	@Test
	void gridIs20AndAspectRatio1ByDefault() {
		f_2 settings = new f_2();

		assertEquals(20, settings.tlb());
		assertEquals(1.0, settings.ulb());
	}

	@Test
	void gridOfZeroIsRefusedAndTheOldGridKept() {
		f_2 settings = new f_2();

		assertThrows(IllegalArgumentException.class, () -> settings.tc(0));
		assertEquals(20, settings.tlb());
	}
}
