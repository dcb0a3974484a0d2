package y.i.c.c;

/**
 * An object could not be written as GraphML.
 */
public class s extends c {
	/**
	 * This is thrown when no serializer knows an object and unknown realizers are not skipped.
	 */
	public s(String message, Throwable cause) {
		super(message, cause);
	}
}
