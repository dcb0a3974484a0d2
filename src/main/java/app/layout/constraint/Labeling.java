package app.layout.constraint;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The guidance the cluster placement leaves for the search of a pass: the cluster label of each
 * cell and the layer of each cell or label (the search estimates the crossings ahead by it), the cells it starts (g) and ends (h) at, whether a
 * free way was found (augmented), and, where none was, the cells the path is to take through
 * obstacles (guided) and the nodes it may cross there, with the largest weights of the three kinds
 * of obstacle met and the penalty of the moves against the monotony; c counts the cells looked at.
 */
class Labeling {
	private final HashMap labels = new HashMap(), layers = new HashMap();
	private final HashSet guided = new HashSet(), crossed = new HashSet();
	private Node2 source, target;
	private boolean augmented;
	private final double[] weights = new double[3];
	private double penalty;
	int c;

	// forgets all
	void d() {
		// Augmented and c are not reset here; they keep their values until they are set anew.
		labels.clear();
		layers.clear();
		guided.clear();
		crossed.clear();
		source = target = null;
		weights[0] = weights[1] = weights[2] = penalty = 0;
	}

	void b(boolean augmented) {
		this.augmented = augmented;
	}

	Object b(Node2 cell) {
		return labels.get(cell);
	}

	void b(Node2 cell, Object label) {
		labels.put(cell, label);
	}

	// the layer of a cell or of a label
	void b(Object key, int layer) {
		layers.put(key, Integer.valueOf(layer));
	}

	Node2 g() {
		return source;
	}

	Node2 h() {
		return target;
	}

	void c(Node2 cell) {
		source = cell;
	}

	void f(Node2 cell) {
		target = cell;
	}

	// a cell on a cluster path, and a cell on a cheapest way through obstacles
	void j(Node2 cell) {
		// This and g fill the same set, so cluster-path cells and cells of a cheapest way are
		// treated alike.
		guided.add(cell);
	}

	void g(Node2 cell) {
		guided.add(cell);
	}

	// a node the guided cells lie in
	void b(y.b.Node node) {
		crossed.add(node);
	}

	// the largest weights met: of nodes, of secondary and of tertiary obstacles
	double i() {
		return weights[0];
	}

	void d(double weight) {
		weights[0] = weight;
	}

	double f() {
		return weights[1];
	}

	void b(double weight) {
		weights[1] = weight;
	}

	double l() {
		return weights[2];
	}

	void e(double weight) {
		weights[2] = weight;
	}

	void c(double penalty) {
		// This adds to the penalty rather than setting it, so it builds up until d clears it.
		this.penalty += penalty;
	}

	// what entering a guided cell of a node costs: the larger of the node cost and the weight met,
	// and the penalty of the moves against the monotony
	double crossingCost(double nodeCost) {
		// For example, a node cost of 100, a largest node weight of 150 and a penalty of 20 give
		// 170.
		return Math.max(nodeCost, weights[0]) + penalty;
	}

	// what the crossings still ahead of a guided cell will cost: along a cluster path the layer
	// drops by one with each pair of clusters, so a cell's layer counts the nodes left to cross
	double estimate(Cell cell, double nodeCost) {
		Integer layer = (Integer) layers.get(cell);
		// Continuing that example, a cell of layer 3 gives 3 * 170 = 510; it is 0 once a free way
		// was found or when the cell has no layer.
		return augmented || layer == null ? 0 : layer.intValue() * crossingCost(nodeCost);
	}

	// whether the search may enter the cell although the node covers it: where no free way was
	// found, into the guided cells of the nodes met
	boolean lets(Cell cell, Object node) {
		// All three must hold, so a guided cell still blocks a node that was not recorded as
		// crossed.
		return !augmented && guided.contains(cell) && crossed.contains(node);
	}
}
