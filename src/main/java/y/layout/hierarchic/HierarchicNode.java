package y.layout.hierarchic;

/**
 * A node of a hierarchic layout as the router listeners are shown it.
 */
public interface HierarchicNode {
}
