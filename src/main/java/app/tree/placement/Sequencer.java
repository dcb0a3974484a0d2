package app.tree.placement;

import y.base.DataAcceptor;
import y.base.DataMap;
import y.base.DataSink;
import y.base.Node;
import y.base.Node2;
import y.base.NodeState;
import y.layout.LayoutGraph;

/**
 * A node placer of the generic tree layouter. It has three tasks, each known under several names;
 * a placer gives one name of each, and the others reach it (the first two tasks must be given):
 * <ul>
 * <li>choosing the connector of each child (sequence, applyTo, applyNodeState, placeNode): where
 * the child lies from its parent, 0 below, 1 right, 2 above, 3 left; a child without one is
 * below;</li>
 * <li>placing the children's subtree shapes around the node and returning the shape of its
 * subtree (createShape, resolveStyle, computePortConstraint, routeEdge); the first map gives the
 * children's shapes, the second their connectors;</li>
 * <li>giving the processor that prepares the subtree before the layout and finishes it after
 * (createBundle, findPlacement, createEdgePath, createSubtree), or null.</li>
 * </ul>
 */
interface Sequencer {
	/**
	 * These four methods call each other in a ring, so a placer must override at least one of them
	 * or the calls never end. Each step casts its arguments to the types of the next step.
	 */
	default void sequence(y.b.y_2 node, y.b.n connectors) {
		applyTo((Node) node, (DataAcceptor) connectors);
	}

	default void applyTo(Node node, DataAcceptor connectors) {
		applyNodeState((Node2) node, (NodeState) connectors);
	}

	default void applyNodeState(Node2 node, NodeState connectors) {
		placeNode(node, (DataSink) connectors);
	}

	default void placeNode(Node node, DataSink connectors) {
		sequence(node, (y.b.n) connectors);
	}

	/**
	 * The shape methods form the same kind of ring, and routeEdge casts the result, so the shape a
	 * placer returns must be an Extent.
	 */
	default NodeSequencer.NodeShape createShape(y.b.k shapes, y.b.k connectors, y.h.bd graph, y.b.y_2 node, byte connector) {
		return resolveStyle((DataMap) shapes, (DataMap) connectors, (LayoutGraph) graph, (Node) node, connector);
	}

	default NodeSequencer.Style resolveStyle(DataMap shapes, DataMap connectors, LayoutGraph graph, Node node, byte connector) {
		return computePortConstraint(shapes, connectors, graph, (Node2) node, connector);
	}

	default NodeSequencer.Slot computePortConstraint(DataMap shapes, DataMap connectors, LayoutGraph graph, Node2 node, byte connector) {
		return routeEdge(shapes, connectors, graph, node, connector);
	}

	default NodeSequencer.Extent routeEdge(DataMap shapes, DataMap connectors, LayoutGraph graph, Node node, byte connector) {
		return (NodeSequencer.Extent) createShape(shapes, connectors, graph, node, connector);
	}

	/**
	 * This chain ends in createSubtree, which gives null, so a placer without a processor need not
	 * override any of these methods.
	 */
	default Bundle createBundle(NodeSequencer sequencer, LayoutGraph graph, Node node) {
		return findPlacement(sequencer, graph, (Node2) node);
	}

	default Placement findPlacement(NodeSequencer sequencer, LayoutGraph graph, Node2 node) {
		return createEdgePath(sequencer, graph, node);
	}

	default EdgePath createEdgePath(NodeSequencer sequencer, LayoutGraph graph, Node node) {
		return createSubtree(sequencer, graph, node);
	}

	default LayoutContext createSubtree(NodeSequencer sequencer, y.h.bd graph, y.b.y_2 node) {
		return null;
	}
}
