package layout.hierarchic.samelayer;

/**
 * The data the steps of the hierarchic layout keep for the nodes and edges of the graph they
 * work on.
 */
public class LayoutData {
}
