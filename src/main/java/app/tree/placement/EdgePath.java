package app.tree.placement;

/**
 * The processor of a subtree, under the name the wrapping placers use.
 */
interface EdgePath extends Placement {
}
