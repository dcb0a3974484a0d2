package y.i.c.e;

/**
 * Makes the nodes and edges read into a view graph without a hierarchy: flat, the nodes of a
 * group's graph beside it.
 */
public class w extends y.i.c.b.bb {
}
