package y.layout;

/**
 * A layouter that runs a core stage: the abstract layout stage of AbstractRouter under the name
 * the layouters use.
 */
public abstract class AbstractLayoutStage extends AbstractRouter implements Layouter {
}
