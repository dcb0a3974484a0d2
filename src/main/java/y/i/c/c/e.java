package y.i.c.c;

/**
 * The context a GraphML document is written in: c() is the XML writer of the document.
 */
public interface e {
	i c();
}
