package app.tree.placement;

/**
 * The processor of a subtree, under the name the leaf placers use.
 */
interface Placement extends Bundle {
}
