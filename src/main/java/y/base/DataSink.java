package y.base;

/**
 * Write access to values bound to graph elements, under the name the wrapping placers use.
 */
public interface DataSink extends DataAcceptor {
}
