package y.i.c.b;

/**
 * The context a GraphML document is read in; the deserializers are handed it with each event.
 */
public interface c {
}
