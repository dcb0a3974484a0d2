package y.layout;

/**
 * The layouter that the stages of a multi-stage layouter run around.
 */
public interface CoreLayouter extends Layouter {
}
