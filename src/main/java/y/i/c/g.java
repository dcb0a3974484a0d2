package y.i.c;

/**
 * Turns names into the form they are written in (b(name, write context)) and back (b(name, read
 * context)).
 */
public interface g {
	/**
	 * Told apart from the reading overload only by the context's type.
	 */
	String b(String name, y.i.c.c.e context);

	String b(String name, y.i.c.b.c context);
}
