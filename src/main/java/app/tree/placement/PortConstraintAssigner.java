/*
 * Computes a port solution for one node from the Slot stored for it and the port constraint of its
 * first incoming edge. applyNodeState does nothing and findPlacement returns null, so
 * computePortConstraint does all the work. It wraps the slot in a PortSolution and a cell, then
 * sets or clears flags chosen by the mode and the constraint's direction code. After the mode's
 * closing call on index 1, it resets and seals the solution and returns its slot.
 */
package app.tree.placement;

import y.base.DataMap;
import y.base.Edge;
import y.base.Node2;
import y.base.NodeState;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;

public class PortConstraintAssigner implements Sequencer {
    public void applyNodeState(Node2 node, NodeState state) {
    }

    public Placement findPlacement(NodeSequencer sequencer, LayoutGraph graph, Node2 node) {
        return null;
    }

    public NodeSequencer.Slot computePortConstraint(DataMap slotMap, DataMap otherMap, LayoutGraph graph, Node2 node, byte mode) {
        boolean guard = LoopGuard.enabled;
        NodeSequencer.Slot slot = (NodeSequencer.Slot)slotMap.get(node);
        PortSolution solution = new PortSolution(LoopGuard.Mode.DEFAULT, slot);
        ConstraintTable.Cell cell = new ConstraintTable.Cell(solution, solution);
        solution.reset();
        // Only the first incoming edge is consulted; a node without one, or whose edge yields no
        // constraint, uses PortConstraint.of((byte) 0) instead.
        Edge inEdge = node.firstInEdge();
        PortConstraint constraint = null;
        if (inEdge == null) {
            constraint = PortConstraint.of((byte)0);
        }

        if (inEdge != null || guard) {
            constraint = PortConstraint.forEdge(graph, inEdge);
            if (constraint == null) {
                constraint = PortConstraint.of((byte)0);
            }
        }

        // with the loop guard set, each mode falls through into the next one
        switch(mode) {
            // Without the guard, each mode runs one inner case and then its closing call. In mode
            // 0, direction 4 clears flag 0, direction 8 sets it, direction 2 clears both flags 0,
            // and any other direction changes nothing before releaseOther(1).
            case 0:
                switch(constraint.getDirection()) {
                    default:
                        if (!guard) {
                            break;
                        }
                    case 4:
                        cell.clearFlag(0, true);
                        if (!guard) {
                            break;
                        }
                    case 8:
                        cell.setFlag(0, true);
                        if (!guard) {
                            break;
                        }
                    case 2:
                        cell.clearOtherFlag(0, true);
                        cell.clearFlag(0, true);
                }

                cell.releaseOther(1);
                if (!guard) {
                    break;
                }
            // In mode 1, direction 1 sets the other flag 0, direction 2 clears it, direction 8
            // sets both flags 0, and others change nothing before finish(1).
            case 1:
                switch(constraint.getDirection()) {
                    case 1:
                        cell.setOtherFlag(0, true);
                        if (!guard) {
                            break;
                        }
                    case 2:
                        cell.clearOtherFlag(0, true);
                        if (!guard) {
                            break;
                        }
                    default:
                        if (!guard) {
                            break;
                        }
                    case 8:
                        cell.setFlag(0, true);
                        cell.setOtherFlag(0, true);
                }

                cell.finish(1);
                if (!guard) {
                    break;
                }
            // For example, mode 2 with direction 1 sets the other flag 0 and flag 1 before
            // release(1), while direction 4 only clears flag 0.
            case 2:
                switch(constraint.getDirection()) {
                    case 1:
                        cell.setOtherFlag(0, true);
                        cell.setFlag(1, true);
                        if (!guard) {
                            break;
                        }
                    case 4:
                        cell.clearFlag(0, true);
                        if (!guard) {
                            break;
                        }
                    default:
                        if (!guard) {
                            break;
                        }
                    case 8:
                        cell.setFlag(0, true);
                }

                cell.release(1);
                if (!guard) {
                    break;
                }
            // Mode 3 has no default, so directions other than 1, 4 and 2 reach lock(1) with no
            // flag change; a mode outside 0 to 3 leaves the cell untouched.
            case 3:
                switch(constraint.getDirection()) {
                    case 1:
                        cell.setOtherFlag(0, true);
                        if (!guard) {
                            break;
                        }
                    case 4:
                        cell.clearFlag(0, true);
                        cell.setOtherFlag(0, true);
                        if (!guard) {
                            break;
                        }
                    case 2:
                        cell.clearOtherFlag(0, true);
                }

                cell.lock(1);
        }

        solution.reset();
        solution.seal();
        return solution.toSlot();
    }
}
