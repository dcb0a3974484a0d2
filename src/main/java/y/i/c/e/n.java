package y.i.c.e;

/**
 * A resource of a document (cb): d() its id, b() the object, e() its type (null for none), c() the
 * serializer that writes it (null for the document's serializers).
 */
public interface n {
	/**
	 * The id the resource is referred to by within the document.
	 */
	String d();

	/**
	 * When null, the object goes through the document's serializers instead.
	 */
	y.i.c.c.r c();

	Object b();

	String e();
}
