package y.util;

/**
 * A value for each object, such as a cost for each edge.
 */
public interface IntValueFunction {
	double getDouble(Object o);
}
