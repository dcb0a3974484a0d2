package y.view;

/**
 * A view that also keeps the area it can scroll to: ld() fits that area to the graph.
 */
public interface wb extends re {
	void ld();
}
