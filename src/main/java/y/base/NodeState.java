package y.base;

/**
 * Write access to values bound to nodes, under the name the leaf placers use.
 */
public interface NodeState extends DataAcceptor {
}
