/*
 * Checks u.sortByDegree on a star of one centre and three leaves. The centre touches three edges
 * and each leaf one, so the leaves come first, in creation order, and the centre comes last.
 */
package y.g;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.b.y_2;

class uTest {

	@Test
	void starCentreComesLastAndTiesKeepTheirOrder() {
		y.b.e star = new y.b.e();
		y_2 centre = star.h();
		y_2 a = star.h();
		y_2 b = star.h();
		y_2 c = star.h();
		star.b(centre, a);
		// The edge between b and the centre points into the centre, yet b still sorts among the
		// degree-one leaves, so in-edges and out-edges both count.
		star.b(b, centre);
		star.b(centre, c);
		assertArrayEquals(new y_2[] { a, b, c, centre }, u.sortByDegree(star));
	}
}
