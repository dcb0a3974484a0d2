package y.h.q.b;

/**
 * The data of the nodes and edges of the hierarchic layout under the obfuscated names; the layout
 * data is it.
 */
public abstract class db {
}
