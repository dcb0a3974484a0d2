package layout.hierarchic.samelayer;

import y.base.Node;

/**
 * The data of a node under the name the edge router uses.
 */
public class NodeData extends PortData {
	/**
	 * Adds nothing; LayoutData makes this type for every node it is asked about.
	 */
	NodeData(Node node, LayerList layers) {
		super(node, layers);
	}
}
