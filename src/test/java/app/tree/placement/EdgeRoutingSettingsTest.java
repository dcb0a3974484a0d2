/*
 * Checks that the routing settings refuse a negative node distance, a negative bus distance and an
 * unknown style byte, and that each setting keeps the value it had before.
 */
package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EdgeRoutingSettingsTest {

	@Test
	void negativeDistanceIsRefusedAndThePreviousOneKept() {
		EdgeRoutingSettings settings = new EdgeRoutingSettings();
		settings.setMinNodeDistance(20);
		assertThrows(IllegalArgumentException.class, () -> settings.setMinNodeDistance(-1));
		assertEquals(20, settings.getMinNodeDistance());
		assertThrows(IllegalArgumentException.class, () -> settings.setMinBusDistance(-0.5));
		// The test never sets the bus distance, so 10 is the value a fresh settings object starts
		// with.
		assertEquals(10, settings.getMinBusDistance());
		assertThrows(IllegalArgumentException.class, () -> settings.setEdgeRoutingStyle((byte) 3));
		assertEquals(EdgeRoutingSettings.ORTHOGONAL_STYLE, settings.getEdgeRoutingStyle());
	}
}
