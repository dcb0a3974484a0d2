package y.layout;

/**
 * The label of a node as the owner of candidates; see LabelSpec.
 */
public interface NodeOwner extends Owner {
}
