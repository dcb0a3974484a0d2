package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class adTest {
	// lines every 10 from the origin: the line at -20, index -2, lies in [-25, -15] and is snapped to
	@Test
	void lineLeftOfTheOriginIsFoundAndSnappedTo() {
		ad grid = new ad(0, 0, 10);
		Interval range = new Interval(-25, -15);
		assertTrue(grid.canSnap(range, true));
		// Lines left of the origin have negative indices: -20 / 10 = -2.
		int index = grid.findSnapIndex(range, true, 0);
		assertEquals(-2, index);
		assertEquals(-20, grid.snapTo(-22, range, true, index));
	}
}
