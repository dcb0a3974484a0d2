package y.util;

/**
 * Gives objects an int value, their rank.
 */
public interface ObjectIntMapper {
	/**
	 * Any int may come back; nothing here fixes a range or an order.
	 */
	int rank(Object element);
}
