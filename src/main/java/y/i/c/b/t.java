package y.i.c.b;

/**
 * Gives the reader of a graph its input handlers (y.i.c.b.gb): told of a key of the document (h),
 * it hands the key a handler of its data if it reads that kind of data.
 */
public interface t {
	/**
	 * A key whose data the provider does not read is left without a handler.
	 */
	void b(h context);
}
