package y.h;

/**
 * The layout of a node label under the obfuscated names: y() its box, ac() its model, zb() its
 * place in the model; y.layout.NodeLabelLayout is one.
 */
public interface rb {
	y.j.m y();

	y.layout.LabelModel ac();

	/**
	 * Meaningful only with the model ac() gives.
	 */
	Object zb();
}
