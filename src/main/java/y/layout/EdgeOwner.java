package y.layout;

/**
 * The label of an edge as the owner of candidates; see Label.
 */
public interface EdgeOwner extends Owner {
}
