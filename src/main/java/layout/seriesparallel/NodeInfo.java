package layout.seriesparallel;

import y.base.Node2;

/**
 * A decomposition node as Compactor makes it, with its type read as kind.
 */
class NodeInfo extends DecompositionNode {
	/**
	 * kind is stored as the type, so getKind always equals getType.
	 */
	NodeInfo(byte kind, Node2 source, Node2 sink) {
		super(kind, source, sink);
	}

	byte getKind() {
		return getType();
	}
}
