package y.layout.force.engine;

/**
 * The force on a node while it is computed.
 */
public class NodeState extends ForceResult {
}
