package layout.seriesparallel;

import y.b.y_2;

/**
 * A node of a series-parallel decomposition tree: its type (0 an edge, 1 a series, 2 a parallel
 * composition) and the source and sink of the part it stands for.
 */
class DecompositionNode {
	private final byte type;
	private final y_2 source;
	private final y_2 sink;

	/**
	 * For an edge part (type 0), PostProcessor treats source and sink as the edge's end nodes.
	 */
	DecompositionNode(byte type, y_2 source, y_2 sink) {
		this.type = type;
		this.source = source;
		this.sink = sink;
	}

	byte getType() {
		return type;
	}

	y_2 getSource() {
		return source;
	}

	y_2 getSink() {
		return sink;
	}
}
