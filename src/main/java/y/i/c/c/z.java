package y.i.c.c;

/**
 * What an output handler provider (y_2) is handed: b() the write context, b(handler, scope) takes
 * a handler of the data of the elements of the scope.
 */
public interface z {
	e b();

	/**
	 * The scope's string becomes the key's "for" and chooses the elements that get data.
	 */
	void b(hb handler, y.i.c.d_2 scope);
}
