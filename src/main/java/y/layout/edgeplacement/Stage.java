package y.layout.edgeplacement;

import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Node2;
import y.layout.hierarchic.PlanarInformation;

/**
 * The step that orients a planar embedding from a source to a sink before its edges are placed:
 * setInfo runs it on the embedding, with the classifier and port map set before.
 */
public interface Stage {
	/**
	 * Set this and the port map before setInfo, since the run of setInfo uses them.
	 */
	void setEdgeClassifier(EdgeClassifier classifier);

	void setPortMap(EdgeMap portMap);

	void setInfo(PlanarInformation info);

	// the edges of the graph, the edges the stage made, its source and its sink
	EdgeList getEdges();

	EdgeList getAddedEdges();

	Node2 getSource();

	Node2 getSink();

	// the edges the orientation starts from
	EdgeCursor getOrientedEdges();
}
