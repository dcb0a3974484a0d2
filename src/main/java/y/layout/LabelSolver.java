package y.layout;

/**
 * An edge label model, under the name the labels give it.
 */
public interface LabelSolver extends EdgeLabelModel {
}
