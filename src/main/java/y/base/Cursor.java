package y.base;

/**
 * The node cursor that graphs and lists hand out.
 */
public interface Cursor extends NodeCursor {
}
