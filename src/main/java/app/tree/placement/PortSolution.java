package app.tree.placement;

import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;

/**
 * The port of a leaf's in-edge: its flags and states are worked out in a constraint table, then
 * reset and sealed; toSlot puts the end of the in-edge on the side its port constraint names, in
 * the frame of the solution's mode, and keeps a short stub free there.
 */
class PortSolution {
	static final int FINISHED = 1, RELEASED = 2, LOCKED = 3;
	private static final double STUB = 10;

	private final LoopGuard.Mode mode;
	private final NodeSequencer.Slot slot;
	private int flags;
	private final int[] states = new int[2];
	private boolean sealed;

	PortSolution(LoopGuard.Mode mode, NodeSequencer.Slot slot) {
		this.mode = mode;
		this.slot = slot;
	}

	void flag(int index, boolean set) {
		check();
		// Each flag is one bit of the int; an index of 32 or more wraps, since Java masks shift
		// counts to five bits.
		flags = set ? flags | 1 << index : flags & ~(1 << index);
	}

	void state(int index, int state) {
		check();
		states[index] = state;
	}

	private void check() {
		// Once sealed, flag, state and reset all throw, but toSlot still works.
		if (sealed)
			throw new IllegalStateException("The solution is sealed");
	}

	void reset() {
		check();
		flags = 0;
		states[0] = states[1] = 0;
	}

	void seal() {
		sealed = true;
	}

	NodeSequencer.Slot toSlot() {
		Node node = slot.getNode();
		Edge in = node.firstInEdge();
		LayoutGraph graph = (LayoutGraph) node.getGraph();
		PortConstraint pc = in == null ? null : PortConstraint.forEdge(graph, in);
		// Without an in-edge, or with no side named, the slot is returned unchanged.
		if (pc == null || pc.getSide() == 0)
			return slot;
		// north, south, east, west, seen in the solution's frame
		int sx = pc.getSide() == 4 ? 1 : pc.getSide() == 8 ? -1 : 0;
		int sy = pc.getSide() == 1 ? -1 : pc.getSide() == 2 ? 1 : 0;
		LoopGuard.Side back = mode.opposite();
		int dx = back.a * sx + back.b * sy, dy = back.c * sx + back.d * sy;
		NodeSequencer.NodeShape.Bounds b = slot.getNodeBounds();
		double w = b.getWidth() / 2, h = b.getHeight() / 2;
		graph.setTargetPointRel(in, new y.geom.Point(dx * w, dy * h));
		double x = b.getX() + w + dx * w, y = b.getY() + h + dy * h;
		slot.addLine(x, y, x + dx * STUB, y + dy * STUB);
		// The connector moves to the end of the stub, so the edge from the parent ends there.
		slot.connectorX = x + dx * STUB;
		slot.connectorY = y + dy * STUB;
		return slot;
	}
}
