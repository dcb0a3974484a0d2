package y.h;

/**
 * The node label model a label made by a layout gets: it keeps the box it is given (y.h.e).
 */
public class e_2 extends e {
}
