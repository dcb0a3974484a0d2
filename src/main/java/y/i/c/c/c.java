package y.i.c.c;

/**
 * Writing a GraphML document failed.
 */
public class c extends Exception {
}
