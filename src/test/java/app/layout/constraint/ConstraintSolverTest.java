package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.layout.DefaultLayoutGraph;
import y.layout.Direction;

class ConstraintSolverTest {
	// two runs that overlap along the channel, both free in [0, 10] and keeping 5 apart: the solution
	// puts them at 0 and 5, and the compaction spreads them over the range, still 5 apart
	@Test
	void overlappingRunsKeepTheirSpacing() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		NodeList2 channel = new NodeList2();
		// a is free in [0, 10] and spans 0 to 50 along the channel with spacing 5. b spans 20 to
		// 80, so they overlap over 20 to 50.
		LayoutNode a = new LayoutNode(null, null, new Interval(0, 10), new Interval(0, 50), null, Direction.NORTH, 5, false);
		LayoutNode b = new LayoutNode(null, null, new Interval(0, 10), new Interval(20, 80), null, Direction.NORTH, 5, false);
		channel.getNodes().add(a);
		channel.getNodes().add(b);
		ConstraintSolver solver = new ConstraintSolver(channel, new LayoutContext(graph, new NodeInfoMap(graph, null)));
		ConstraintSolver.SolutionResult result = solver.solve();
		assertEquals(0, result.states[0].getValue());
		assertEquals(5, result.states[1].getValue());
		// The pair is 5 wide in a range of 10, leaving 5. Spreading moves both by half of that,
		// 2.5.
		solver.compact();
		assertEquals(2.5, a.location);
		assertEquals(7.5, b.location);
	}
}
