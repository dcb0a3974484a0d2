package y.base;

/**
 * A cursor over the cells of a list, as lists hand it out.
 */
public interface ListCursor extends Cursor {
}
