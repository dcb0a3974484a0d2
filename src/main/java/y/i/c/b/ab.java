package y.i.c.b;

/**
 * Reading a GraphML document failed.
 */
public class ab extends Exception {
}
