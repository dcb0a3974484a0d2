package y.i.c.c;

import java.util.Collection;

/**
 * Writes one kind of data (one GraphML key) of the elements of its scope: d() the type of its
 * values, c() the attributes of the key element (y.i.c.c.h), b() those of each data element;
 * b(context) whether the key has a default value, which c(context) writes; d(context) writes the
 * value of the element being written (context.d()).
 */
public interface hb {
	f d();

	Collection b();

	Collection c();

	/**
	 * When this returns false, no default element is written in the key.
	 */
	boolean b(e context);

	void c(e context) throws c;

	void d(e context) throws c;
}
