/*
 * Drives the port constraint configurator through its configuration object and reads back the
 * source and target constraint maps it leaves on the view. One test enters sides by hand for every
 * edge and then removes them all. The other limits the action to edge ends at selected nodes.
 * Sides are compared as numbers: these tests expect 1 for NORTH, 0 for ANYSIDE, 4 for EAST and 8
 * for WEST.
 */
package app.layout.ports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.GraphView;
import y.base.DataMap;
import y.base.Edge;
import y.base.Node2;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;
import y.settings.Configuration;

class PortConstraintConfiguratorTest {

	@Test
	void manualNorthFixedAtSourceAnySideAtTargetForAllThenRemoveAll() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode(), c = view.createNode();
		Edge[] edges = { view.createEdge(a, b), view.createEdge(b, c) };
		PortConstraintConfigurator configurator = new PortConstraintConfigurator();
		Configuration config = configurator.getConfiguration();
		config.set("CONFIGURATION_METHOD", "ENTER_MANUALLY");
		config.set("SIDE_AT_SOURCE", "NORTH");
		// Only the source end is marked fixed, so every source constraint is expected to be strong
		// and every target constraint weak.
		config.set("SOURCE_PORT_FIXED", Boolean.TRUE);
		config.set("SIDE_AT_TARGET", "ANYSIDE");
		configurator.start(view);

		DataMap sources = view.getDataProvider(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY);
		DataMap targets = view.getDataProvider(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY);
		for (Edge e : edges) {
			PortConstraint source = (PortConstraint) sources.get(e), target = (PortConstraint) targets.get(e);
			assertEquals(1, source.getSide());
			assertTrue(source.isStrong());
			assertEquals(0, target.getSide());
			assertFalse(target.isStrong());
		}

		// The second run with REMOVE_ALL takes both constraint maps off the view entirely, so
		// getDataProvider returns null for each key.
		config.set("REMOVE_ALL", Boolean.TRUE);
		configurator.start(view);
		assertNull(view.getDataProvider(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY));
		assertNull(view.getDataProvider(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY));
		// with REMOVE_ALL set the sides are disabled
		assertThrows(IllegalStateException.class, () -> config.set("SIDE_AT_SOURCE", "SOUTH"));
	}

	@Test
	void selectedNodesConstrainOnlyTheEndsAtSelectedNodes() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode(), c = view.createNode(), d = view.createNode();
		Edge ab = view.createEdge(a, b), cd = view.createEdge(c, d);
		// a is the source of ab and d is the target of cd, so only those two ends are constrained;
		// ab's target and cd's source stay unmapped and read as null.
		view.getNodeRealizer(a).setSelected(true);
		view.getNodeRealizer(d).setSelected(true);
		PortConstraintConfigurator configurator = new PortConstraintConfigurator();
		Configuration config = configurator.getConfiguration();
		config.set("CONFIGURATION_METHOD", "ENTER_MANUALLY");
		config.set("SIDE_AT_SOURCE", "EAST");
		config.set("SIDE_AT_TARGET", "WEST");
		config.set("SPHERE_OF_ACTION", "SELECTED_NODES");
		configurator.start(view);

		DataMap sources = view.getDataProvider(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY);
		DataMap targets = view.getDataProvider(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY);
		assertEquals(4, ((PortConstraint) sources.get(ab)).getSide());
		assertNull(targets.get(ab));
		assertNull(sources.get(cd));
		assertEquals(8, ((PortConstraint) targets.get(cd)).getSide());
	}
}
