package y.b;

/**
 * The list of the obfuscated scheme under the name the cluster edge router uses.
 */
public class PointList extends db {
}
