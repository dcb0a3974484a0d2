package y.layout.grid;

/**
 * The cell of a node under the name the layer compaction uses.
 */
public abstract class ChainNodeData {
}
